/*
 * Drives a headless game as a client of a ServerRunnable started in the same process, covering
 * discovery, a typed address, and the ways a match sends the player back to the welcome menu.
 * start must run first in each test, since it creates the game and starts the host that tearDown
 * stops. find repeats searches until the wanted server appears in the search menu's list. shown
 * waits for a dialog together with the welcome menu, and joinAndPlay joins a ServerInfo and waits
 * until inMatch. The second test runs its refusals in order on one host, searching and rejoining
 * after each.
 */
package fr.cyrarel.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import fr.cyrarel.birdyball.server.ServerRunnable;
import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.udp.NetworkClient;
import fr.cyrarel.ui.dialogs.DialogManager;
import fr.cyrarel.ui.dialogs.DialogManager.DialogEnum;
import fr.cyrarel.ui.menus.MenuManager;
import fr.cyrarel.ui.menus.MenuManager.MenuEnum;
import fr.cyrarel.ui.menus.SearchMenu;

/**
 * Joining a LAN match found by discovery or by a typed address, and the refusals. Runs where
 * loopback has the LAN address 192.168.77.1 and discovery is pointed at 127.0.0.1 (test.sh).
 */
public class JoinMatchTest {
	private final String preferences = HeadlessGame.preferencesDirectory();
	/**
	 * JUnit builds a fresh instance for each test, so each test gets its own host, started in
	 * start.
	 */
	private final ServerRunnable host = new ServerRunnable();
	private HeadlessGame game;
	private GameScreen screen;

	@After
	public void tearDown() throws InterruptedException {
		game.exit();
		host.stop();
		HeadlessGame.deletePreferences(preferences);
	}

	private void start() throws Exception {
		game = new HeadlessGame(preferences);
		screen = game.screen();
		// The host announces the name "Hosty", no players and the client's VERSION, which
		// findAndJoinAHostedMatch reads back from discovery.
		host.start(new ServerInfo("Hosty", "192.168.77.1", GameScreen.GAME_PORT, false, GameScreen.VERSION, 0, false), true);
	}

	private static SearchMenu search() {
		return (SearchMenu) MenuManager.getInstance().getMenu(MenuEnum.SEARCH_MENU);
	}

	/**
	 * Searches, by discovery or at the typed address, as often as a player would tap search, and
	 * returns the server found at the given address.
	 */
	private ServerInfo find(String typed, String ip) throws Exception {
		// When typing, onClick(1) is used once first, then each try types into ipField and uses
		// onClick(2); without typing, onClick(1) is repeated as the search itself.
		if (typed != null) {
			game.run(() -> screen.onClick(1));
		}
		// A one-element array lets the waitFor lambda store the match, since lambdas capture only
		// effectively final locals.
		ServerInfo[] found = new ServerInfo[1];
		// Up to three searches, ending early once found. Each first waits until there is no
		// broadcast client or its thread has stopped, so a new search does not overlap the last.
		for (int tries = 0; tries < 3 && found[0] == null; tries++) {
			assertTrue(game.waitFor(6000, () -> HeadlessGame.field(screen, "broadcastClient") == null
					|| !HeadlessGame.<Boolean>field(HeadlessGame.field(screen, "broadcastClient"), "threadStarted")));
			game.run(() -> {
				if (typed == null) {
					screen.onClick(1);
				} else {
					HeadlessGame.<TextField>field(search(), "ipField").setText(typed);
					screen.onClick(2);
				}
			});
			// A miss here is not a failure by itself: the loop tries again, and only the assert
			// after the third try fails.
			game.waitFor(4000, () -> {
				for (ServerInfo si : HeadlessGame.<Array<ServerInfo>>field(search(), "serverInfos")) {
					// Matching is by ip alone; a later entry with the same ip replaces an earlier
					// one.
					if (si.ip.equals(ip)) {
						found[0] = si;
					}
				}
				return found[0] != null;
			});
		}
		assertTrue(found[0] != null);
		return found[0];
	}

	/**
	 * Up to 15 s, for the dialog and the welcome menu together.
	 */
	private boolean shown(DialogEnum dialog) throws Exception {
		return game.waitFor(15000, () -> DialogManager.getInstance().getDialog(dialog).isDisplayed
				&& MenuManager.getInstance().getMenu(MenuEnum.WELCOME_MENU).isDisplayed);
	}

	private void joinAndPlay(ServerInfo server) throws Exception {
		game.run(() -> screen.onServerClick(server));
		assertTrue(game.waitFor(5000, () -> HeadlessGame.field(screen, "inMatch")));
	}

