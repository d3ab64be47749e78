/*
 * Animates one letter of a GoalMessage: once its own start time is reached it bounces upward by up
 * to translateMax over one second, and it is drawn at an offset from the parent's current
 * position.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;

public class GoalCharacter {

	private GoalMessage parent;
	private Sprite sprite;
	private float offsetX;
	private float offsetY;
	private float statusTime = 0;
	private float startTime = 0;
	private float translateY;
	private float translateMax;

	public GoalCharacter(GoalMessage parent, Sprite sprite, float offsetX, float translateMax, float startTime) {
		this.parent = parent;
		this.sprite = sprite;
		this.offsetX = offsetX;
		this.startTime = startTime;
		this.translateMax = translateMax;
	}

	public void update(final float deltaTime) {
		// translateY is computed from statusTime before it advances, and statusTime is capped at
		// startTime + 1 so the bounce input never passes 1; with startTime .3 and statusTime .8
		// the input is .5.
		final float currentTime = statusTime-startTime;
		if (statusTime > startTime) {
			translateY = Interpolation.bounceOut.apply(0, translateMax, currentTime/1f);
		}
		if (currentTime<1) { // count statusTime
			statusTime+=deltaTime;
			if (statusTime-startTime>1)
				statusTime = startTime+1;
		}
		
	}

	public void reset() {
		statusTime = 0;
		translateY = 0;
	}
	
	public float endTime() {
		return startTime+1;
	}
	
	public void draw(Batch batch, float alpha) {
		if(sprite!=null){
			sprite.setPackedColor(alpha);
			sprite.setPosition(parent.currentX + offsetX, parent.currentY + offsetY + translateY);
			sprite.draw(batch);
		}
	}
	
}
