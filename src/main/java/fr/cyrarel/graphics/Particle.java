/*
 * Moves a sprite ballistically after a delay, turning it to face its velocity and fading it out
 * linearly over its life; instances are reused through PoolManager.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import fr.cyrarel.elements.AnimationElement;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.tools.Utils;

public class Particle extends AnimationElement {

	float px,py,speedX,speedY,gravityX,gravityY;
	private Sprite sprite;
	
	public Particle init(Sprite sprite, float x, float y,float s0x,float s0y,float gx,float gy, float delay, float life){
		this.sprite = sprite;
		px=x;
		py=y;
		speedX=s0x;
		speedY=s0y;
		gravityX = gx;
		gravityY = gy;
		this.life = life;
		currentTime = 0;
		this.delay = delay;
		accelerate = false;
		return this;
	}
	
	@Override
	public boolean update(float deltaTime) {
		if (currentTime >= delay) {
			// Gravity is scaled by deltaTime, but speed is added to the position once per update,
			// so speeds are in units per update.
			speedX+=gravityX*deltaTime;
			speedY+=gravityY*deltaTime;
			px+=speedX;
			py+=speedY;
		}
		// accelerate doubles only the clock, so the particle fades and expires sooner without
		// moving faster.
		currentTime+=accelerate?deltaTime*2:deltaTime;
		return currentTime < life+delay;
	}

	@Override
	public void draw(Batch batch) {
		if(currentTime < delay)
			return;
		final float currentTime = this.currentTime-delay;
		// Halfway through its life lifePercent is 0.5, giving alpha 127.
		final float lifePercent = MathUtils.clamp(1-currentTime/life, 0, 1);
		// radians to degrees, rotated a quarter turn
		sprite.setRotation(MathUtils.atan2(speedY, speedX)*MathUtils.radiansToDegrees+90);
		sprite.setColor(Utils.floatColor((int) (255*lifePercent)));
		sprite.setPosition(px-sprite.getOriginX(), py-sprite.getOriginY());
		sprite.draw(batch);
	}

	public static Particle obtain(){
		return PoolManager.obtain(Particle.class);
	}
	
	@Override
	public void free() {
		PoolManager.free(this);
	}
	
	
}
