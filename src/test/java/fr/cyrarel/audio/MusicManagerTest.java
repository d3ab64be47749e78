/*
 * Mocks the asset manager so the manager's two music paths resolve to two mock Music objects, then
 * drives the manager through init, two requests for the menu music and a series of updates, and a
 * mute and unmute. The check is on how often each mock's play and stop are called.
 */
package fr.cyrarel.audio;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Interpolation;

import fr.cyrarel.birdyball.Birdyball;

/**
 * The menus' music: one fade in however often a menu asks for it, and mute and unmute bring back
 * only the music that played.
 */
public class MusicManagerTest {

	@Test
	public void menusKeepTheirMusicThroughRepeatsAndMute() {
		Music menu = mock(Music.class);
		Music game = mock(Music.class);
		Birdyball.assetManager = mock(AssetManager.class);
		MusicManager manager = MusicManager.createMusicManager();
		// The stubs use the paths held by the manager, so they can only be set up after
		// createMusicManager returns.
		when(Birdyball.assetManager.<Music>get(manager.menuMusic.path)).thenReturn(menu);
		when(Birdyball.assetManager.<Music>get(manager.gameMusic.path)).thenReturn(game);
		try {
			manager.init();
			manager.setNextMusic(manager.menuMusic, 1f, Interpolation.linear);
			manager.update(0.5f);
			// This second request for the same music comes halfway through the first one-second
			// fade.
			manager.setNextMusic(manager.menuMusic, 1f, Interpolation.linear);
			// Ten updates of 0.5 s give five seconds, well past the one-second fade.
			for (int i = 0; i < 10; i++) {
				manager.update(0.5f);
			}
			verify(menu, times(1)).play();
			verify(menu, never()).stop();

			manager.setMute(true);
			manager.setMute(false);
			// Two plays in all: the first one, plus one more from unmuting, and none for the game
			// music.
			verify(menu, times(2)).play();
			verify(game, never()).play();
		} finally {
			// Disposing in finally releases the manager even when a verify fails.
			manager.dispose();
		}
	}
}
