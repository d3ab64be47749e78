package fr.cyrarel.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.FitViewport;

import fr.cyrarel.audio.MusicManager;
import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.bus.EventBusManager;
import fr.cyrarel.bus.events.RateEvent;
import fr.cyrarel.elements.Cloud;
import fr.cyrarel.graphics.Animation;
import fr.cyrarel.graphics.FinishAnimation;
import fr.cyrarel.graphics.GoalMessage;
import fr.cyrarel.graphics.HandAnimation;
import fr.cyrarel.graphics.MonkeyAnimation;
import fr.cyrarel.graphics.Particle;
import fr.cyrarel.graphics.PopupAnimation;
import fr.cyrarel.graphics.RotationAnimation;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.broadcast.BroadcastClient;
import fr.cyrarel.network.udp.IdProvider;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.tools.SuperPool;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.dialogs.DialogManager;
import fr.cyrarel.ui.menus.MenuManager;
import fr.cyrarel.ui.menus.MenuManager.MenuEnum;
import fr.cyrarel.ui.menus.OnMenuClickListener;
import fr.cyrarel.ui.menus.SearchMenu;
import fr.cyrarel.ui.menus.SettingsMenu;
import fr.cyrarel.ui.menus.WelcomeMenu;

/**
 * The game's only screen: the menus and dialogs on a 1280x800 stage, and the match drawn from the
 * server's messages.
 */
public class GameScreen extends AbstractScreen implements OnMenuClickListener, SearchMenu.Listener, BroadcastClient.Listener, IdProvider {

	public static final float WIDTH = 1280;
	public static final float HEIGHT = 800;
	public static final float HALF_WIDTH = WIDTH * 0.5f;
	public static final float HALF_HEIGHT = HEIGHT * 0.5f;

	public static TextureAtlas atlas;
	public static I18NBundle i18Bundle;

	private static final String ATLAS = "images/birdyball.atlas";
	private static final String BUNDLE = "i18n/bundle";

	private static boolean server;

	private Stage stage;
	private Skin skin;
	private Preferences preferences;
	private MenuManager menuManager;
	private WelcomeMenu welcomeMenu;
	private SettingsMenu settingsMenu;

	private int playerId = -1;
	private int serverId = -1;

	/**
	 * True while this device hosts the match.
	 */
	public static boolean isServer() {
		return server;
	}

	@Override
	public void loadAssets() {
		Birdyball.assetManager.load(ATLAS, TextureAtlas.class);
		Birdyball.assetManager.load(BUNDLE, I18NBundle.class);
		MusicManager.createMusicManager().loadAssets();
		SoundManager.createSoundManager().loadAssets();
	}

	@Override
	public void unloadAssets() {
		MusicManager.getMusicManager().dispose();
		SoundManager.getSoundManager().dispose();
		Birdyball.assetManager.unload(ATLAS);
		Birdyball.assetManager.unload(BUNDLE);
	}

