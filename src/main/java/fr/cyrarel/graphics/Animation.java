/*
 * Plays a libGDX frame animation once at a fixed centre point as a pooled element: obtain takes an
 * instance from PoolManager, init resets it, update reports whether it still runs, and free
 * returns it.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fr.cyrarel.elements.Element;
import fr.cyrarel.tools.PoolManager;

public class Animation extends Element {

	Sprite sprite = new Sprite();
	private com.badlogic.gdx.graphics.g2d.Animation<TextureRegion> animation;
	float duration, currentTime;
	float px,py;
	
	public Animation init(com.badlogic.gdx.graphics.g2d.Animation<TextureRegion> animation, float x, float y){
		this.animation = animation;
		duration = animation.getAnimationDuration();
		currentTime = 0;
		px=x;
		py=y;
		TextureRegion tr = animation.getKeyFrame(currentTime);
		// Sizes the sprite from the first frame and centres its origin, so px, py is the middle.
		sprite.setSize(tr.getRegionWidth(), tr.getRegionHeight());
		sprite.setRegion(tr);
		sprite.setOrigin(sprite.getWidth()*.5f, sprite.getHeight()*.5f);
		return this;
	}
	
	@Override
	public boolean update(float deltaTime) {
		// Shows the frame for the current time before advancing the clock, and returns false once
		// the whole duration has elapsed.
		sprite.setRegion(animation.getKeyFrame(currentTime));
		currentTime+=deltaTime;
		return currentTime < duration;
	}

	@Override
	public void draw(Batch batch) {
		sprite.setPosition(px-sprite.getOriginX(), py-sprite.getOriginY());
		sprite.draw(batch);
	}

	public static Animation obtain(){
		return PoolManager.obtain(Animation.class);
	}
	
	@Override
	public void free() {
		PoolManager.free(this);
	}
	
	
}