	@Test
	public void findAndJoinAHostedMatch() throws Exception {
		start();
		// Discovery reports the host under loopback, while the typed search below finds it under
		// the LAN address it was started on.
		ServerInfo announced = find(null, "127.0.0.1");
		assertEquals("Hosty", announced.name);
		assertEquals(0, announced.playerCount);
		assertEquals(GameScreen.VERSION, announced.version);

		joinAndPlay(find("192.168.77.1", "192.168.77.1"));
		assertTrue(game.waitFor(3000, () -> {
			IntMap<PlayerElement> players = HeadlessGame.field(screen, "playerMap");
			return players.containsKey(HeadlessGame.<Integer>field(screen, "playerId"));
		}));
		assertTrue(game.call(() -> !MenuManager.getInstance().isMenuVisible()));

		// the host goes to the background and comes back: the player is restored
		host.pause();
		// While the host is paused the client shows the loading menu; after resume every menu
		// hides and the player is back in playerMap.
		assertTrue(game.waitFor(8000, () -> MenuManager.getInstance().getMenu(MenuEnum.LOADING_MENU).isDisplayed));
		host.resume();
		assertTrue(game.waitFor(8000, () -> !MenuManager.getInstance().isMenuVisible()));
		assertTrue(game.call(() -> HeadlessGame.<Boolean>field(screen, "inMatch")
				&& HeadlessGame.<IntMap<PlayerElement>>field(screen, "playerMap").containsKey(HeadlessGame.<Integer>field(screen, "playerId"))));
	}

	@Test
	public void refusalsLeaveForTheWelcomeMenu() throws Exception {
		start();
		ServerInfo server = find("192.168.77.1", "192.168.77.1");
		// ipField filters input: "1a.b2" keeps only "1.2", the letters dropped.
		assertEquals("1.2", game.call(() -> {
			TextField field = HeadlessGame.field(search(), "ipField");
			field.setText("1a.b2");
			return field.getText();
		}));

		// seven bots fill the match; the player leaves and comes back before the server drops it
		joinAndPlay(server);
		// Seven onClick(13) calls add seven bots alongside the player.
		game.run(() -> {
			for (int i = 0; i < 7; i++) {
				screen.onClick(13);
			}
		});
		Thread.sleep(300);
		game.run(() -> {
			// Leaving and rejoining in one step finds the server still holding the old player and
			// its bots, so SERVER_FULL shows.
			screen.onClick(5);
			screen.onServerClick(server);
		});
		assertTrue(shown(DialogEnum.SERVER_FULL));
		// the dropped player's bots leave with it
		Thread.sleep(3000);

		// a kick without the host's admin id is refused
		joinAndPlay(find("192.168.77.1", "192.168.77.1"));
		// playerId is an Integer; the cast unboxes it, then narrows it to the short the packet
		// takes.
		short me = (short) (int) HeadlessGame.<Integer>field(screen, "playerId");
		// Request 20 with the player's id and admin id 0 must not bring the kick dialog within 1.5
		// s; with host.getAdminId() it must.
		game.run(() -> NetworkClient.getInstance().addNetworkRequest(20, PacketFactory.createNewMessageBuffer(me, (short) 0)));
		assertFalse(game.waitFor(1500, () -> DialogManager.getInstance().getDialog(DialogEnum.KICK_DIALOG).isDisplayed));
		game.run(() -> NetworkClient.getInstance().addNetworkRequest(20, PacketFactory.createNewMessageBuffer(me, host.getAdminId())));
		assertTrue(shown(DialogEnum.KICK_DIALOG));

		joinAndPlay(find("192.168.77.1", "192.168.77.1"));
		// Stopping the host under a joined client shows the server-issue dialog.
		host.stop();
		assertTrue(shown(DialogEnum.SERVER_ISSUE_DIALOG));

		// The host must have fully stopped before it is started again on the same port.
		assertTrue(game.waitFor(3000, () -> !host.isRunning()));
		host.start(new ServerInfo("Hosty", "192.168.77.1", GameScreen.GAME_PORT, false, GameScreen.VERSION, 0, false), true);
		joinAndPlay(find("192.168.77.1", "192.168.77.1"));
		// onClick(11) during the match locks it: after leaving, a new search reports locked, and
		// joining shows LOCK_DIALOG.
		game.run(() -> screen.onClick(11));
		Thread.sleep(500);
		game.run(() -> screen.onClick(5));
		ServerInfo locked = find("192.168.77.1", "192.168.77.1");
		assertTrue(locked.locked);
		game.run(() -> screen.onServerClick(locked));
		assertTrue(shown(DialogEnum.LOCK_DIALOG));
	}
}
