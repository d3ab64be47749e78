/*
 * Shows GOOOOAL above a player, one letter sprite per character laid side by side, each letter
 * starting its bounce .1 s after the previous one. The message follows the player, drifts up and
 * fades near the end; init must supply a player before update or draw.
 */
package fr.cyrarel.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ObjectMap;

import fr.cyrarel.elements.Element;
import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.ui.screens.GameScreen;

public class GoalMessage extends Element {

	private final static String GOAL_MESSAGE = "GOOOOAL";
	private GoalCharacter[] characters;
	private PlayerElement playerElement;
	private ObjectMap<String, Sprite> spriteMap = new ObjectMap<String, Sprite>();
	private final float duration;
	int alpha;
	float stateTime = 0;
	float width;
	float currentX,currentY; 
	final float fadeStart;

	
	public GoalMessage(){
		characters = new GoalCharacter[GOAL_MESSAGE.length()];
		float offsetX = 0;
		float startTime = 0;
		for(int i=0;i< characters.length;i++){
			final String res = "goal-"+GOAL_MESSAGE.charAt(i);
			Sprite s = spriteMap.get(res);
			// Repeated letters share one cached Sprite, which works because each character sets
			// colour and position right before drawing.
			if(s == null){
				s = GameScreen.atlas.createSprite(res);
				s.setOrigin(s.getWidth()*.5f, s.getHeight()*.5f);
				spriteMap.put(res, s);
			}
			characters[i] = new GoalCharacter(this, s, offsetX, 20f, startTime);
			offsetX += s.getWidth();
			startTime += .1f;
		}
		width = offsetX;
		// The last of seven letters starts at .6 s and lasts 1 s, so duration is about 1.6 and
		// fading starts near 1.28.
		duration = characters[characters.length-1].endTime();
		fadeStart = duration * .8f;
	}
	
	public GoalMessage init(PlayerElement pe) {
		alpha = 255;
		stateTime = 0;
		for (int i=0;i<characters.length;i++)
			characters[i].reset();
		playerElement = pe;
		return this;
	}

	@Override
	public boolean update(float deltaTime) {
		boolean result = true;
		// A zero deltaTime leaves everything unchanged and keeps the message alive.
		if (deltaTime != 0) {
			for (int i=0;i<characters.length;i++)
				characters[i].update(deltaTime);
			currentX = playerElement.x-width*.5f;
			currentY = playerElement.y+25 + Interpolation.linear.apply(0, 5, stateTime/duration);
			if (stateTime>fadeStart) {
				// Alpha drops from 255 to 0 over the fade: halfway, 255 − (int)127.5 gives 128. It
				// indexes the player's colorTable, so it stays within 0..255.
				alpha = 255-(int)Interpolation.linear.apply(0,255, MathUtils.clamp((stateTime-fadeStart)/(duration-fadeStart),0,1));
			}
			stateTime+=deltaTime;
			result = stateTime<duration;
		}
		return result;
	}
	
	@Override
	public void draw(Batch batch) {
		for(int i=0;i<characters.length;i++)
			characters[i].draw(batch, playerElement.colorTable[alpha]);
	}

	public static GoalMessage obtain() {
		return PoolManager.obtain(GoalMessage.class);
	}

	@Override
	public void free() {
		PoolManager.free(this);
	}

	
}
