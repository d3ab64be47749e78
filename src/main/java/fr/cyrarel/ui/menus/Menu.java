/*
 * Base for full-screen overlay menus: a 1280x800 table centred on the game screen, with a white
 * image tinted into a faint black backdrop. Subclasses call init first, which stores the skin and
 * click listener and sizes the table. initialize comes after, since it needs that skin. show
 * attaches the menu to a parent and fades the backdrop in; hide fades it out and removes the menu
 * one second later.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.ui.UiAction;
import fr.cyrarel.ui.screens.GameScreen;

public abstract class Menu extends Table {

	protected static int WIDTH=1280;
	protected static int HEIGHT=800;
	private Image imageBackground;
	protected OnMenuClickListener onClickListener;
	protected Skin skin;

	public float x;
	public float y;
	public UiAction.Direction directionIn = UiAction.Direction.RIGHT;
	public UiAction.Direction directionOut = UiAction.Direction.LEFT;

	public boolean isDisplayed = false;

	public boolean showAd;


	public Menu(UiAction.Direction in, UiAction.Direction out, boolean showAd) {
		this.directionIn = in;
		this.directionOut = out;
		this.showAd = showAd;
	}

	public void init(Skin skin, OnMenuClickListener onClickListener) {
		setSkin(skin);
		this.onClickListener = onClickListener;
		this.skin = skin;

		setSize(WIDTH, HEIGHT);
		// Centres the menu on the screen; when the half width is 640, x comes out as 0.
		x = GameScreen.HALF_WIDTH - WIDTH*0.5f;
		y = GameScreen.HALF_HEIGHT - HEIGHT*0.5f;
		setPosition(x,y);
	}


	public void initialize() {
		imageBackground = new Image(skin.getDrawable("white"));
		imageBackground.setSize(WIDTH, HEIGHT);
		addActor(imageBackground);
	}

	public void show(Group parent) {
		// Cancels a removal still pending from an earlier hide, so a menu shown again within a
		// second is not taken off its parent.
		clearActions();
		parent.addActor(this);

		imageBackground.clearActions();
		// The backdrop starts as fully transparent black and fades to alpha 0.1 over half a
		// second.
		imageBackground.setColor(0, 0, 0, 0);
		imageBackground.addAction(Actions.alpha(0.1f, 0.5f));

		isDisplayed = true;
	}

	public void hide(Group parent) {
		Menu menu = this;
		Runnable onComplete = new Runnable() {
			@Override
			public void run() {
				menu.remove();
			}
		};

		imageBackground.clearActions();
		imageBackground.addAction(Actions.alpha(0.0f, 0.5f));
		// The one-second delay lets the backdrop fade and the subclasses' exit animations finish
		// before the menu is removed.
		addAction(Actions.delay(1, Actions.run(onComplete)));

		isDisplayed = false;

		SoundManager.getSoundManager().fxClose.play();
	}

	public abstract void back();

}
