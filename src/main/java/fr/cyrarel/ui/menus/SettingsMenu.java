/*
 * Builds the options panel: a player name field, three mutually exclusive difficulty buttons, a
 * bobbing bird preview tinted with a selectable color, music and effect mute toggles, and OK and
 * back buttons that both report code 3 to the shared click listener. The owner reads and writes
 * these choices through getName/setName, getColorIndex/setColorIndex and
 * getDifficulty/setDifficulty, all of which need initialize to have built the widgets first. A
 * toggle click applies its mute setting to the audio manager at once, and show copies the
 * managers' current state back onto the toggles.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import fr.cyrarel.audio.MusicManager;
import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.CheckableScaleButtonGroup;
import fr.cyrarel.ui.ImageScaleButton;
import fr.cyrarel.ui.MaxWidthFieldFilter;
import fr.cyrarel.ui.UiAction;
import fr.cyrarel.ui.screens.GameScreen;

public class SettingsMenu extends Menu {

	private Group menuGroup;
	private ImageScaleButton backButton;
	private TextField loginField;
	private CheckableScaleButtonGroup fxsButton;
	private CheckableScaleButtonGroup musicButton;
	private Image wingBird;
	private Image bodyBird;
	private ButtonGroup<TextButton> difficultyButtonGroup;
	/**
	 * Position in UITools.COLORS of the chosen tint, shared by the arrow buttons and
	 * setColorIndex; it starts at 0, and both arrows wrap it to stay inside the array.
	 */
	private int indexColor = 0;

	public SettingsMenu(UiAction.Direction in, UiAction.Direction out, boolean showAd) {
		super(in, out, showAd);
	}

	@Override
	public void init(Skin skin, OnMenuClickListener onClickListener) {
		super.init(skin, onClickListener);
		this.initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		// Horizontal slot counter: the login field sits at 1*210+20 = 230, and the difficulty
		// buttons use index 1, 2 and 3 to land at 230, 460 and 690, so the name field lines up
		// with the first difficulty button beside the 220-wide labels.
		int index = 1;
		// Menu
		menuGroup = new Group();
		Image background = new Image(skin.getDrawable("menu-background"));
		background.setSize(960, 725);
		menuGroup.addActor(background);

		// Title
		Label titleLabel = UITools.createTitleLabel(GameScreen.i18Bundle.get("options"));
		titleLabel.setPosition((background.getWidth() - titleLabel.getWidth()) * 0.5f, 585f);
		menuGroup.addActor(titleLabel);

		{
			// Sound toggles
			musicButton = new CheckableScaleButtonGroup(skin, "musicOn", "musicOff", 1.02f);
			musicButton.setPosition(44, 35);
			musicButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// A checked toggle means muted: the click flips the state and passes the new
					// value straight to the music manager.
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
					// Effects are muted or unmuted before the tap sound plays, so the tap goes
					// through the updated sound manager.
					SoundManager.getSoundManager().setMute(fxsButton.isChecked);
					SoundManager.getSoundManager().fxTap.play();
				}
			});
			menuGroup.addActor(fxsButton);
		}

		{
			// Player color
			Group birdGroup = new Group();
			// Add BIRD image
			Image footBird = new Image(skin.getDrawable("bird-big-foot"));
			footBird.setPosition(68, 0);
			Image mouthBird = new Image(skin.getDrawable("bird-big-mouth"));
			mouthBird.setPosition(137, 30);
			Image eyeBird = new Image(skin.getDrawable("bird-big-eye"));
			eyeBird.setPosition(110, 91);

			bodyBird = new Image(skin.getDrawable("bird-big-body"));
			bodyBird.setPosition(14, 13);
			wingBird = new Image(skin.getDrawable("bird-big-wing"));
			wingBird.setPosition(0, 80);
			
			// Only body and wing take the player color; foot, mouth and eye keep their skin
			// colors.
			Color color = UITools.getColor(indexColor);
			bodyBird.setColor(color);
			wingBird.setColor(color);
			
			// Every 0.1 seconds the wing's vertical scale changes sign, mirroring it across its
			// origin, which by default is its lower-left corner, so it reads as a flap.
			wingBird.addAction(Actions.forever(Actions.delay(0.1f, Actions.run(new Runnable() {
				@Override
				public void run() {
					wingBird.setScaleY(-wingBird.getScaleY());
				}
			}))));

			birdGroup.addActor(footBird);
			birdGroup.addActor(bodyBird);
			birdGroup.addActor(wingBird);
			birdGroup.addActor(mouthBird);
			birdGroup.addActor(eyeBird);

			birdGroup.setPosition(380, 140);
			// The whole bird rises 20 units and drops 20 back in two seconds per cycle, ending
			// where it began, so the loop never drifts.
			birdGroup.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 1f, Interpolation.bounceIn), Actions.moveBy(0, -20, 1f, Interpolation.bounceOut))));
			
			Group switchBirdGroup = new Group();
			
			ImageScaleButton leftButton = UITools.createImageScaleButton(skin, "left-button", 1.1f );
			leftButton.addListener( new ClickListener()  {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Going left from 0 wraps to the last color; any other index steps down by
					// one.
					indexColor = indexColor > 0 ? indexColor-1 : UITools.COLORS.length-1 ;
					setColorIndex(indexColor);
					SoundManager.getSoundManager().fxFlap2.play();
				}
			});
			switchBirdGroup.addActor(leftButton);
			
			ImageScaleButton rightButton = UITools.createImageScaleButton(skin, "right-button", 1.1f );
			rightButton.addListener( new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Pre-increment then modulo wraps past the end: with four colors, index 3
					// becomes 4 % 4 = 0.
					indexColor = ++indexColor%UITools.COLORS.length;
					setColorIndex(indexColor);
					SoundManager.getSoundManager().fxFlap2.play();
				}
			});
			// The arrows sit at x 0 and x 760 in a group placed at (20, 140), the same height as
			// the bird they flank.
			rightButton.setPosition(760, 0);
			switchBirdGroup.addActor(rightButton);
			
			switchBirdGroup.setPosition(20,140);

			menuGroup.addActor(birdGroup);
			menuGroup.addActor(switchBirdGroup);
		}

		{
			Group pseudoGroup = new Group();
			// Pseudo Label
			Group pseudoLabel = UITools.createGroupLabel(skin, "menu-background", GameScreen.i18Bundle.get("pseudo"), 220, 95);

			// Login field
			loginField = UITools.createTextField(skin, "Newbie");
			loginField.setSize(680, 95);
			loginField.setPosition(index*210+20, 0);
			loginField.setTextFieldFilter(new MaxWidthFieldFilter(80));
			loginField.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.getSoundManager().fxTap.play();
				}
			});

			pseudoGroup.addActor(pseudoLabel);
			pseudoGroup.addActor(loginField);

			pseudoGroup.setPosition(20, 470);
			menuGroup.addActor(pseudoGroup);
		}

		{
			// Difficulty
			Group difficultyGroup = new Group();

			Group difficultyLabel = UITools.createGroupLabel(skin, "menu-background", GameScreen.i18Bundle.get("difficulty"), 220, 95);

			// Buttons are added in the order easy, medium, hard, so their positions in the group
			// are the values 0, 1 and 2 used by setDifficulty and getDifficulty.
			difficultyButtonGroup = new ButtonGroup<TextButton>();
			TextButton easyButton = UITools.createTextButton(skin, "menu-background", GameScreen.i18Bundle.get("easy"));
			easyButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.getSoundManager().fxTap.play();
				}
			});
			easyButton.setPosition(index++*230, 0);
			easyButton.setSize(220, 95);
			difficultyButtonGroup.add(easyButton);

			TextButton normalButton = UITools.createTextButton(skin, "menu-background", GameScreen.i18Bundle.get("medium"));
			normalButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.getSoundManager().fxTap.play();
				}
			});
			normalButton.setPosition(index++*230, 0);
			normalButton.setSize(220, 95);
			difficultyButtonGroup.add(normalButton);

			TextButton difficultButton = UITools.createTextButton(skin, "menu-background", GameScreen.i18Bundle.get("hard"));
			difficultButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.getSoundManager().fxTap.play();
				}
			});
			difficultButton.setPosition(index++*230, 0);
			difficultButton.setSize(220, 95);
			difficultyButtonGroup.add(difficultButton);
			
			difficultyGroup.addActor(difficultyLabel);
			difficultyGroup.addActor(easyButton);
			difficultyGroup.addActor(normalButton);
			difficultyGroup.addActor(difficultButton);
			difficultyGroup.setPosition(20, 370);
			menuGroup.addActor(difficultyGroup);
		}

		{
			// Ok btn
			Group okButton = UITools.createTextScaleGroup(skin, "menu-background", "OK", 1.1f);
			okButton.setSize(220, 95);
			okButton.setPosition(700, 30);
			okButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// OK, the back button and back() all send code 3, so the listener handles the
					// three exits alike.
					onClickListener.onClick(3);
					SoundManager.getSoundManager().fxTap.play();
				}
			});
			menuGroup.addActor(okButton);
		}
		
		menuGroup.setPosition(160, 45);
		addActor(menuGroup);

		// Back button
		backButton = UITools.createImageScaleButton(skin, "back", 1.1f);
		backButton.setPosition(10, 710);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickListener.onClick(3);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		addActor(backButton);
	}

	@Override
	public void setName(String string) {
		loginField.setText(string);
	}

	@Override
	public String getName() {
		return loginField.getText();
	}

	public void setColorIndex(int colorIndex) {
		// Stores the index as given, so the arrow buttons continue from it, and retints body and
		// wing.
		indexColor = colorIndex;
		Color color = UITools.getColor(indexColor);
		bodyBird.setColor(color);
		wingBird.setColor(color);
	}

	public int getColorIndex() {
		return indexColor ;
	}

	public void setDifficulty(int index) {
		// An index at or beyond the button count is ignored; otherwise that button is checked, and
		// the group, which allows one checked button by default, unchecks the previous one.
		Array<TextButton> buttons = difficultyButtonGroup.getButtons();
		if( index < buttons.size ){
			buttons.get(index).setChecked(true);
		}
	}

	public int getDifficulty() {
		// Returns the checked button's position, 0 to 2, or -1 when none is checked.
		return difficultyButtonGroup.getCheckedIndex();
	}

	@Override
	public void show(Group parent) {
		super.show(parent);
		UiAction.translateIn(menuGroup, 1, UiAction.Direction.UP, 160, 45, Interpolation.linear);
		UiAction.translateIn(backButton, 0.5f, UiAction.Direction.UP, 10, 710, Interpolation.linear);
		// Toggles are refreshed from the managers on each show, so they match the mute state even
		// if it changed while the menu was hidden.
		fxsButton.setChecked(SoundManager.getSoundManager().isMute());
		musicButton.setChecked(MusicManager.getMusicManager().isMute());
	}

	@Override
	public void hide(Group parent) {
		// Clears only the menu actor's own actions before the slide-out; the bird's animations
		// belong to child actors and keep running.
		clearActions();
		UiAction.translateOut(menuGroup, 1, UiAction.Direction.UP, 160, 45, Interpolation.linear);
		UiAction.translateOut(backButton, 0.5f, UiAction.Direction.UP, 10, 710, Interpolation.linear);
		super.hide(parent);
	}

	@Override
	public void back() {
		onClickListener.onClick(3);		
	}
}
