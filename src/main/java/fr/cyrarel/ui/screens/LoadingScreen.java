package fr.cyrarel.ui.screens;

import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.ui.ScreenManager;

public class LoadingScreen extends AbstractScreen {

	/**
	 * Screen to display at the end of loading
	 */
	private final AbstractScreen mScreenToLoad;

	/**
	 * @param screenToLoad
	 *            screen to display at the end of loading
	 */
	public LoadingScreen(final AbstractScreen screenToLoad) {
		mScreenToLoad = screenToLoad;
	}

	@Override
	public void loadAssets() {
		// Nothing to load !
	}

	@Override
	public void unloadAssets() {
		// Nothing to unload
	}

	@Override
	public void initialize() {
		// Nothing to build
	}

	@Override
	public void show() {
		// Queue the target's assets first so render() can poll their loading.
		mScreenToLoad.loadAssets();
	}

	@Override
	public void render(final float delta) {
		super.render(delta);

		// update() loads a little each frame and returns true only once all queued assets are
		// loaded, so the switch waits for completion.
		if (Birdyball.assetManager.update()) {
			ScreenManager.getInstance().showScreen(mScreenToLoad);
		}
	}

	@Override
	public void hide() {
		// Nothing to release
	}
}
