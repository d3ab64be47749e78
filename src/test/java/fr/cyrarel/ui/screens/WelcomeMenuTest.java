/*
 * Checks the welcome and settings menus of a headless game, each test on its own preferences
 * directory. Settings are set through SettingsMenu, confirmed with onClick(3), then read back from
 * a second game on the same directory. Exit and the Back key are checked through the game's
 * disposed latch, whose count of 1 means the game is still up. The rate test registers an
 * event-bus subscriber before building the game and waits for its RateEvent.
 */
package fr.cyrarel.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.google.common.eventbus.Subscribe;

import fr.cyrarel.bus.EventBusManager;
import fr.cyrarel.bus.events.RateEvent;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.dialogs.DialogManager;
import fr.cyrarel.ui.dialogs.DialogManager.DialogEnum;
import fr.cyrarel.ui.menus.MenuManager;
import fr.cyrarel.ui.menus.MenuManager.MenuEnum;
import fr.cyrarel.ui.menus.SettingsMenu;

/**
 * The welcome and settings menus: settings kept across a restart, exit, the Back key and rate.
 */
public class WelcomeMenuTest {
	private final String preferences = HeadlessGame.preferencesDirectory();
	private HeadlessGame game;

	@After
	public void tearDown() throws InterruptedException {
		game.exit();
		HeadlessGame.deletePreferences(preferences);
	}

	private static SettingsMenu settings() {
		return (SettingsMenu) MenuManager.getInstance().getMenu(MenuEnum.SETTINGS_MENU);
	}

	private static boolean displayed(MenuEnum menu) {
		return MenuManager.getInstance().getMenu(menu).isDisplayed;
	}

	@Test
	public void settingsOutlastARestart() throws Exception {
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		assertTrue(game.call(() -> displayed(MenuEnum.WELCOME_MENU)));
		// onClick(9) opens settings, and onClick(3) goes back to the welcome menu, after which the
		// values must be saved.
		game.run(() -> {
			screen.onClick(9);
			settings().setName("Robin");
			settings().setColorIndex(4);
			settings().setDifficulty(2);
			screen.onClick(3);
		});
		assertTrue(game.call(() -> displayed(MenuEnum.WELCOME_MENU)));
		game.exit();

		game = new HeadlessGame(preferences);
		game.screen();
		assertEquals("Robin", game.call(() -> settings().getName()));
		assertEquals(4, (int) game.call(() -> settings().getColorIndex()));
		assertEquals(2, (int) game.call(() -> settings().getDifficulty()));
		// The welcome menu's bird body takes the color for the saved index 4.
		Image body = HeadlessGame.field(MenuManager.getInstance().getMenu(MenuEnum.WELCOME_MENU), "bodyBird");
		assertEquals(UITools.getColor(4), body.getColor());
	}

	@Test
	public void exitEndsTheGame() throws Exception {
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		// onClick(6) ends the game; disposed reaching zero within 5 s shows it.
		game.run(() -> screen.onClick(6));
		assertTrue(game.disposed.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void backKeyClosesGoesBackThenLeaves() throws Exception {
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		// a tap in the name field gives it the keyboard focus, which takes every key it gets
		game.run(() -> {
			screen.onClick(9);
			TextField name = HeadlessGame.field(settings(), "loginField");
			// The name is emptied so the typed characters alone make it "Back"; the Back key that
			// follows still closes settings and saves that name, as the preferences check
			// confirms.
			name.setText("");
			name.getStage().setKeyboardFocus(name);
			for (char c : "Back".toCharArray()) {
				game.inputProcessor.keyTyped(c);
			}
			game.inputProcessor.keyDown(Input.Keys.BACK);
		});
		assertTrue(game.call(() -> displayed(MenuEnum.WELCOME_MENU)));
		assertFalse(game.call(() -> displayed(MenuEnum.SETTINGS_MENU)));
		assertEquals("Back", game.call(() -> Gdx.app.getPreferences("birdyball").getString("name")));
		// A count of 1 means Back from settings did not end the game.
		assertEquals(1, game.disposed.getCount());

		// With a dialog up, Back closes only the dialog; a third Back on the bare welcome menu
		// ends the game.
		game.run(() -> {
			DialogManager.getInstance().show(DialogEnum.WIFI_ONLY_DIALOG);
			game.inputProcessor.keyDown(Input.Keys.BACK);
		});
		assertFalse(game.call(() -> DialogManager.getInstance().getDialog(DialogEnum.WIFI_ONLY_DIALOG).isDisplayed));
		assertEquals(1, game.disposed.getCount());

		game.run(() -> game.inputProcessor.keyDown(Input.Keys.BACK));
		assertTrue(game.disposed.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void ratePostsARateEvent() throws Exception {
		CountDownLatch rated = new CountDownLatch(1);
		// Runnable::run runs each task at once on the calling thread; the bus and subscriber are
		// set up before the game, so they exist when onClick(14) posts.
		EventBusManager.createInstance(Runnable::run);
		EventBusManager.register(new Object() {
			@Subscribe
			public void onEvent(RateEvent event) {
				rated.countDown();
			}
		});
		game = new HeadlessGame(preferences);
		GameScreen screen = game.screen();
		game.run(() -> screen.onClick(14));
		assertTrue(rated.await(5, TimeUnit.SECONDS));
	}
}
