/*
 * Groups buttons so that touch events and drawing go to all of them, and slides the whole group by
 * an offset that moves linearly from a start point to a target over a set time.
 */
package fr.cyrarel.elements.input;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class ButtonList {

	private Array<Button> buttons = new Array<Button>();
	
	private float fromX, fromY, toX, toY, duration, currentTime;
	private float currentDx, currentDy;
	
	public void add(Button button) {
		buttons.add(button);
	}
	
	/**
	 * Update interpoler
	 * @param deltaTime
	 */
	public void update(float deltaTime) {
		// currentTime counts down; with duration .5 and .3 left, percent is .4 and dx is fromX +
		// .4 × (toX − fromX). At zero the offset rests on the target and updates stop.
		if (currentTime>0) {
			currentTime = MathUtils.clamp(currentTime-deltaTime,0f, 1f);
			float percent = 1 - (currentTime/duration); // toujours entre 0 et 1
			currentDx = fromX+Interpolation.linear.apply(percent)*(toX-fromX);
			currentDy = fromY+Interpolation.linear.apply(percent)*(toY-fromY);
		}
	}
	
	public void translateBy(float fromX, float fromY, float toX, float toY, float duration) {
		// Asking for the same target again does not restart the slide, but held states are cleared
		// either way.
		if (toX!=this.toX || toY!=this.toY) {
			this.duration = duration;
			currentTime = duration;
			this.fromX = fromX;
			this.fromY = fromY;
			this.toX = toX;
			this.toY = toY;
		}
		reset();
	}
	
	public void draw(Batch batch) {
		for(int i=buttons.size-1;i >=0;i--){
			buttons.get(i).draw(batch, currentDx, currentDy);
		}
	}
	
	public void reset(){
		for(int i=buttons.size-1;i >=0;i--){
			buttons.get(i).reset();
		}
	}
	
	public void touchDown (float screenX, float screenY, int pointer, int button) {
		// Each button gets every event and the results are ignored, so overlapping buttons can
		// react together.
		for (int i=0;i<buttons.size;i++)
			buttons.get(i).touchDown(screenX, screenY, pointer, button);
	}
	
	public void touchDragged (float screenX, float screenY, int pointer) {
		for (int i=0;i<buttons.size;i++)
			buttons.get(i).touchDragged(screenX, screenY, pointer);
	}
	
	public void touchUp (float screenX, float screenY, int pointer, int button) {
		for (int i=0;i<buttons.size;i++)
			buttons.get(i).touchUp(screenX, screenY, pointer, button);
	}
	
}
