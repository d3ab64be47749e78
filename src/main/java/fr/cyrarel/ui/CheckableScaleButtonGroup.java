package fr.cyrarel.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import fr.cyrarel.birdyball.CommonRes;

/**
 * Button showing the up drawable, or the down one while checked; its owner sets the checked
 * state. The image grows around its centre while pressed.
 */
public class CheckableScaleButtonGroup extends TextScaleButtonGroup {
	public boolean isChecked;
	private final Drawable upDrawable;
	private final Drawable downDrawable;

	public CheckableScaleButtonGroup(Skin skin, String upDrawable, String downDrawable, float scale) {
		// Takes CommonRes.uiFont as it stands, so CommonRes.load must have run first.
		this(skin, new Label.LabelStyle(CommonRes.uiFont, Color.WHITE), upDrawable, downDrawable, "", scale);
	}

	protected CheckableScaleButtonGroup(Skin skin, Label.LabelStyle labelStyle, String upDrawable, String downDrawable, String text, float scale) {
		super(skin, labelStyle, upDrawable, text, scale);
		// Both names must exist in the skin, or getDrawable throws.
		this.upDrawable = skin.getDrawable(upDrawable);
		this.downDrawable = skin.getDrawable(downDrawable);
	}

	public void setChecked(boolean checked) {
		// Writing isChecked directly leaves the image as it was; only setChecked swaps the
		// drawable.
		isChecked = checked;
		image.setDrawable(checked ? downDrawable : upDrawable);
	}
}
