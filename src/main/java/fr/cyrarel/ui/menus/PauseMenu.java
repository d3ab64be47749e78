/*
 * Builds the pause panel: a title, a scrolling player list under the server's name and address,
 * music and effect mute toggles, and buttons that report action codes through the click listener.
 * init builds every actor, and setServerInfo, updatePlayerMap and setLocked must come after it
 * because they fill or change those actors. On each call, show lays out the bottom buttons from
 * right to left and adds the restart and lock controls only on the host. updatePlayerMap rebuilds
 * the list from a player map, sorted by the shared winner comparator.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntMap.Values;

import fr.cyrarel.audio.MusicManager;
import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.udp.NetworkClient;
import fr.cyrarel.tools.PlayerComparator;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.CheckableScaleButtonGroup;
import fr.cyrarel.ui.ImageScaleButton;
import fr.cyrarel.ui.UiAction;
import fr.cyrarel.ui.UiAction.Direction;
import fr.cyrarel.ui.screens.GameScreen;

public class PauseMenu extends Menu {
	private Group menuGroup;

	private CheckableScaleButtonGroup musicButton;
	private CheckableScaleButtonGroup fxsButton;
	private CheckableScaleButtonGroup lockButton;
	private ImageScaleButton exitButton;
	private ImageScaleButton restartServerButton;
	private ImageScaleButton resumeButton;
	private Table playersTable;
	
	Label nameLabel;
	Label adresseLabel;


	private Group playersGroup;
	/**
	 * The host gets a bot-creation row only while the list holds fewer bots than this.
	 */
	private int MAX_BOT_SIZE = 1;

	/**
	 * Reused on each update; it is cleared before it is refilled.
	 */
	Array<PlayerElement> players = new Array<PlayerElement>();


	public PauseMenu(Direction in, Direction out, boolean showAd) {
		super(in, out, showAd);
	}

	@Override
	public void init(Skin skin, OnMenuClickListener onClickListener) {
		super.init(skin, onClickListener);
		initialize();
	}

	public void setServerInfo(final ServerInfo serverInfo) {
		String serverName;
		// A standalone server shows its bare name; any other server is formatted through the
		// "home" entry.
		if (serverInfo.standalone) {
			serverName = serverInfo.name;
		} else {
			serverName = GameScreen.i18Bundle.format("home", serverInfo.name);
		}

		nameLabel.setText(serverName);
		nameLabel.setSize(nameLabel.getPrefWidth(), nameLabel.getPrefHeight());
		// On the host the name starts at 120, leaving room for the lock button at x 24; elsewhere
		// it starts at 24.
		nameLabel.setPosition((GameScreen.isServer()) ? 120 : 24, 360);
		
		adresseLabel.setText(GameScreen.i18Bundle.format("location", serverInfo.ip));
		adresseLabel.setSize(adresseLabel.getPrefWidth(), adresseLabel.getPrefHeight());
		// The address sits 15 px to the right of the name and 30 px below it. Sizing each label to
		// its preferred size first makes its bounds match the new text.
		adresseLabel.setPosition(nameLabel.getX() + 15, 330);
		
	}

	@Override
	public void initialize() {
		super.initialize();

		menuGroup = new Group();
		Drawable image = skin.getDrawable("menu-background");
		Image background = new Image(image);
		background.setSize(960, 725);
		menuGroup.addActor(background);

		Label titleLabel = UITools.createTitleLabel(GameScreen.i18Bundle.get("pause"));
		// Centres the title inside the 960-wide panel, not across the screen.
		titleLabel.setPosition((background.getWidth()-titleLabel.getWidth()) * 0.5f, 585);
		menuGroup.addActor(titleLabel);

		playersGroup = new Group();
		background = new Image(skin.getDrawable("menu-background"));
		background.setSize(870, 425);
		playersGroup.addActor(background);
		// The scroll pane fills the lower 280 px of this 870x425 box, which leaves the area above
		// it for the name, the address and the lock button.
		playersGroup.setPosition(40, 140);

		playersTable = new Table(skin);
		ScrollPane scrollPane = UITools.createScrollPaneWithoutBackground(skin, playersTable);
		scrollPane.setSize(850, 280);
		// Keeps the scroll bars visible instead of letting them fade out.
		scrollPane.setFadeScrollBars(false);
		scrollPane.setPosition(0, 30);
		playersGroup.addActor(scrollPane);
		menuGroup.addActor(playersGroup);

		// Not attached here; show adds it to the players box only on the host.
		lockButton = new CheckableScaleButtonGroup(skin, "unlock", "lock", 1.02f);
		lockButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Reports 12 when checked and 11 otherwise. This listener does not change the
				// checked state; setLocked sets it from outside.
				onClickListener.onClick((lockButton.isChecked)?12:11);
				SoundManager.getSoundManager().fxTap.play();
			}
		});


		musicButton = new CheckableScaleButtonGroup(skin, "musicOn", "musicOff", 1.02f);
		musicButton.setPosition(44, 35);
		musicButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Checked means muted. The toggle flips itself and passes the new state on to the
				// music manager.
				musicButton.setChecked(!musicButton.isChecked);
				MusicManager.getMusicManager().setMute(musicButton.isChecked);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		menuGroup.addActor(musicButton);

		fxsButton = new CheckableScaleButtonGroup(skin, "fxsOn", "fxsOff", 1.02f);
		fxsButton.setPosition(172, 35);
		fxsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				fxsButton.setChecked(!fxsButton.isChecked);
				SoundManager.getSoundManager().setMute(fxsButton.isChecked);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		menuGroup.addActor(fxsButton);

		// Both labels start empty and get their text from setServerInfo.
		nameLabel = new Label("", new LabelStyle(CommonRes.uiMediumFont, Color.WHITE));
		adresseLabel = new Label("", new LabelStyle(CommonRes.uiSmallFont, Color.WHITE));
		playersGroup.addActor(nameLabel);
		playersGroup.addActor(adresseLabel);

		// This is only the first placement: show slides the panel to y 45.
		menuGroup.setPosition(160, 100);
		addActor(menuGroup);

		exitButton = UITools.createImageScaleButton(skin, "exit", 1.1f);
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Code 5 is also what back reports.
				onClickListener.onClick(5);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		menuGroup.addActor(exitButton);

		restartServerButton = UITools.createImageScaleButton(skin, "restart", 1.1f);
		restartServerButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickListener.onClick(4);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		// Added on every host and client; show removes it again when the game is not the host.
		menuGroup.addActor(restartServerButton);

		resumeButton = UITools.createImageScaleButton(skin, "resume", 1.1f);
		resumeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickListener.onClick(8);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		menuGroup.addActor(resumeButton);
	}

	@Override
	public void show(Group parent) {

		UiAction.translateIn(menuGroup, 1, Direction.UP, 160, 45, Interpolation.linear);

		// Buttons are placed from right to left, 135 px apart. On the host that gives resume at
		// 787, restart at 652 and exit at 517; elsewhere exit moves to 652.
		float x = 787;
		resumeButton.setPosition(x, 35);

		if (GameScreen.isServer()) {
			restartServerButton.setPosition(x-=135, 35);
			lockButton.setPosition(24, 325);
			menuGroup.addActor(restartServerButton);
			playersGroup.addActor(lockButton);
		} else {
			menuGroup.removeActor(restartServerButton);
			playersGroup.removeActor(lockButton);
		}
		exitButton.setPosition(x-=135, 35);

		// Reads the mute states each time the menu is shown, so the toggles match changes made
		// elsewhere.
		fxsButton.setChecked(SoundManager.getSoundManager().isMute());
		musicButton.setChecked(MusicManager.getMusicManager().isMute());

		super.show(parent);
	}


	public void updatePlayerMap(IntMap<PlayerElement> playerMap, int currentPlayerUUID, int winnerGroup) {
		// Clears both the table and the buffer, so each call rebuilds the list from scratch.
		playersTable.clear();
		players.clear();
		
		Values<PlayerElement> values = playerMap.values();
		// The comparator is a shared static, so the winner group set here also applies wherever
		// else it is used.
		PlayerComparator.WINNER_COMPARATOR.setWinnerGroup(winnerGroup);
		while (values.hasNext) {
			players.add(values.next());
			// Sorting after each addition ends in the same order as one sort after the loop.
			players.sort(PlayerComparator.WINNER_COMPARATOR);
		}

		int i;
		int botSize = 0;
		for (i = 0; i< players.size; i++) {
			PlayerElement pe = players.get(i);
			if (pe.isBot) {
				botSize++;
			}
			// Each 110-high item sits in a 125-high cell, which spaces the rows apart.
			playersTable.add(createPlayerItem(skin, pe, currentPlayerUUID, 810, 110)).size(810, 125).padLeft(6).row();
		}

		// The host with no bot yet gets the bot row instead of placeholders. Otherwise, empty
		// placeholders pad the list to two rows: one player gives one placeholder, none gives two,
		// and two or more give none.
		if (GameScreen.isServer() && (botSize < MAX_BOT_SIZE)) {
			playersTable.add(createBotItem(skin, 810, 110)).size(810, 125).padLeft(6).row();
		} else {
			for (i = players.size; i<2; i++) {
				Image back = new Image(skin.getDrawable("menu-background-disabled"));
				// Black at alpha 0.05, so each placeholder is only a faint slot.
				back.setColor(0, 0.0f, 0, 0.05f);
				playersTable.add(back).size(805, 105).padLeft(12).padTop(10).row();
			}
		}
	}

	public Group createBotItem(Skin skin, int width, int height) {
		Group group = new Group();

		Image background = new Image(skin.getDrawable("menu-background"));
		background.setSize(width, height);
		group.addActor(background);

		LabelStyle labelStyle = new LabelStyle(CommonRes.uiFont, Color.WHITE);
		Label nameLabel = new Label(GameScreen.i18Bundle.get("create_bot"), labelStyle);
		nameLabel.setPosition(120, (height-nameLabel.getHeight()) * 0.5f);

		Group birdGroup = UITools.createBirdGroup(skin, UITools.BOT_COLOR);
		birdGroup.setPosition(20, 20);

		ImageScaleButton createBotButton = UITools.createImageScaleButton(skin, "add", 1.1f);
		createBotButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Code 13 asks for a bot; the button sits 20 px from the right edge and is centred
				// vertically.
				onClickListener.onClick(13);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		createBotButton.setPosition(width - createBotButton.getWidth() - 20, (height-createBotButton.getHeight()) * 0.5f);


		group.addActor(birdGroup);
		group.addActor(nameLabel);
		group.addActor(createBotButton);
		return group;
	}

	public static Group createPlayerItem(Skin skin, final PlayerElement pe, int currentPlayerUUID, int width, int height) {
		Group group = new Group();

		Image background = new Image(skin.getDrawable("menu-background"));
		background.setSize(width, height);
		group.addActor(background);

		LabelStyle labelStyle = new LabelStyle(CommonRes.uiFont, Color.WHITE);
		Label nameLabel = new Label(pe.name, labelStyle);
		nameLabel.setPosition(120, (height-nameLabel.getHeight()) * 0.5f);

		Label pointsLabel = new Label(GameScreen.i18Bundle.format("points", pe.score), labelStyle);


		// The host gets a kick button on every row except its own player's.
		if (GameScreen.isServer() && currentPlayerUUID != pe.uuid) {
			ImageScaleButton kickButton = UITools.createImageScaleButton(skin, "kick", 1.1f);
			kickButton.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Request 20 carries the player's uuid as a short, so uuids outside the short
					// range are truncated, and the host's admin id, which a player's kick needs.
					NetworkClient.getInstance().addNetworkRequest(20, PacketFactory.createNewMessageBuffer(new short[] {(short)pe.uuid, GameScreen.getAdminId()}));
					SoundManager.getSoundManager().fxTap.play();
				}
			});
			kickButton.setPosition(width - kickButton.getWidth() - 20, (height-kickButton.getHeight()) * 0.5f);
			group.addActor(kickButton);
			// With a kick button, the score sits 20 px to its left; without one, the score sits 30
			// px from the right edge.
			pointsLabel.setPosition(kickButton.getX() - pointsLabel.getWidth() - 20, (height-pointsLabel.getHeight()) * 0.5f);

		} else {
			pointsLabel.setPosition(width - pointsLabel.getWidth() - 30, (height-pointsLabel.getHeight()) * 0.5f);
		}

		// Bots are drawn in the bot colour, whatever their own colour field holds.
		Group birdGroup = UITools.createBirdGroup(skin, pe.isBot?UITools.BOT_COLOR:pe.color);
		birdGroup.setPosition(20, 20);


		group.addActor(birdGroup);
		group.addActor(nameLabel);
		group.addActor(pointsLabel);
		return group;
	}

	public void setLocked(boolean locked) {
		// Brings the lock toggle in line with the real lock state, since a click only reports a
		// code.
		lockButton.setChecked(locked);
	}

	@Override
	public void hide(Group parent) {
		clearActions();
		// The panel slides out over one second, the same time the base class waits before removing
		// the menu.
		UiAction.translateOut(menuGroup, 1, Direction.UP, 160, 45, Interpolation.linear);
		super.hide(parent);
	}

	@Override
	public void back() {
		onClickListener.onClick(5);
	}

}
