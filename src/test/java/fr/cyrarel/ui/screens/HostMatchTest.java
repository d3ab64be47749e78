/*
 * Drives a headless game through hosting a LAN match, always through HeadlessGame. game.run and
 * game.call hand work to the game, waitFor polls a condition until a timeout and returns whether
 * it held, and HeadlessGame.field reads a named private field. Each test builds its own
 * HeadlessGame over a fresh preferences directory, which tearDown exits and deletes, so game must
 * be assigned before anything can fail. The me and bots helpers read the screen's player map. tap
 * presses an actor only once its menu's slide-in actions are over. Results are read from screen
 * fields and from the MenuManager and DialogManager singletons.
 */
package fr.cyrarel.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.IntMap;

import fr.cyrarel.birdyball.server.ServerRunnable;
import fr.cyrarel.birdyball.server.world.World;
import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.ui.CheckableScaleButtonGroup;
import fr.cyrarel.ui.dialogs.DialogManager;
import fr.cyrarel.ui.dialogs.DialogManager.DialogEnum;
import fr.cyrarel.ui.menus.MenuManager;
import fr.cyrarel.ui.menus.MenuManager.MenuEnum;

/**
 * Hosting a LAN match: create game, the touch controls, the pause menu with a bot and the lock,
 * app pause and resume, and leaving. Runs where loopback has a LAN address (test.sh).
 */
public class HostMatchTest {
	/**
	 * Each test instance gets its own directory, and tearDown removes it, so saved settings do not
	 * carry from one test into the next.
	 */
	private final String preferences = HeadlessGame.preferencesDirectory();
	private HeadlessGame game;

	/**
	 * Runs after each test, passed or failed; the game is shut down before its preferences
	 * directory is deleted.
	 */
	@After
	public void tearDown() throws InterruptedException {
		game.exit();
		HeadlessGame.deletePreferences(preferences);
	}

	/**
	 * playerId is the key into playerMap, so this returns null until the screen holds its own
	 * player, which the waits below allow for.
	 */
	private PlayerElement me(GameScreen screen) throws Exception {
		IntMap<PlayerElement> players = HeadlessGame.field(screen, "playerMap");
		return players.get(HeadlessGame.<Integer>field(screen, "playerId"));
	}

	/**
	 * Counts the players flagged isBot; the pause-menu step waits for this to reach 1.
	 */
	private int bots(GameScreen screen) throws Exception {
		int bots = 0;
		for (PlayerElement pe : HeadlessGame.<IntMap<PlayerElement>>field(screen, "playerMap").values()) {
			bots += pe.isBot ? 1 : 0;
		}
		return bots;
	}

