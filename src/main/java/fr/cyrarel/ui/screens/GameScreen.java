/*
 * Runs the whole client. initialize builds a stage with a menu layer under a dialog layer,
 * restores the saved settings and routes touches and the Back key, and menu clicks come back as
 * action codes in onClick. Hosting starts the shared ServerRunnable and then joins like any
 * client. join opens a NetworkClient whose listeners pass each packet to onPacket, which updates
 * the player map, the world, the scores and the match state. Every frame, render sends the button
 * state, updates the network, draws the match under the stage and counts down any reconnect wait.
 * leaveMatch is the common exit that resets all match fields.
 */
package fr.cyrarel.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.google.flatbuffers.FlatBufferBuilder;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.viewport.FitViewport;

import fr.cyrarel.audio.MusicManager;
import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.birdyball.server.ServerRunnable;
import fr.cyrarel.bus.EventBusManager;
import fr.cyrarel.bus.events.RateEvent;
import fr.cyrarel.elements.AnimationElementList;
import fr.cyrarel.elements.BallElement;
import fr.cyrarel.elements.BulletElement;
import fr.cyrarel.elements.Cloud;
import fr.cyrarel.elements.CloudList;
import fr.cyrarel.elements.CrowdElement;
import fr.cyrarel.elements.ElementList;
import fr.cyrarel.elements.NamesElement;
import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.elements.input.Button;
import fr.cyrarel.elements.input.ButtonList;
import fr.cyrarel.elements.input.ButtonListener;
import fr.cyrarel.graphics.Animation;
import fr.cyrarel.graphics.FinishAnimation;
import fr.cyrarel.graphics.GoalMessage;
import fr.cyrarel.graphics.HandAnimation;
import fr.cyrarel.graphics.MonkeyAnimation;
import fr.cyrarel.graphics.Particle;
import fr.cyrarel.graphics.PopupAnimation;
import fr.cyrarel.graphics.RotationAnimation;
import fr.cyrarel.network.NetworkRequest;
import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.broadcast.BroadcastClient;
import fr.cyrarel.network.data.Ball;
import fr.cyrarel.network.data.Bullet;
import fr.cyrarel.network.data.BulletParticle;
import fr.cyrarel.network.data.EventPacket;
import fr.cyrarel.network.data.Message;
import fr.cyrarel.network.data.Packet;
import fr.cyrarel.network.data.RefreshPlayer;
import fr.cyrarel.network.data.UpdatePlayer;
import fr.cyrarel.network.data.UpdatePlayers;
import fr.cyrarel.network.tools.NetworkTools;
import fr.cyrarel.network.udp.IdProvider;
import fr.cyrarel.network.udp.Network;
import fr.cyrarel.network.udp.NetworkClient;
import fr.cyrarel.tools.DurationFormat;
import fr.cyrarel.tools.PoolManager;
import fr.cyrarel.tools.SuperPool;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.dialogs.DialogManager;
import fr.cyrarel.ui.dialogs.DialogManager.DialogEnum;
import fr.cyrarel.ui.menus.MenuManager;
import fr.cyrarel.ui.menus.MenuManager.MenuEnum;
import fr.cyrarel.ui.menus.OnMenuClickListener;
import fr.cyrarel.ui.menus.PauseMenu;
import fr.cyrarel.ui.menus.SearchMenu;
import fr.cyrarel.ui.menus.SettingsMenu;
import fr.cyrarel.ui.menus.WelcomeMenu;
import fr.cyrarel.ui.menus.WinnerMenu;

/**
 * The game's only screen: the menus and dialogs on a 1280x800 stage, and the match drawn from the
 * server's messages.
 */
public class GameScreen extends AbstractScreen implements OnMenuClickListener, SearchMenu.Listener, BroadcastClient.Listener, IdProvider {

	/**
	 * Stage units of the match area. The FitViewport keeps this area inside any window, and the
	 * Utils pan helper measures from HALF_WIDTH.
	 */
	public static final float WIDTH = 1280;
	public static final float HEIGHT = 800;
	public static final float HALF_WIDTH = WIDTH * 0.5f;
	public static final float HALF_HEIGHT = HEIGHT * 0.5f;

	/**
	 * Both are set in initialize from the asset manager and are null before then. The static
	 * createCenteredSprite reads atlas.
	 */
	public static TextureAtlas atlas;
	public static I18NBundle i18Bundle;

	private static final String ATLAS = "images/birdyball.atlas";
	private static final String BUNDLE = "i18n/bundle";
	/**
	 * GAME_PORT and VERSION are written into the ServerInfo that host builds.
	 */
	public static final int GAME_PORT = 47000;
	public static final int VERSION = 1;
	/**
	 * Seconds a dropped client waits for its server to answer again, as a host does when it comes
	 * back from the background.
	 */
	private static final float SERVER_WAIT = 10f;

