/*
 * Process-wide switcher for the game's screens. initialize must be called with the Game first,
 * since every screen change reads it. A screen is either sent through a loading screen with
 * loadScreen, or initialized and shown at once with showScreen. Each change disposes the screen it
 * replaces.
 */
package fr.cyrarel.ui;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

import fr.cyrarel.ui.screens.AbstractScreen;
import fr.cyrarel.ui.screens.LoadingScreen;

/**
 * Singleton that shows a screen through the loading screen, then the screen itself once its
 * assets are loaded.
 */
public class ScreenManager {

	private static ScreenManager instance;

	private Game game;

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void initialize(Game game) {
		this.game = game;
	}

	public void loadScreen(ScreenEnum screenEnum) {
		setScreen(new LoadingScreen(screenEnum.getScreen()));
	}

	public void showScreen(AbstractScreen screen) {
		screen.initialize();
		setScreen(screen);
	}

	/**
	 * The old screen is disposed only after Game.setScreen has hidden it and shown the new one.
	 */
	private void setScreen(Screen screen) {
		Screen previous = game.getScreen();
		game.setScreen(screen);
		if (previous != null) {
			previous.dispose();
		}
	}

	/**
	 * Drops the singleton too, so the next getInstance returns a fresh manager with no game until
	 * initialize runs again.
	 */
	public static void dispose() {
		if (instance != null && instance.game != null && instance.game.getScreen() != null) {
			instance.game.getScreen().dispose();
		}
		instance = null;
	}
}
