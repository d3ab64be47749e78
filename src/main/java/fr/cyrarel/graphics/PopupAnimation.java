/*
 * Pops a sprite up at a point after a delay: it swings up to its given scale over the first
 * quarter, holds, then shrinks and fades over the last quarter. Instances are reused through
 * PoolManager, and accelerate doubles the clock.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import fr.cyrarel.elements.AnimationElement;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.tools.Utils;

public class PopupAnimation extends AnimationElement {

	float px,py;
	private Sprite sprite;
	float scale;
	
	public PopupAnimation init(Sprite sprite, float x, float y, float scale, float delay, float life){
		this.sprite = sprite;
		this.life = life;
		px=x;
		py=y;
		this.delay = delay;
		this.scale = scale;
		currentTime = 0;
		accelerate = false;
		return this;
	}
	
	@Override
	public boolean update(float deltaTime) {
		currentTime+=accelerate?deltaTime*2:deltaTime;
		return currentTime < life+delay;
	}

	@Override
	public void draw(Batch batch) {
		if(currentTime < delay)
			return;
		final float currentTime = this.currentTime-delay;
		final float currentLife = MathUtils.clamp(currentTime/life, 0, 1);
		int alpha = 255;
		float scaleLife;
		if(currentLife < .25f){
			scaleLife = currentLife * 4f;
		}else if(currentLife < .75f){
			scaleLife = 1;
		}else{
			// The ending runs the curve backwards: at 0.8 of life scaleLife is (1 − 0.8) × 4 = 0.8
			// and alpha is 204.
			scaleLife = (1-currentLife) * 4f;
			alpha = (int) (scaleLife * 255f);
		}
		final float scale = Interpolation.swingOut.apply(scaleLife);
		
		sprite.setColor(Utils.floatColor(alpha));
		// The curve's result multiplies the scale given to init.
		sprite.setScale(this.scale * scale);
		sprite.setPosition(px-sprite.getOriginX(), py-sprite.getOriginY());
		sprite.draw(batch);
	}

	public static PopupAnimation obtain(){
		return PoolManager.obtain(PopupAnimation.class);
	}
	
	@Override
	public void free() {
		PoolManager.free(this);
	}
	
	
}
