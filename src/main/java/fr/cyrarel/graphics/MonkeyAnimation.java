/*
 * Moves a monkey sprite, with a number sprite held 130 units lower on y, out by translateHeight
 * after a delay and back again near the end of its life; instances are reused through PoolManager.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import fr.cyrarel.elements.AnimationElement;
import fr.cyrarel.tools.PoolManager;

public class MonkeyAnimation extends AnimationElement {

	boolean left;
	float px,py;
	private Sprite monkeySprite;
	private Sprite numberSprite;
	
	float translateHeight;
	
	public MonkeyAnimation init(Sprite monkeySprite, Sprite numberSprite, float x, float y, float translateHeight, float delay, float life, boolean left){
		this.monkeySprite = monkeySprite;
		this.numberSprite = numberSprite;
		this.life = life;
		px=x;
		py=y;
		this.translateHeight = translateHeight;
		this.delay = delay;
		this.left = left;
		currentTime = 0;
		accelerate = false;
		return this;
	}
	
	@Override
	public boolean update(float deltaTime) {
		// Setting accelerate makes the clock run at double speed, shortening whatever is left of
		// the delay and life.
		currentTime+=accelerate?deltaTime*2:deltaTime;
		return currentTime < life+delay;
	}

	@Override
	public void draw(Batch batch) {
		if(currentTime < delay)
			return;
		final float currentTime = this.currentTime-delay;
		final float currentLife = MathUtils.clamp(currentTime/life, 0, 1);
		
		float dy;
		// swingOut eases the offset in over the first fifth, it holds through the middle, and the
		// same curve runs backwards over the last fifth; at 0.1 of life the input is 0.5.
		if(currentLife > .8){
			dy = Interpolation.swingOut.apply((1-currentLife)*5f)*translateHeight;
		}else if(currentLife > .2){
			dy = translateHeight;
		}else{
			dy = Interpolation.swingOut.apply(currentLife*5f)*translateHeight;
		}
		
		monkeySprite.setPosition(px-monkeySprite.getOriginX(), py-dy-monkeySprite.getOriginY());
		monkeySprite.draw(batch);
		// When left is false the number sits 5 units further left.
		numberSprite.setPosition(px-numberSprite.getOriginX()+(left?0:-5), py-dy-numberSprite.getOriginY()-130);
		numberSprite.draw(batch);
	}

	public static MonkeyAnimation obtain(){
		return PoolManager.obtain(MonkeyAnimation.class);
	}
	@Override
	public void free() {
		PoolManager.free(this);
	}
	
	
}
