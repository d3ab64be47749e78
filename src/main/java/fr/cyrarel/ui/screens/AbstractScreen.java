package fr.cyrarel.ui.screens;

import com.badlogic.gdx.Screen;

/**
 * Screen whose assets are queued in the asset manager by loadAssets and whose content is built
 * by initialize once they are loaded.
 */
public abstract class AbstractScreen implements Screen {

	public abstract void loadAssets();

	public abstract void unloadAssets();

	/**
	 * ScreenManager.showScreen calls this before setting the screen, so show and render find it
	 * built.
	 */
	public abstract void initialize();

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}
}
