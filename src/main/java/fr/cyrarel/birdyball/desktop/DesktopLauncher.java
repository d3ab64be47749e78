package fr.cyrarel.birdyball.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import fr.cyrarel.birdyball.Birdyball;

/**
 * Desktop start: runs the game in libGDX's LWJGL3 backend at 1280x800.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Birdyball");
		// Same 1280x800 as the GameScreen stage, so the FitViewport fills the window without bars.
		config.setWindowedMode(1280, 800);
		new Lwjgl3Application(new Birdyball(), config);
	}
}
