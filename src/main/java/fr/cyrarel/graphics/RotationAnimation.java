/*
 * Turns a sprite through three angles over a timed animation. init sets the sprite, angles, delay
 * and life and resets the clock and the accelerate flag. update advances the clock each frame and
 * reports whether the animation still runs. draw picks the angle from the elapsed share of life
 * and renders the sprite only after the delay. Instances are taken from and returned to
 * PoolManager through obtain and free.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import fr.cyrarel.elements.AnimationElement;
import fr.cyrarel.tools.PoolManager;

public class RotationAnimation extends AnimationElement {
	private Sprite sprite;
	float startRotation;
	float midRotation;
	float endRotation;

	public RotationAnimation init(Sprite sprite, float startRotation, float midRotation, float endRotation, float timeout, float lifeTime) {
		this.sprite = sprite;
		this.life = lifeTime;
		this.startRotation = startRotation;
		this.midRotation = midRotation;
		this.endRotation = endRotation;
		this.delay = timeout;
		this.currentTime = 0;
		this.accelerate = false;
		return this;
	}
	@Override
	public boolean update( float deltaTime) {
		// When accelerate is set, time runs twice as fast, so a 1-second life with a 0.5-second
		// delay ends after 0.75 seconds.
		this.currentTime += (accelerate) ? deltaTime * 2f : deltaTime;
		return (this.currentTime < life+delay ) ;
	}

	@Override
	public void draw(Batch batch) {
		if (currentTime >= delay)
		{
			float time = currentTime - delay;
			float percent = MathUtils.clamp(time / life, 0f, 1f);
			float rot;
			// The first 20% of life swings from start to mid. For example, percent 0.1 becomes 0.5
			// before swingOut is applied.
			if (percent < 0.2f) {
				percent /= 0.2f;
				rot = startRotation + (midRotation - startRotation) * Interpolation.swingOut.apply(percent);
				
			} else if (percent < 0.875f) {
				rot = midRotation;
			} else {
				// This remaps the last 12.5% to 0..1. For example, percent 0.95 gives 1 -
				// 0.05/0.125 = 0.6.
				rot = 1 - (1-percent)/0.125f;
				rot = midRotation + (endRotation - midRotation) * Interpolation.swingIn.apply(rot);
			}
			sprite.setRotation(rot);
			sprite.draw(batch);
		}
	}
	
	public static RotationAnimation obtain() {
		return PoolManager.obtain(RotationAnimation.class);
	}
	
	/**
	 * Mark this object as unused
	 */
	@Override
	public void free() {
		PoolManager.free(this);
	}

}