	/**
	 * Static like serverRunnable, so isServer answers without this instance. It is set only after
	 * the server reports running, and cleared in leaveMatch.
	 */
	private static boolean server;

	private static final Color SKY = new Color(0.55f, 0.78f, 0.95f, 1f);
	private static final Color GRASS = new Color(0.3f, 0.6f, 0.25f, 1f);
	private static final Color WALL = new Color(0.45f, 0.35f, 0.25f, 1f);

	private Stage stage;
	private Preferences preferences;
	private MenuManager menuManager;
	private WelcomeMenu welcomeMenu;
	private SettingsMenu settingsMenu;
	private SearchMenu searchMenu;
	private PauseMenu pauseMenu;
	private WinnerMenu winnerMenu;

	/**
	 * One server runner for the whole process. host starts it, pause and resume forward to it
	 * while hosting, and leaveMatch stops it.
	 */
	private static final ServerRunnable serverRunnable = new ServerRunnable();
	private BroadcastClient broadcastClient;
	private ServerInfo serverInfo;
	private Network network;
	/**
	 * Reused for every frame's control packet and cleared before each build.
	 */
	private final FlatBufferBuilder controlBuilder = new FlatBufferBuilder();
	private boolean inMatch;
	private boolean training;
	private boolean finished;
	private boolean locked;
	/**
	 * Seconds left before a dropped client gives up. It is raised only by packet 2, counted down
	 * in render, and reset by a repeated packet 6 or by leaveMatch.
	 */
	private float reconnecting;
	/**
	 * -1 means the server has not yet given an id. Packet 22 sets both ids, and packet 21 can
	 * change serverId later.
	 */
	private int playerId = -1;
	private int serverId = -1;

	private final IntMap<PlayerElement> playerMap = new IntMap<PlayerElement>();
	/**
	 * The bullets array only grows, while bulletCount says how many of its entries belong to the
	 * last world packet and get drawn.
	 */
	private final Array<BulletElement> bullets = new Array<BulletElement>();
	private int bulletCount;
	/**
	 * Left score, right score and the third value of the last score message. updateScores reads
	 * that third value as the side the ball left, and the reset value 2 never counts as a goal.
	 */
	private final short[] scores = {0, 0, 2};
	private int duration;
	private final DurationFormat durationFormat = new DurationFormat();
	/**
	 * Reused so that sound positions and touch conversions allocate nothing per event.
	 */
	private final Vector2 soundPosition = new Vector2();
	private final Vector2 touch = new Vector2();

	private BallElement ball;
	private CloudList clouds;
	private NamesElement names;
	private Array<CrowdElement> crowd;
	private final AnimationElementList animations = new AnimationElementList();
	private final ElementList messages = new ElementList();
	private Sprite white;
	private Sprite particleSprite;
	private Sprite bumpSprite;
	private Sprite monkeyLeft;
	private Sprite monkeyRight;
	private Sprite finishSprite;
	private com.badlogic.gdx.graphics.g2d.Animation<TextureRegion> deathAnimation;
	private ButtonList buttons;
	private Button leftButton, rightButton, downButton, jumpButton, fireButton, dashButton;

	/**
	 * True while this device hosts the match.
	 */
	public static boolean isServer() {
		return server;
	}

	/**
	 * The id that the host's own admin requests carry; 0 while no server runs here.
	 */
	public static short getAdminId() {
		return serverRunnable.getAdminId();
	}

	@Override
	public void loadAssets() {
		// These calls only queue the loads; initialize calls get, so it may run only after the
		// asset manager has finished loading.
		Birdyball.assetManager.load(ATLAS, TextureAtlas.class);
		Birdyball.assetManager.load(BUNDLE, I18NBundle.class);
		MusicManager.createMusicManager().loadAssets();
		SoundManager.createSoundManager().loadAssets();
	}

