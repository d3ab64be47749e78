/*
 * Modal message box: a full-size tinted backdrop behind a centred panel with an icon, wrapped text
 * and an OK button. init must run once before show or hide, because it sizes the table and builds
 * the actors they animate. show adds the dialog to a parent, fades the backdrop to 30% black, and
 * shrinks the panel from double size while fading it in. hide reverses this and removes the dialog
 * after the animation. OK goes through DialogManager, so the manager's current-dialog record is
 * cleared too.
 */
package fr.cyrarel.ui.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.screens.GameScreen;

public class Dialog extends Table {
	protected static int WIDTH = 1280;
	protected static int HEIGHT = 800;
	private static float ANIMATION_DURATION = 0.4f;
	
	protected Skin skin;

	private Image imageBackground;
	private Group dialogGroup;
	private Image iconImage;
	private Label textLabel;
	
	public float x, y;
	public boolean isDisplayed = false;

	private String imageRes;
	private String text;

	public Dialog(String imageRes, String text) {
		this.imageRes = imageRes;
		this.text = text;
	}

	public void init(Skin skin) {
		setSkin(skin);
		this.skin = skin;

		setSize(WIDTH, HEIGHT);
		// Centres the dialog on the screen; x and y keep that position.
		x = GameScreen.HALF_WIDTH - WIDTH * 0.5f;
		y = GameScreen.HALF_HEIGHT - HEIGHT * 0.5f;
		setPosition(x, y);

		initialize();
	}

	public void initialize() {
		imageBackground = new Image(skin.getDrawable("white"));
		imageBackground.setSize(WIDTH, HEIGHT);
		addActor(imageBackground);

		// add dialog background
		dialogGroup = new Group();
		Image background = new Image(skin.getDrawable("menu-background"));
		background.setSize(636, 280);
		dialogGroup.addActor(background);
		dialogGroup.setSize(background.getWidth(), background.getHeight());

		// add icon
		iconImage = new Image(skin.getDrawable(imageRes));
		iconImage.setPosition(42, 115);
		dialogGroup.addActor(iconImage);

		textLabel = new Label(text, new Label.LabelStyle(CommonRes.uiMediumFont, Color.WHITE));
		textLabel.setWidth(400);
		textLabel.setWrap(true);
		// Centres the text vertically on y = 178 of the panel, using its current height.
		textLabel.setPosition(205, 178 - textLabel.getHeight()*0.5f);
		dialogGroup.addActor(textLabel);

		// ok button
		Group okButton = UITools.createTextScaleGroup(skin, "menu-background", "OK", 1.1f);
		okButton.setSize(223, 78);
		okButton.setPosition(390, 20);
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				back();
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		dialogGroup.addActor(okButton);

		// Origin at the panel centre, so the scale animations grow and shrink it around its
		// middle.
		dialogGroup.setOrigin(dialogGroup.getWidth() * 0.5f, dialogGroup.getHeight() * 0.5f);
		dialogGroup.setPosition(325, 260);

		addActor(dialogGroup);
		
	}

	public void show(Group parent) {
		// Also cancels a removal still queued by hide, so a dialog reshown during its fade-out
		// stays on screen.
		clearActions();
		// making sure the dialog is on top
		parent.addActor(this);

		// for the modal effect
		imageBackground.clearActions();
		// Resets to fully transparent black each time, so the fade always starts from the same
		// state.
		imageBackground.setColor(0, 0, 0, 0);
		imageBackground.addAction(Actions.alpha(0.3f, ANIMATION_DURATION));
		isDisplayed = true;

		// simple scale animation
		dialogGroup.clearActions();
		dialogGroup.setScale(2f, 2f);
		dialogGroup.setColor(1, 1, 1, 0);
		dialogGroup.addAction(Actions.parallel(Actions.scaleTo(1f, 1f, ANIMATION_DURATION, Interpolation.pow3In),
				Actions.alpha(1f, ANIMATION_DURATION, Interpolation.pow3In)));
	}

	public void hide(Group parent) {
		clearActions();

		final Dialog dialog = this;
		Runnable onComplete = new Runnable() {
			@Override
			public void run() {
				dialog.remove();
			}
		};

		imageBackground.clearActions();
		imageBackground.addAction(Actions.alpha(0, ANIMATION_DURATION));
		// Removal waits for the fade and scale-out to finish.
		addAction(Actions.delay(ANIMATION_DURATION, Actions.run(onComplete)));
		isDisplayed = false;

		dialogGroup.clearActions();
		dialogGroup.addAction(
				Actions.parallel(Actions.scaleTo(2f, 2f, ANIMATION_DURATION, Interpolation.pow3Out), Actions.alpha(0, ANIMATION_DURATION, Interpolation.pow3Out)));
	}

	public void back() {
		// Going through the manager rather than calling hide directly also resets its current
		// dialog.
		DialogManager.getInstance().hideCurrentDialog();
	}

	

}
