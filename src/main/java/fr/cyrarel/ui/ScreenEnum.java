/*
 * Maps screen identifiers to factories; GAME builds a new GameScreen on each call and ignores its
 * parameters.
 */
package fr.cyrarel.ui;

import fr.cyrarel.ui.screens.AbstractScreen;
import fr.cyrarel.ui.screens.GameScreen;

public enum ScreenEnum {
	GAME {
		@Override
		public AbstractScreen getScreen(Object... params) {
			return new GameScreen();
		}
	};

	public abstract AbstractScreen getScreen(Object... params);
}