	/** Touches the middle of the actor, once its menu has slid in. */
	private void tap(GameScreen screen, Actor actor) throws Exception {
		// The actor's grandparent is the menu that slides; tapping while it still has actions
		// would hit a moving target.
		assertTrue(game.waitFor(3000, () -> !actor.getParent().getParent().hasActions()));
		// The centre is converted from local to stage to screen coordinates, because the input
		// processor takes screen positions; a touchDown and touchUp at one point make a click.
		Vector2 at = game.call(() -> HeadlessGame.<Stage>field(screen, "stage").stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2))));
		game.run(() -> {
			game.inputProcessor.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
			game.inputProcessor.touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
		});
	}

	@Test
	public void hostAMatchAndPlayIt() throws Exception {
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		// onClick(0) makes this game the host: isServer is true at once, while inMatch is set
		// later and so is polled.
		game.run(() -> screen.onClick(0));
		assertTrue(GameScreen.isServer());
		assertTrue(game.waitFor(5000, () -> HeadlessGame.field(screen, "inMatch")));
		assertFalse(game.call(() -> MenuManager.getInstance().isMenuVisible()));
		// the bird stands on the field once its respawn time is over
		boolean standing = game.waitFor(8000, () -> me(screen) != null && me(screen).respawnTimer == 0 && me(screen).y < 300);
		// The failure message prints position and respawnTimer, or "none" when the player is
		// missing, to show which part of the wait failed.
		assertTrue(game.call(() -> me(screen) == null ? "none" : me(screen).x + " " + me(screen).y + " " + me(screen).respawnTimer), standing);

		// x is sampled before the touch so the move can be measured. More than 20 units within 3 s
		// counts as moving, e.g. from 150 to above 170.
		int x = game.call(() -> (int) me(screen).x);
		game.run(() -> game.inputProcessor.touchDown(310, 800 - 90, 0, Input.Buttons.LEFT));
		boolean moved = game.waitFor(3000, () -> me(screen).x > x + 20);
		// The message also prints rightButton's down flag, the control this held touch is expected
		// to press.
		assertTrue(game.call(() -> x + " -> " + me(screen).x + " down " + HeadlessGame.<fr.cyrarel.elements.input.Button>field(screen, "rightButton").down), moved);
		// Releasing here keeps the touch from staying down into the pause-menu steps.
		game.run(() -> game.inputProcessor.touchUp(310, 800 - 90, 0, Input.Buttons.LEFT));

		// The Back key opens the pause menu during a match, and onClick(13) there adds one bot.
		game.run(() -> game.inputProcessor.keyDown(Input.Keys.BACK));
		assertTrue(game.call(() -> MenuManager.getInstance().getMenu(MenuEnum.PAUSE_MENU).isDisplayed));
		game.run(() -> screen.onClick(13));
		assertTrue(game.waitFor(3000, () -> bots(screen) == 1));
		// the paused world answers the lock button with its state alone (16), which the button shows
		CheckableScaleButtonGroup lock = HeadlessGame.field(MenuManager.getInstance().getMenu(MenuEnum.PAUSE_MENU), "lockButton");
		// Each tap toggles; both lock.isChecked and the screen's locked flag are waited for, so
		// button and game state must agree.
		tap(screen, lock);
		assertTrue(game.waitFor(3000, () -> lock.isChecked && HeadlessGame.<Boolean>field(screen, "locked")));
		tap(screen, lock);
		assertTrue(game.waitFor(3000, () -> !lock.isChecked && !HeadlessGame.<Boolean>field(screen, "locked")));
		// onClick(8) closes the pause menu, as the next line asserts.
		game.run(() -> screen.onClick(8));
		assertFalse(game.call(() -> MenuManager.getInstance().getMenu(MenuEnum.PAUSE_MENU).isDisplayed));

		// the app goes to the background and comes back: the world and the bot are kept
		game.run(() -> screen.pause());
		// A real second passes while paused; duration is then read as the baseline.
		Thread.sleep(1000);
		int paused = game.call(() -> HeadlessGame.<Integer>field(screen, "duration"));
		game.run(() -> screen.resume());
		// Resuming shows the pause menu, not the match, so onClick(8) is needed before the clock
		// runs again.
		assertTrue(game.call(() -> MenuManager.getInstance().getMenu(MenuEnum.PAUSE_MENU).isDisplayed));
		Thread.sleep(500);
		game.run(() -> screen.onClick(8));
		// duration must pass paused + 1, e.g. from 12 to at least 14, proving the match runs after
		// resume with the player and bot still there.
		assertTrue(game.waitFor(8000, () -> HeadlessGame.<Integer>field(screen, "duration") > paused + 1));
		assertTrue(game.call(() -> me(screen) != null && bots(screen) == 1));

		// onClick(5) leaves: isServer turns false at once, the server stops within 3 s, and the
		// welcome menu returns.
		game.run(() -> screen.onClick(5));
		assertFalse(GameScreen.isServer());
		ServerRunnable server = HeadlessGame.field(screen, "serverRunnable");
		assertTrue(game.waitFor(3000, () -> !server.isRunning()));
		assertEquals(true, game.call(() -> MenuManager.getInstance().getMenu(MenuEnum.WELCOME_MENU).isDisplayed));
	}

	@Test
	public void matchEndsWithTheWinnerMenuAndRestarts() throws Exception {
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		game.run(() -> screen.onClick(0));
		assertTrue(game.waitFor(5000, () -> HeadlessGame.field(screen, "inMatch")));

		// the left side reaches ten goals
		World world = HeadlessGame.field(HeadlessGame.field(HeadlessGame.field(screen, "serverRunnable"), "foolballServer"), "world");
		// Setting the server world's first score to 10 is enough for the winner menu to show, with
		// no goal played.
		HeadlessGame.<short[]>field(HeadlessGame.field(world, "score"), "scores")[0] = 10;
		assertTrue(game.waitFor(3000, () -> MenuManager.getInstance().getMenu(MenuEnum.WINNER_MENU).isDisplayed));

		// onClick(4) on the winner menu restarts: the menu hides, the screen's first score is back
		// to 0, and the match goes on.
		game.run(() -> screen.onClick(4));
		assertTrue(game.waitFor(3000, () -> !MenuManager.getInstance().getMenu(MenuEnum.WINNER_MENU).isDisplayed));
		assertEquals(0, HeadlessGame.<short[]>field(screen, "scores")[0]);
		assertTrue(game.call(() -> HeadlessGame.field(screen, "inMatch")));
	}

	@Test
	public void aServerThatWontStartIsReported() throws Exception {
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		// Binding a UDP socket to the LAN address and GAME_PORT beforehand leaves that port taken,
		// so hosting fails and the server-issue dialog shows; try-with-resources frees the port
		// before tearDown.
		try (DatagramSocket taken = new DatagramSocket(new InetSocketAddress("192.168.77.1", GameScreen.GAME_PORT))) {
			game.run(() -> screen.onClick(0));
			assertFalse(GameScreen.isServer());
			assertTrue(game.call(() -> DialogManager.getInstance().getDialog(DialogEnum.SERVER_ISSUE_DIALOG).isDisplayed));
		}
	}
}
