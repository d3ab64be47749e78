/*
 * Shows a full-screen loading overlay with three parts: a title label near the bottom, a button
 * near the top-left that reports action code 10, and a loader image in the centre that spins while
 * shown. init must run before initialize, because initialize reads the skin that the base class
 * stores. show and hide slide each actor to and from the same resting coordinates that initialize
 * sets. Both then call Menu for the backdrop fade and the delayed removal.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.ImageScaleButton;
import fr.cyrarel.ui.UiAction;
import fr.cyrarel.ui.UiAction.Direction;
import fr.cyrarel.ui.screens.GameScreen;

public class LoadingMenu extends Menu {

	private Image loaderImage;
	Label titleLabel;

	ImageScaleButton exitButton;

	public LoadingMenu(Direction in, Direction out, boolean showAd) {
		super(in, out, showAd);
	}

	@Override
	public void init(Skin skin, OnMenuClickListener onClickListener) {
		super.init(skin, onClickListener);
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();

		titleLabel = UITools.createTitleLabel(GameScreen.i18Bundle.get("pause"));
		// Centres the title across the screen: x is half the width left over, so a 400-wide label
		// on a 1280-wide screen lands at 440.
		titleLabel.setPosition((GameScreen.WIDTH - titleLabel.getWidth()) * 0.5f, 25);
		addActor(titleLabel);

		exitButton = UITools.createImageScaleButton(skin, "pause", 1.1f);
		exitButton.setPosition(10, 710);
		exitButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Code 10 is also what back reports, so a click and the back action reach the same
				// handler.
				onClickListener.onClick(10);
			}
		});
		addActor(exitButton);

		loaderImage = new Image(skin.getDrawable("loader"));
		// Putting the origin at the image centre makes the rotation spin it in place. Subtracting
		// the origin from the position puts that centre on the screen centre.
		loaderImage.setOrigin(loaderImage.getWidth() * 0.5f, loaderImage.getHeight() * 0.5f);
		loaderImage.setPosition(GameScreen.HALF_WIDTH - loaderImage.getOriginX(),
				GameScreen.HALF_HEIGHT - loaderImage.getOriginY());
		addActor(loaderImage);
	}

	@Override
	public void show(Group parent) {
		UiAction.translateIn(exitButton, 0.5f, Direction.UP, 10, 710, Interpolation.linear);

		UiAction.translateIn(loaderImage, 0.5f, Direction.UP, GameScreen.HALF_WIDTH - loaderImage.getOriginX(),
				GameScreen.HALF_HEIGHT - loaderImage.getOriginY(), Interpolation.linear);
		// Turns the image -360 degrees every second and keeps doing so until its actions are
		// cleared.
		loaderImage.addAction(Actions.forever(Actions.rotateBy(-360, 1)));

		UiAction.translateIn(titleLabel, 0.5f, Direction.DOWN, (GameScreen.WIDTH - titleLabel.getWidth()) * 0.5f, 25,
				Interpolation.linear);

		super.show(parent);
	}

	@Override
	public void hide(Group parent) {
		// Drops actions still queued on the menu itself before the base class queues its delayed
		// removal.
		clearActions();
		UiAction.translateOut(exitButton, 0.5f, Direction.UP, 10, 710, Interpolation.linear);

		UiAction.translateOut(loaderImage, 0.5f, Direction.UP, GameScreen.HALF_WIDTH - loaderImage.getOriginX(),
				GameScreen.HALF_HEIGHT - loaderImage.getOriginY(), Interpolation.linear);

		// The title leaves over 0.7 s instead of 0.5 s. All three exits still end before the base
		// class removes the menu after one second.
		UiAction.translateOut(titleLabel, 0.7f, Direction.DOWN, (GameScreen.WIDTH - titleLabel.getWidth()) * 0.5f, 25,
				Interpolation.linear);

		super.hide(parent);
	}

	@Override
	public void back() {
		onClickListener.onClick(10);
	}

}
