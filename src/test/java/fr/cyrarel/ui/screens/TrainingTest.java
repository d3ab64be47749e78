/*
 * Plays a training match in a headless game and checks that its score survives a restart as the
 * best score. onClick(7) starts a match served on loopback with the local player and one bot. The
 * test sets a score in the server's own player map, waits for the client copy to follow, then
 * leaves and starts a second game on the same preferences directory to read the welcome menu back.
 */
package fr.cyrarel.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.IntMap;

import fr.cyrarel.birdyball.server.BirdyballServer;
import fr.cyrarel.birdyball.server.ServerRunnable;
import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.ui.menus.MenuManager;
import fr.cyrarel.ui.menus.MenuManager.MenuEnum;
import fr.cyrarel.ui.menus.WelcomeMenu;

/**
 * Training: a local match against a bot, and its best score kept on the welcome menu.
 */
public class TrainingTest {
	private final String preferences = HeadlessGame.preferencesDirectory();
	private HeadlessGame game;

	@After
	public void tearDown() throws InterruptedException {
		game.exit();
		HeadlessGame.deletePreferences(preferences);
	}

	private static WelcomeMenu welcome() {
		return (WelcomeMenu) MenuManager.getInstance().getMenu(MenuEnum.WELCOME_MENU);
	}

	@Test
	public void trainingScoreIsKeptAsTheBest() throws Exception {
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		game.run(() -> screen.onClick(7));
		assertTrue(game.waitFor(5000, () -> HeadlessGame.field(screen, "inMatch")));
		assertEquals("127.0.0.1", HeadlessGame.<ServerInfo>field(screen, "serverInfo").ip);

		// the bot plays
		IntMap<PlayerElement> players = HeadlessGame.field(screen, "playerMap");
		// Two players: the local one and the bot, found by its isBot flag.
		assertTrue(game.waitFor(3000, () -> players.size == 2));
		PlayerElement bot = game.call(() -> {
			for (PlayerElement pe : players.values()) {
				if (pe.isBot) {
					return pe;
				}
			}
			return null;
		});
		// The bot's x is sampled, then waited on to change while no control is touched.
		int botX = game.call(() -> (int) bot.x);
		assertTrue(game.waitFor(10000, () -> bot.x != botX));

		// the server's own player gets points, as a hit or a goal would give them
		ServerRunnable serverRunnable = HeadlessGame.field(screen, "serverRunnable");
		BirdyballServer server = HeadlessGame.field(serverRunnable, "foolballServer");
		int playerId = HeadlessGame.field(screen, "playerId");
		// Server and client keep separate PlayerElement classes; the 42 set on the server copy
		// must reach the client copy within 3 s.
		fr.cyrarel.birdyball.server.world.elements.PlayerElement me = HeadlessGame.<IntMap<fr.cyrarel.birdyball.server.world.elements.PlayerElement>>field(server, "playerMap").get(playerId);
		me.score = 42;
		assertTrue(game.waitFor(3000, () -> players.get(playerId).score == 42));

		// onClick(5) leaves the match and records 42 as best; the second game reads it back, as a
		// number and as the label's text.
		game.run(() -> screen.onClick(5));
		assertFalse(GameScreen.isServer());
		assertEquals(42, (int) game.call(() -> welcome().getBestScore()));
		game.exit();

		game = new HeadlessGame(preferences);
		game.screen();
		assertEquals(42, (int) game.call(() -> welcome().getBestScore()));
		assertEquals("42", game.call(() -> HeadlessGame.<Label>field(welcome(), "scoreLabel").getText().toString()));
	}
}
