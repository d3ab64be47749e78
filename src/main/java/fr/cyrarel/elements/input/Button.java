/*
 * Makes a sprite act as a button that follows one pointer at a time: the touch methods hit-test a
 * rectangle centred on (x, y), update down and pointerId, and tell the listener about presses,
 * releases, clicks and double touches. In slide mode a finger can also press or release it by
 * dragging in or out.
 */
package fr.cyrarel.elements.input;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.tools.Utils;
import fr.cyrarel.ui.screens.GameScreen;

public class Button {
	
	private static float TOUCH_SCALE = 1.4f;
	private static Color DOWN_COLOR = new Color(Utils.hex2Rgb("#367e21"));
	
	protected ButtonListener callback;
	
	protected boolean slideInOut = false;
	protected boolean disabled = false;
	int pointerId;
	public boolean down = false;
	private Sprite sprite;
	private float x, y;
	protected float touchWidth, touchHeight;
	private long lastTimeTap = 0;
	
	public Button(String spriteRes, float x, float y, float touchScaleX, float touchScaleY){
		sprite = GameScreen.atlas.createSprite(spriteRes);
		sprite.setOrigin(sprite.getWidth()*.5f, sprite.getHeight()*.5f);
		this.x = x;
		this.y = y;
		// Half extents of the touch zone, since hit compares distances from the centre: a 100-wide
		// sprite with touchScaleX 1.2 gives 60, so the zone is 120 wide.
		touchWidth = sprite.getWidth()*.5f*touchScaleX;
		touchHeight = sprite.getHeight()*.5f*touchScaleY;
	}
	public float getWidth(){
		return sprite.getWidth();
	}
	public void setOnButtonListener(ButtonListener buttonListener){
		callback = buttonListener;
	}
	public void setSlideInOutMode(boolean slideInOut){
		this.slideInOut = slideInOut;
	}
	public boolean touchDown (float X, float Y, int pointer, int button) {
		boolean result = true;
		// nouveau doigt et touché sur le bonhomme, on sauve ces informations
		if (hit(X, Y)) {
			pointerId = pointer;
			down = true;
			if (callback != null){				
				long currentTimeMillis = Birdyball.CURRENT_TIME_MILLIS;
				// Two hits on this button under 200 ms apart, such as at 1000 and 1150, fire
				// onDoubleTouch before the second onTouchDown.
				if (currentTimeMillis - lastTimeTap < 200){
					callback.onDoubleTouch(this);					
				}
				lastTimeTap = currentTimeMillis;
				callback.onTouchDown(this);
			}
		}else {
			result = false;
		}
		return result;
	}

	/**
	 * Only the pointer that pressed can release; onTouchUp fires wherever it lifts, but onClick
	 * and a true result come only when it lifts inside the zone.
	 */
	public boolean touchUp (float X, float Y, int pointer, int button) {
		boolean result = false;
		// si le doigt est le même que quand on a appuyé et qu'on avois appuyé quelque part sur l'écran
		if (down && pointerId == pointer) {
			down = false;
			if (callback != null)
				callback.onTouchUp(this);
			pointerId = -1;
			if (hit(X, Y)){
				if(callback != null)
					callback.onClick(this);
				result = true;
			}
		}
		return result;
	}
	
	public boolean touchDragged(float x, float y, int pointer) {
		boolean result = false;
		// Outside slide mode, and while disabled, dragging never changes state and only reports
		// whether the button is held.
		if (!slideInOut || disabled) {
			result = down;
		}else {
			if (down && pointer == pointerId) {
				if (!hit(x, y)) {
					down = false;
					if (callback != null)
						callback.onTouchUp(this);
					pointerId = -1;
				}
			} else if (!down && hit(x, y)) {
				// Sliding onto the button presses it without the double-touch check.
				pointerId = pointer;
				down = true;
				if (callback != null)
					callback.onTouchDown(this);
			}
			if (pointer == pointerId)
				result = down;
		}
		return result;
	}

	public boolean hit (float X, float Y) {
		boolean result = false;
		// A disabled button never hits, so it ignores every touch, and draw skips it too.
		if(!disabled){
			final float posX=X, posY=Y;
			final float distX = posX-x, distY=posY-y;			
			if(Math.abs(distX)<touchWidth && Math.abs(distY)<touchHeight)
				result = true;
		}
		return result;
	}
	public void reset(){
			down = false;
			pointerId = -1;
	}
	public void draw(Batch batch, float dx, float dy){
		if(disabled)
			return;		
		sprite.setPosition(x+dx-sprite.getOriginX(), y+dy-sprite.getOriginY());
		// Enlarges the held button about its centred origin.
		sprite.setScale(down ? 1.1f : 1f);
		sprite.draw(batch);
	}
	
}