	@Override
	public void initialize() {
		atlas = Birdyball.assetManager.get(ATLAS, TextureAtlas.class);
		i18Bundle = Birdyball.assetManager.get(BUNDLE, I18NBundle.class);
		MusicManager.getMusicManager().init();
		SoundManager.getSoundManager().init();

		loadPools();

		skin = new Skin(atlas);
		stage = new Stage(new FitViewport(WIDTH, HEIGHT));
		Group menuLayer = new Group();
		Group dialogLayer = new Group();
		stage.addActor(menuLayer);
		stage.addActor(dialogLayer);

		menuManager = MenuManager.getInstance();
		menuManager.initialize(menuLayer, skin, this);
		DialogManager.getInstance().initialize(dialogLayer, skin);
		welcomeMenu = (WelcomeMenu) menuManager.getMenu(MenuEnum.WELCOME_MENU);
		settingsMenu = (SettingsMenu) menuManager.getMenu(MenuEnum.SETTINGS_MENU);
		((SearchMenu) menuManager.getMenu(MenuEnum.SEARCH_MENU)).setListener(this);

		preferences = Gdx.app.getPreferences("birdyball");
		settingsMenu.setName(preferences.getString("name", "Newbie"));
		settingsMenu.setColorIndex(preferences.getInteger("colorIndex", 0));
		settingsMenu.setDifficulty(preferences.getInteger("difficulty", 0));
		welcomeMenu.setBirdColor(UITools.getColor(settingsMenu.getColorIndex()));

		Gdx.input.setInputProcessor(new InputMultiplexer(stage, new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					back();
					return true;
				}
				return false;
			}
		}));

		showMenu(MenuEnum.WELCOME_MENU);
	}

	/**
	 * Fills the client pools; the graphics objects are built on first use, once the atlas is
	 * loaded.
	 */
	private static void loadPools() {
		PoolManager.addPool(Cloud.class, new SuperPool<Cloud>(10, 20) {
			@Override
			protected Cloud newObject() { return new Cloud(); }
		});
		PoolManager.addPool(Animation.class, new SuperPool<Animation>(10, 20) {
			@Override
			protected Animation newObject() { return new Animation(); }
		});
		PoolManager.addPool(FinishAnimation.class, new SuperPool<FinishAnimation>(10, 20) {
			@Override
			protected FinishAnimation newObject() { return new FinishAnimation(); }
		});
		PoolManager.addPool(GoalMessage.class, new SuperPool<GoalMessage>(2, 5) {
			@Override
			protected GoalMessage newObject() { return new GoalMessage(); }
		});
		PoolManager.addPool(HandAnimation.class, new SuperPool<HandAnimation>(2, 5) {
			@Override
			protected HandAnimation newObject() { return new HandAnimation(); }
		});
		PoolManager.addPool(MonkeyAnimation.class, new SuperPool<MonkeyAnimation>(2, 5) {
			@Override
			protected MonkeyAnimation newObject() { return new MonkeyAnimation(); }
		});
		PoolManager.addPool(Particle.class, new SuperPool<Particle>(100, 200) {
			@Override
			protected Particle newObject() { return new Particle(); }
		});
		PoolManager.addPool(PopupAnimation.class, new SuperPool<PopupAnimation>(10, 20) {
			@Override
			protected PopupAnimation newObject() { return new PopupAnimation(); }
		});
		PoolManager.addPool(RotationAnimation.class, new SuperPool<RotationAnimation>(10, 20) {
			@Override
			protected RotationAnimation newObject() { return new RotationAnimation(); }
		});
	}

	private void showMenu(MenuEnum menu) {
		menuManager.show(menu);
		MusicManager.getMusicManager().setNextMusic(MusicManager.getMusicManager().menuMusic, 1f, Interpolation.linear);
	}

	private void back() {
		menuManager.back();
	}

	@Override
	public void onClick(int actionCode) {
		switch (actionCode) {
		case 3:
			if (settingsMenu.isDisplayed) {
				saveSettings();
			}
			showMenu(MenuEnum.WELCOME_MENU);
			break;
		case 6:
			Gdx.app.exit();
			break;
		case 9:
			showMenu(MenuEnum.SETTINGS_MENU);
			break;
		case 14:
			EventBusManager.postEvent(new RateEvent());
			break;
		default:
			break;
		}
	}

	private void saveSettings() {
		preferences.putString("name", settingsMenu.getName());
		preferences.putInteger("colorIndex", settingsMenu.getColorIndex());
		preferences.putInteger("difficulty", settingsMenu.getDifficulty());
		preferences.flush();
		welcomeMenu.setBirdColor(UITools.getColor(settingsMenu.getColorIndex()));
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		MusicManager.getMusicManager().update(delta);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose() {
		MenuManager.dispose();
		stage.dispose();
		unloadAssets();
	}

	@Override
	public void onServerClick(ServerInfo serverInfo) {
	}

	@Override
	public void onSearchingServerStarted() {
	}

	@Override
	public void onSearchinfServerStopped() {
	}

	@Override
	public void onServerFound(ServerInfo si) {
	}

	@Override
	public int getPlayerId() {
		return playerId;
	}

	@Override
	public int getServerId() {
		return serverId;
	}
}
