/*
 * Helpers that slide an actor between (x, y) and a point offset from it by a direction, using
 * scene2d move actions.
 */
package fr.cyrarel.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class UiAction {
	/**
	 * Offset in pixels applied on each moving axis; UP_LEFT, for instance, is (-1280, 1280).
	 */
	private static int coef = 1280;

	public enum Direction{
		UP(0, coef),
		LEFT(-1*coef, 0),
		DOWN(0, -1*coef),
		RIGHT(coef, 0),
		UP_LEFT(-1*coef, coef),
		DOWN_LEFT(-1*coef, -1*coef),
		DOWN_RIGHT(coef, -1*coef),
		UP_RIGHT(coef, coef);

		public int x;
		public int y;
		Direction(int x, int y){
			this.x = x;
			this.y = y;
		}
	}
	
	public static void translateIn(Actor actor, float duration, Direction direction, float x, float y, Interpolation interpolation) {
		// Clearing first stops an earlier slide from fighting the new one; the actor starts at the
		// direction's offset and moves to (x, y).
		actor.clearActions();
		actor.setPosition(direction.x+x, direction.y+y);
		actor.addAction(Actions.moveTo(x, y, duration, interpolation));
	}
	
	public static void translateOut(Actor actor, float duration, Direction direction, float x, float y, Interpolation interpolation) {
		actor.clearActions();
		Runnable onComplete = new Runnable() {@Override public void run() { }};
		actor.setPosition(x, y);
		actor.addAction(Actions.sequence(
				Actions.moveTo(direction.x+x, direction.y+y, duration, interpolation),
				Actions.run(onComplete)));
	}
}