	@Override
	public void unloadAssets() {
		// The music and sound managers are freed before the atlas and bundle are unloaded.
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
		// Pools are registered before anything calls obtain on them.
		loadPools();

		Skin skin = new Skin(atlas);
		stage = new Stage(new FitViewport(WIDTH, HEIGHT));
		Group menuLayer = new Group();
		Group dialogLayer = new Group();
		// The dialog layer is added after the menu layer, so dialogs draw above menus.
		stage.addActor(menuLayer);
		stage.addActor(dialogLayer);

		menuManager = MenuManager.getInstance();
		menuManager.initialize(menuLayer, skin, this);
		DialogManager.getInstance().initialize(dialogLayer, skin);
		welcomeMenu = (WelcomeMenu) menuManager.getMenu(MenuEnum.WELCOME_MENU);
		settingsMenu = (SettingsMenu) menuManager.getMenu(MenuEnum.SETTINGS_MENU);
		searchMenu = (SearchMenu) menuManager.getMenu(MenuEnum.SEARCH_MENU);
		pauseMenu = (PauseMenu) menuManager.getMenu(MenuEnum.PAUSE_MENU);
		winnerMenu = (WinnerMenu) menuManager.getMenu(MenuEnum.WINNER_MENU);
		searchMenu.setListener(this);

		// Defaults apply on first launch: the name Newbie, colour 0, difficulty 0 and a training
		// best of 0.
		preferences = Gdx.app.getPreferences("birdyball");
		settingsMenu.setName(preferences.getString("name", "Newbie"));
		settingsMenu.setColorIndex(preferences.getInteger("colorIndex", 0));
		settingsMenu.setDifficulty(preferences.getInteger("difficulty", 0));
		welcomeMenu.setBirdColor(UITools.getColor(settingsMenu.getColorIndex()));
		welcomeMenu.setTrainingScore(preferences.getInteger("trainingScore", 0));

		createField();

		// The stage gets each touch first. The adapter after it sees only the touches no actor
		// takes, passes them to the field buttons, and always reports them handled.
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, new InputAdapter() {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Unprojecting turns window pixels into stage units, the space the buttons are
				// placed in. For example, on a 2560x1600 window, pixel x 140 becomes 70.
				stage.getViewport().unproject(touch.set(screenX, screenY));
				buttons.touchDown(touch.x, touch.y, pointer, button);
				return true;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				stage.getViewport().unproject(touch.set(screenX, screenY));
				buttons.touchDragged(touch.x, touch.y, pointer);
				return true;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				stage.getViewport().unproject(touch.set(screenX, screenY));
				buttons.touchUp(touch.x, touch.y, pointer, button);
				return true;
			}
		}) {
			// Back goes to back() before the stage, where a focused text field would take it.
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					back();
					return true;
				}
				return super.keyDown(keycode);
			}
		});

		showMenu(MenuEnum.WELCOME_MENU);
	}

	/**
	 * The match's fixed parts: the ball, clouds, names board, crowd and the touch buttons.
	 */
	private void createField() {
		white = atlas.createSprite("white");
		particleSprite = atlas.createSprite("egg-bullet");
		particleSprite.setScale(0.5f);
		bumpSprite = createCenteredSprite("bump");
		monkeyLeft = createCenteredSprite("monkey-1");
		monkeyRight = createCenteredSprite("monkey-2");
		finishSprite = createCenteredSprite("birdyball-title");
		deathAnimation = new com.badlogic.gdx.graphics.g2d.Animation<TextureRegion>(0.15f, atlas.findRegions("coquard"));
		ball = new BallElement();
		ball.createSprite();
		clouds = new CloudList();
		names = new NamesElement(atlas.createSprite("egg-bullet"), 150, 780, 8);
		crowd = new Array<CrowdElement>();
		// Four crowd members alternate between the two monkey sprites, at x 400, 520, 640 and 760.
		for (int i = 0; i < 4; i++) {
			crowd.add(new CrowdElement(atlas.createSprite(i % 2 == 0 ? "monkey-1" : "monkey-2"), 400 + i * 120, 20));
		}

		buttons = new ButtonList();
		// Only the three movement buttons on the left get slide mode; the dash, fire and jump
		// buttons on the right do not.
		leftButton = createButton("left-button", 70, 90, true);
		downButton = createButton("down-button", 190, 90, true);
		rightButton = createButton("right-button", 310, 90, true);
		dashButton = createButton("dash-button", 970, 90, false);
		fireButton = createButton("fire-button", 1090, 90, false);
		jumpButton = createButton("jump-button", 1210, 90, false);
		// The pause button belongs to the same button list, so it slides off screen together with
		// the others. Only its click does anything.
		Button pauseButton = createButton("pause", 70, 750, false);
		pauseButton.setOnButtonListener(new ButtonListener() {
			@Override
			public void onClick(Button button) {
				showPause();
			}

			@Override
			public void onTouchDown(Button button) {
			}

			@Override
			public void onTouchUp(Button button) {
			}

			@Override
			public void onDoubleTouch(Button button) {
			}
		});
	}

	private static Sprite createCenteredSprite(String name) {
		Sprite sprite = atlas.createSprite(name);
		sprite.setOrigin(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f);
		return sprite;
	}

	private Button createButton(String sprite, float x, float y, boolean slide) {
		Button button = new Button(sprite, x, y, 1.2f, 1.2f);
		button.setSlideInOutMode(slide);
		// Registering the button in buttons is what gives it touches and draws it in drawMatch.
		buttons.add(button);
		return button;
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
		// Particle gets the largest pool sizes because a single death adds 30 particles at once.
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
		// Every menu change through this method also switches back to the menu music.
		MusicManager.getMusicManager().setNextMusic(MusicManager.getMusicManager().menuMusic, 1f, Interpolation.linear);
	}

	/**
	 * The Back key closes a shown dialog first, then goes back in the menus, and pauses a match.
	 */
	private void back() {
		// Dialogs are checked in enum order, and the first one displayed takes the Back key.
		for (DialogEnum dialog : DialogEnum.values()) {
			if (DialogManager.getInstance().getDialog(dialog).isDisplayed) {
				DialogManager.getInstance().getDialog(dialog).back();
				return;
			}
		}
		// A match pauses only when the menus had nothing to go back to.
		if (!menuManager.back() && inMatch) {
			showPause();
		}
	}

	private void showPause() {
		pauseMenu.setServerInfo(serverInfo);
		// -1 is passed as the last argument here and in updatePlayers.
		pauseMenu.updatePlayerMap(playerMap, playerId, -1);
		pauseMenu.setLocked(locked);
		menuManager.show(MenuEnum.PAUSE_MENU);
		// Slides the touch buttons 250 units down over half a second. Closing the menu with code
		// 8, or on packets 6 and 21, slides them back with the reverse offsets.
		buttons.translateBy(0, 0, 0, -250, 0.5f);
		// Only the host sends packet 15, with 0 here and with 1 when code 8 resumes.
		if (server) {
			sendMessage(15, (short) 0);
		}
	}

	@Override
	public void onClick(int actionCode) {
		switch (actionCode) {
		// Code 0 hosts a LAN match and code 7 a training match. Code 1 clears the search list and
		// starts discovery with no address, while code 2 starts it with the text typed in the
		// search menu.
		case 0:
			host(false);
			break;
		case 1:
			searchMenu.clear();
			showMenu(MenuEnum.SEARCH_MENU);
			startDiscovery(null);
			break;
		case 2:
			startDiscovery(searchMenu.getText());
			break;
		case 3:
			// Settings are saved only when code 3 is pressed while the settings menu is shown,
			// before the match is left.
			if (settingsMenu.isDisplayed) {
				saveSettings();
			}
			stopDiscovery();
			leaveMatch();
			showMenu(MenuEnum.WELCOME_MENU);
			break;
		case 4:
			// Code 4 sends packet 11 with the admin id, and only the host sends it.
			if (server) {
				sendMessage(11, serverRunnable.getAdminId());
			}
			break;
		case 5:
		case 10:
			leaveMatch();
			showMenu(MenuEnum.WELCOME_MENU);
			break;
		case 6:
			Gdx.app.exit();
			break;
		case 7:
			host(true);
			break;
		case 8:
			menuManager.hide();
			menuManager.showAd(false);
			buttons.translateBy(0, -250, 0, 0, 0.5f);
			if (server) {
				sendMessage(15, (short) 1);
			}
			break;
		case 9:
			showMenu(MenuEnum.SETTINGS_MENU);
			break;
		// Codes 11 and 12 send packet 18 with 1 or 0, and code 13 sends the chosen difficulty as
		// packet 14.
		case 11:
			sendMessage(18, (short) 1);
			break;
		case 12:
			sendMessage(18, (short) 0);
			break;
		case 13:
			sendMessage(14, (short) settingsMenu.getDifficulty());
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

	private void sendMessage(int packetId, short... datas) {
		// Without a client the message is dropped without any error.
		if (network != null) {
			network.addNetworkRequest(packetId, PacketFactory.createNewMessageBuffer(datas));
		}
	}

	/**
	 * Starts the match server on this device and joins it; training needs no LAN and is not
	 * announced on it.
	 */
	private void host(boolean training) {
		// Training uses the offline address. A LAN match needs an address on an active class C, A
		// or B network, and without one the Wi-Fi dialog is shown instead.
		String ip = training ? NetworkTools.getOfflineAddress() : getLanAddress();
		if (ip == null) {
			DialogManager.getInstance().show(DialogEnum.WIFI_ONLY_DIALOG);
			return;
		}
		ServerInfo info = new ServerInfo(settingsMenu.getName(), ip, GAME_PORT, false, VERSION, 0, false);
		serverRunnable.start(info, !training);
		// Nothing changes on failure; server and training are set only after the runner reports
		// that it is running.
		if (!serverRunnable.isRunning()) {
			DialogManager.getInstance().show(DialogEnum.SERVER_ISSUE_DIALOG);
			return;
		}
		server = true;
		this.training = training;
		join(info);
	}

	private static String getLanAddress() {
		// Classes are tried in the order C, A, B, and the first active one gives the address.
		NetworkTools.NetworkClass[] classes = {NetworkTools.NetworkClass.C, NetworkTools.NetworkClass.A, NetworkTools.NetworkClass.B};
		for (NetworkTools.NetworkClass networkClass : classes) {
			if (NetworkTools.isNetworkClassActive(networkClass)) {
				return NetworkTools.getLocalAddress(networkClass);
			}
		}
		return null;
	}

	@Override
	public void onServerClick(ServerInfo serverInfo) {
		stopDiscovery();
		join(serverInfo);
	}

	/**
	 * Connects to the server through the loading menu; the player joins once the server gives it
	 * an id, and the match starts on the server's acceptance.
	 */
	private void join(ServerInfo info) {
		serverInfo = info;
		// The ids are reset before connecting, so getPlayerId and getServerId answer -1 until
		// packet 22 arrives.
		playerId = -1;
		serverId = -1;
		finished = false;
		showMenu(MenuEnum.LOADING_MENU);
		connect();
	}

	private void connect() {
		// Called again by resume, which creates a new client and a new set of listeners.
		network = NetworkClient.create(serverInfo, this);
		network.on(22, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				// A player that already played this match comes back with its saved state.
				boolean restore = inMatch && uuid == playerId;
				// This must come after the restore test, which compares the new uuid against the
				// previous id.
				playerId = uuid;
				serverId = (Integer) args[0];
				// The reply is packet 23 for a returning player and packet 5 for a new one. Both
				// carry the saved name and colour index.
				network.addNetworkRequest(restore ? 23 : 5, PacketFactory.createNewPlayerBuffer(settingsMenu.getName(), (short) settingsMenu.getColorIndex()));
				return null;
			}
		});
		// Each id in the list is forwarded with its first argument, or null when the call has
		// none. packetId is final so each listener keeps its own id.
		for (final int packetId : new int[] {2, 6, 7, 8, 10, 13, 16, 19, 20, 21, 26}) {
			network.on(packetId, new Network.Listener() {
				@Override
				public NetworkRequest[] call(int uuid, Object... args) {
					onPacket(packetId, args.length > 0 ? args[0] : null);
					return null;
				}
			});
		}
	}

	private void onPacket(int packetId, Object data) {
		switch (packetId) {
		case 2:
			// The client keeps trying to reconnect, and comes back with RESTORE_PLAYER.
			reconnecting = SERVER_WAIT;
			menuManager.show(MenuEnum.LOADING_MENU);
			break;
		case 6:
			// The first packet 6 starts the match: the menus close, the buttons slide in, the game
			// music starts, and hands point at x 190 and 1090, the down and fire buttons. In
			// training the difficulty is sent at once.
			if (!inMatch) {
				inMatch = true;
				menuManager.hide();
				menuManager.showAd(false);
				buttons.translateBy(0, -250, 0, 0, 0.5f);
				MusicManager.getMusicManager().setNextMusic(MusicManager.getMusicManager().gameMusic, 1f, Interpolation.linear);
				animations.addElement(HandAnimation.obtain().init(190, 220, true, 1f, 3f));
				animations.addElement(HandAnimation.obtain().init(1090, 220, false, 1f, 3f));
				if (training) {
					sendMessage(14, (short) settingsMenu.getDifficulty());
				}
			} else if (reconnecting > 0) {
				reconnecting = 0;
				menuManager.hide();
				menuManager.showAd(false);
			}
			break;
		case 7:
			updatePlayers((UpdatePlayers) data);
			break;
		case 8:
			updateWorld((Packet) data);
			break;
		case 10:
			updateScores((Message) data);
			break;
		case 13:
			// The first two values are the death position, which is used for 30 particles, the
			// death animation and the hurt sound.
			Message death = (Message) data;
			explode(death.datas(0), death.datas(1), 30);
			messages.addElement(Animation.obtain().init(deathAnimation, death.datas(0), death.datas(1)));
			SoundManager.getSoundManager().fxHurt.playAt(soundPosition.set(death.datas(0), death.datas(1)));
			break;
		case 16:
			Message state = (Message) data;
			// The second value is 1 when the match is locked. The first value 2 shows the winner,
			// and finished keeps repeated packets from showing it again.
			locked = state.datas(1) == 1;
			if (pauseMenu.isDisplayed && server) {
				pauseMenu.setLocked(locked);
			}
			if (state.datas(0) == 2 && !finished) {
				showWinner();
			}
			break;
		case 19:
			leaveWithDialog(DialogEnum.LOCK_DIALOG);
			break;
		case 20:
			// The kick applies only when the first value equals this player's id cut to 16 bits,
			// since message data are int16.
			if (((Message) data).datas(0) == (short) playerId) {
				leaveWithDialog(DialogEnum.KICK_DIALOG);
			}
			break;
		case 21:
			serverId = ((Message) data).datas(0);
			// A new server id closes the winner or pause menu and slides the buttons back in.
			if (winnerMenu.isDisplayed || pauseMenu.isDisplayed) {
				menuManager.hide();
				menuManager.showAd(false);
				buttons.translateBy(0, -250, 0, 0, 0.5f);
			}
			break;
		case 26:
			leaveWithDialog(DialogEnum.SERVER_FULL);
			break;
		default:
			break;
		}
	}

	private void updatePlayers(UpdatePlayers players) {
		// The map is rebuilt from scratch with new elements each time, so every per-player field
		// comes from this packet.
		playerMap.clear();
		names.clear();
		// One UpdatePlayer is reused as a view over each entry in turn.
		UpdatePlayer up = new UpdatePlayer();
		for (int i = 0; i < players.playersLength(); i++) {
			players.players(up, i);
			PlayerElement pe = new PlayerElement(up.id(), up.name(), up.color(), up.group(), up.isbot());
			pe.score = up.score();
			pe.x = up.x();
			pe.y = up.y();
			pe.state = up.state();
			pe.life = up.life();
			pe.createSprite();
			// Only this client's own bird shows the cursor.
			if (pe.uuid == playerId) {
				pe.showCursor();
			}
			playerMap.put(pe.uuid, pe);
			names.addPlayer(pe);
		}
		names.sort();
		if (pauseMenu.isDisplayed) {
			pauseMenu.updatePlayerMap(playerMap, playerId, -1);
		}
	}

	/**
	 * A world packet means the match runs, so an end state still queued before a restart cannot
	 * bring the winner menu back.
	 */
	private void updateWorld(Packet packet) {
		finished = false;
		Ball b = packet.ball();
		// Without ball data the ball keeps its last position.
		if (b != null) {
			ball.x = b.x();
			ball.y = b.y();
			ball.angle = b.angle();
			ball.update();
		}
		RefreshPlayer rp = new RefreshPlayer();
		for (int i = 0; i < packet.playersLength(); i++) {
			packet.players(rp, i);
			PlayerElement pe = playerMap.get(rp.id());
			// A refresh for an id not yet in the map is ignored until the next players packet adds
			// it.
			if (pe != null) {
				pe.x = rp.x();
				pe.y = rp.y();
				pe.score = rp.score();
				pe.directionX = rp.directionx();
				pe.directionY = rp.directiony();
				pe.speed = rp.speed();
				pe.state = rp.state();
				pe.life = rp.life();
				pe.respawnTimer = rp.respawntimer();
				pe.update();
			}
		}
		names.sort();
		Bullet bullet = new Bullet();
		bulletCount = packet.bulletsLength();
		for (int i = 0; i < bulletCount; i++) {
			packet.bullets(bullet, i);
			// Elements are appended only when the packet has more bullets than ever before. For
			// example, 3 stored and 5 received appends two; 2 received afterwards leaves 5 stored
			// but draws only 2.
			if (i == bullets.size) {
				bullets.add(new BulletElement());
			}
			bullets.get(i).init(bullet.x(), bullet.y(), bullet.angle(), bullet.color());
		}
		BulletParticle particle = new BulletParticle();
		for (int i = 0; i < packet.particlesLength(); i++) {
			packet.particles(particle, i);
			// Each bullet particle from the server becomes a burst of 6 local particles.
			explode(particle.x(), particle.y(), 6);
		}
		EventPacket event = new EventPacket();
		for (int i = 0; i < packet.eventsLength(); i++) {
			packet.events(event, i);
			playEvent(event);
		}
		locked = packet.lock();
		duration = packet.duration();
		if (pauseMenu.isDisplayed && server) {
			pauseMenu.setLocked(locked);
		}
	}

	/**
	 * Fire and hit events carry a position in physics units (0.06 per pixel); a ball bounce
	 * carries its strength.
	 */
	private void playEvent(EventPacket event) {
		// Only events of type 0 play anything.
		if (event.type() != 0) {
			return;
		}
		SoundManager soundManager = SoundManager.getSoundManager();
		// Dividing by 0.06 turns physics units into pixels, so x 30 becomes 500. Y is fixed at
		// mid-height, so only x varies between events.
		soundPosition.set(event.x() / 0.06f, HALF_HEIGHT);
		switch (event.id()) {
		case 0:
			soundManager.fxFlap.playAt(soundPosition);
			break;
		case 1:
			soundManager.fxPop.playAt(soundPosition);
			// The bump popup appears at the event's x, 100 units below the top edge.
			animations.addElement(PopupAnimation.obtain().init(bumpSprite, soundPosition.x, HEIGHT - 100, 2f, 0f, 0.5f));
			break;
		case 2:
			// The strength gives the volume: 20 gives 0.5, 4 is raised to 0.2 and 60 is capped at
			// 1.
			soundManager.fxBallHit.play(MathUtils.clamp(event.x() / 40f, 0.2f, 1f));
			break;
		default:
			break;
		}
	}

	private void explode(float x, float y, int count) {
		for (int i = 0; i < count; i++) {
			// Each particle gets random values in -4..4 and 0..6, so no two bursts look alike.
			animations.addElement(Particle.obtain().init(particleSprite, x, y, MathUtils.random(-4f, 4f), MathUtils.random(0f, 6f), 0f, -15f, 0f, 0.6f));
		}
	}

	private void updateScores(Message message) {
		// It is a goal when the third value is not 2 and either score changed. For example, 1-0
		// followed by 1, 1, 0 is a goal for group 1, while 1, 1, 2 only stores the scores.
		boolean goal = message.datas(2) != 2 && (message.datas(0) != scores[0] || message.datas(1) != scores[1]);
		scores[0] = message.datas(0);
		scores[1] = message.datas(1);
		scores[2] = message.datas(2);
		if (goal && inMatch) {
			// The scoring group is the one whose side the ball did not leave.
			int scoringGroup = scores[2] == 0 ? 1 : 0;
			PlayerElement scorer = null;
			// The scorer is the player with the highest score in the scoring group, and a tie
			// keeps the first one found. With no such player no goal message appears, but the
			// celebration still plays.
			for (PlayerElement pe : playerMap.values()) {
				if (pe.group == scoringGroup && (scorer == null || pe.score > scorer.score)) {
					scorer = pe;
				}
			}
			if (scorer != null) {
				messages.addElement(GoalMessage.obtain().init(scorer));
			}
			animations.accelerateAnimations();
			celebrate(monkeyLeft, scores[0], 200, true);
			celebrate(monkeyRight, scores[1], WIDTH - 200, false);
			for (CrowdElement ce : crowd) {
				ce.animate(40f, MathUtils.random(0f, 0.3f), 2f);
			}
			SoundManager.getSoundManager().fxCrowd.play();
		}
	}

	/**
	 * A monkey drops in over the field with its side's score, swinging, then goes back up.
	 */
	private void celebrate(Sprite monkey, int score, float x, boolean left) {
		// Scores above 10 reuse number sprite 10; for example, 12 shows 10.
		Sprite number = atlas.createSprite("number", Math.min(score, 10));
		number.setOrigin(number.getWidth() * 0.5f, number.getHeight() * 0.5f);
		animations.addElement(MonkeyAnimation.obtain().init(monkey, number, x, HEIGHT + 150, 300, 0.3f, 2.5f, left));
		animations.addElement(RotationAnimation.obtain().init(monkey, 0, left ? 15 : -15, 0, 0.3f, 2.5f));
	}

	private void showWinner() {
		finished = true;
		keepTrainingScore();
		buttons.translateBy(0, 0, 0, -250, 0.5f);
		animations.addElement(FinishAnimation.obtain().init(finishSprite, HALF_WIDTH, HALF_HEIGHT, 0f, 1f));
		// Group 0 wins only with a strictly higher left score; otherwise group 1's players go to
		// the winner menu.
		int winnerGroup = scores[0] > scores[1] ? 0 : 1;
		winnerMenu.updatePlayerMap(playerMap, winnerGroup);
		menuManager.show(MenuEnum.WINNER_MENU);
		PlayerElement me = playerMap.get(playerId);
		// If this client's bird is not in the map, the loser sound plays.
		if (me != null && me.group == winnerGroup) {
			SoundManager.getSoundManager().fxWinner.play();
		} else {
			SoundManager.getSoundManager().fxLoser.play();
		}
	}

	/**
	 * Leaves after the network update that brought the refusal, since leaving disposes the client.
	 */
	private void leaveWithDialog(final DialogEnum dialog) {
		// The posted runnable runs on the render thread before the next frame, after the current
		// network update has returned.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				leaveMatch();
				showMenu(MenuEnum.WELCOME_MENU);
				DialogManager.getInstance().show(dialog);
			}
		});
	}

	/**
	 * Leaves the match, stopping the server when this device hosts it.
	 */
	private void leaveMatch() {
		// The training score must be kept first, while training is still set and the player map
		// still holds this player.
		keepTrainingScore();
		training = false;
		if (network != null) {
			NetworkClient.dispose();
			network = null;
		}
		// The server is stopped only when this device hosts it.
		if (server) {
			serverRunnable.stop();
			server = false;
		}
		inMatch = false;
		reconnecting = 0;
		playerMap.clear();
		names.clear();
		bulletCount = 0;
		// Scores go back to 0, 0 and the no-goal value 2, matching their initial values.
		scores[0] = 0;
		scores[1] = 0;
		scores[2] = 2;
	}

	/**
	 * A training score is kept when it is the best one.
	 */
	private void keepTrainingScore() {
		PlayerElement me = playerMap.get(playerId);
		// The welcome menu reports whether the score is a new best, and only then is it written to
		// preferences.
		if (training && me != null && welcomeMenu.setTrainingScore(me.score)) {
			preferences.putInteger("trainingScore", me.score);
			preferences.flush();
		}
	}

	private void startDiscovery(String ip) {
		// The discovery client is created on first search and reused afterwards.
		if (broadcastClient == null) {
			broadcastClient = new BroadcastClient(this);
		}
		broadcastClient.startDiscovery(ip);
	}

	private void stopDiscovery() {
		if (broadcastClient != null) {
			broadcastClient.stopDiscovery();
		}
	}

	@Override
	public void onSearchingServerStarted() {
		searchMenu.showLoader(true);
	}

	@Override
	public void onSearchingServerStopped() {
		searchMenu.showLoader(false);
	}

	@Override
	public void onServerFound(ServerInfo si) {
		searchMenu.addServerInfo(si);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		MusicManager.getMusicManager().update(delta);
		if (broadcastClient != null) {
			broadcastClient.update();
		}
		// When the wait runs out, leaving is posted once; the leave resets reconnecting, so it
		// does not fire again.
		if (reconnecting > 0) {
			reconnecting -= delta;
			if (reconnecting <= 0) {
				leaveWithDialog(DialogEnum.SERVER_ISSUE_DIALOG);
			}
		}
		if (network != null) {
			if (inMatch) {
				// dx is right minus left, so holding both gives 0. The pressed value is a bit set
				// with jump 1, fire 2 and dash 4; jump with dash gives 5.
				short dx = (short) ((rightButton.down ? 1 : 0) - (leftButton.down ? 1 : 0));
				short dy = (short) (downButton.down ? -1 : 0);
				short pressed = (short) ((jumpButton.down ? 1 : 0) | (fireButton.down ? 2 : 0) | (dashButton.down ? 4 : 0));
				// The shared builder is cleared before each control message is built.
				controlBuilder.clear();
				network.addOrReplaceNetworkRequest(9, PacketFactory.createNewMessageBuffer(controlBuilder, dx, dy, pressed));
			}
			network.update();
		}
		// The match is drawn before the stage, so menus and dialogs appear above it.
		if (inMatch) {
			drawMatch(delta);
		}
		stage.act(delta);
		stage.draw();
	}

	private void drawMatch(float delta) {
		Batch batch = stage.getBatch();
		batch.setProjectionMatrix(stage.getCamera().combined);
		batch.begin();
		// Layers are drawn back to front: sky, clouds, grass, walls, crowd, ball, players,
		// bullets, effects, names, then the score, the time and the buttons last.
		fill(batch, SKY, 0, 0, WIDTH, HEIGHT);
		clouds.update(delta);
		clouds.draw(batch);
		fill(batch, GRASS, 0, 0, WIDTH, 180);
		fill(batch, GRASS, 0, 180, 146, 111);
		fill(batch, GRASS, 1134, 180, 146, 111);
		// Each wall is 100 units wide and runs from y 495 to the top edge, at both sides of the
		// field.
		fill(batch, WALL, 0, 495, 100, HEIGHT - 495);
		fill(batch, WALL, 1180, 495, 100, HEIGHT - 495);
		for (CrowdElement ce : crowd) {
			ce.update(delta);
			ce.draw(batch);
		}
		ball.draw(batch);
		for (PlayerElement pe : playerMap.values()) {
			pe.draw(batch);
		}
		for (int i = 0; i < bulletCount; i++) {
			bullets.get(i).draw(batch);
		}
		animations.update(delta);
		animations.draw(batch);
		messages.update(delta);
		messages.draw(batch);
		names.draw(batch);
		String score = scores[0] + " - " + scores[1];
		// Both texts are centred on x 640 by subtracting half their measured width.
		CommonRes.uiFont.draw(batch, score, HALF_WIDTH - UITools.computeFontWidth(CommonRes.uiFont, score) * 0.5f, HEIGHT - 10);
		String time = durationFormat.formatDuration(duration);
		CommonRes.uiSmallFont.draw(batch, time, HALF_WIDTH - UITools.computeFontWidth(CommonRes.uiSmallFont, time) * 0.5f, HEIGHT - 60);
		buttons.update(delta);
		buttons.draw(batch);
		batch.end();
	}

	private void fill(Batch batch, Color color, float x, float y, float width, float height) {
		// A single white sprite is tinted and stretched for every solid rectangle.
		white.setColor(color);
		white.setBounds(x, y, width, height);
		white.draw(batch);
	}

	@Override
	public void pause() {
		// Going to the background pauses the hosted server and drops the client; the client is
		// rebuilt in resume only during a match.
		if (server) {
			serverRunnable.pause();
		}
		if (network != null) {
			NetworkClient.dispose();
			network = null;
		}
	}

	@Override
	public void resume() {
		if (server) {
			serverRunnable.resume();
		}
		if (inMatch) {
			connect();
			// The host's world waits, paused, for the pause menu's resume.
			showPause();
		}
	}

	@Override
	public void resize(int width, int height) {
		// true centres the camera on the 1280x800 area after each resize.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void dispose() {
		// Discovery and the match are stopped before the menus and the stage are freed. Assets are
		// unloaded last because the stage's skin uses the atlas.
		stopDiscovery();
		leaveMatch();
		MenuManager.dispose();
		stage.dispose();
		unloadAssets();
	}

	/**
	 * The network client reads both ids through IdProvider; both are -1 until packet 22 arrives.
	 */
	@Override
	public int getPlayerId() {
		return playerId;
	}

	@Override
	public int getServerId() {
		return serverId;
	}
}
