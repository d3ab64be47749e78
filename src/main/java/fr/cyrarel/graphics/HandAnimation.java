/*
 * Shows a hand sprite that sways sideways around a point after a delay, mirrored when leftHand is
 * set, and fades out at the end of its life. Instances come from PoolManager, and each builds its
 * own sprite once in the constructor.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import fr.cyrarel.elements.AnimationElement;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.tools.Utils;
import fr.cyrarel.ui.screens.GameScreen;

public class HandAnimation extends AnimationElement {
	
	private final String HAND_SPRITE_RES = "indicator";
	
	private Sprite handSprite;
	
	float px,py;
	boolean leftHand;
	
	public HandAnimation(){
		handSprite = GameScreen.atlas.createSprite(HAND_SPRITE_RES);
		handSprite.setOrigin(handSprite.getWidth()*.5f, handSprite.getHeight()*.5f);
	}
	
	public HandAnimation init(float x, float y, boolean handSpriteLeft, float delay, float life){
		leftHand = handSpriteLeft;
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
		// Fades over the last fifth: at 0.9 of life, (1 − 0.9) × 5 = 0.5 gives alpha 127.
		if(currentLife > .8){
			final float animPercent = (1-currentLife) * 5f;
			alpha = (int) (animPercent * 255f);
		}
		handSprite.setColor(Utils.floatColor(alpha));
		// A negative x scale mirrors the sprite about its centred origin.
		handSprite.setScale(leftHand?-1:1, 1);
		// The cosine makes two full swings over the life, 80 units to each side: at 0.25 of life
		// it sits 80 to the left.
		handSprite.setPosition(px-handSprite.getOriginX()+MathUtils.cos(MathUtils.PI2 *currentLife*2f)*80f, py-handSprite.getOriginY());
		handSprite.draw(batch);
	}

	public static HandAnimation obtain(){
		return PoolManager.obtain(HandAnimation.class);
	}
	@Override
	public void free() {
		PoolManager.free(this);
	}
	
	
}
