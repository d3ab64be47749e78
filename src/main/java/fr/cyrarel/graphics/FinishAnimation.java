/*
 * Shows a sprite centred on a point after a delay: it shrinks from double size while fading in,
 * holds, then fades out, staying alive until delay plus life has passed; instances are reused
 * through PoolManager.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import fr.cyrarel.elements.AnimationElement;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.tools.Utils;

public class FinishAnimation extends AnimationElement {

	float px,py;
	private Sprite sprite;
	
	public FinishAnimation init(Sprite sprite, float x, float y, float delay, float life){
		this.sprite = sprite;
		this.life = life;
		px=x;
		py=y;
		this.delay = delay;
		currentTime = 0;
		return this;
	}
	
	@Override
	public boolean update(float deltaTime) {
		currentTime+=deltaTime;
		return currentTime < life+delay;
	}

	@Override
	public void draw(Batch batch) {
		if(currentTime < delay)
			return;
		final float pure_life = currentTime-delay;
		final float currentLife = MathUtils.clamp(pure_life/life, 0, 1);
		int alpha = 255;
		float scale = 1f;
		if(currentLife < .1f){
			// During the first tenth, scale falls from 2 to 1 and alpha rises from 0 to 255.
			final float animPercent = currentLife * 10f;
			scale = 2f-animPercent;
			alpha = (int) (animPercent * 255f);
		}else if(currentLife > .75f){
			// Over the last quarter alpha falls to 0: at 0.9 of life, (1 − 0.9) × 4 = 0.4 gives
			// alpha 102.
			final float animPercent = (1-currentLife) * 4f;
			alpha = (int) (animPercent * 255f);
		}
		// Colour, scale and position are set on every draw, so nothing left on the sprite from
		// earlier use carries over.
		sprite.setColor(Utils.floatColor(alpha));
		sprite.setScale(scale);
		sprite.setPosition(px-sprite.getOriginX(), py-sprite.getOriginY());
		sprite.draw(batch);
	}

	public static FinishAnimation obtain(){
		return PoolManager.obtain(FinishAnimation.class);
	}
	@Override
	public void free() {
		PoolManager.free(this);
	}
	
	
}
