package fr.cyrarel.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Text button that toggles its checked state on each click, before the listeners added after it
 * run, and shows the down background while checked.
 */
public class CheckableTextScaleButtonGroup extends TextScaleButtonGroup {
	public boolean isChecked;
	private final Drawable upDrawable;
	private final Drawable downDrawable;

	public CheckableTextScaleButtonGroup(Skin skin, Label.LabelStyle labelStyle, String upDrawable, String downDrawable, String text, float scale) {
		super(skin, labelStyle, upDrawable, text, scale);
		this.upDrawable = skin.getDrawable(upDrawable);
		this.downDrawable = skin.getDrawable(downDrawable);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				setChecked(!isChecked);
			}
		});
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		image.setDrawable(checked ? downDrawable : upDrawable);
	}
}
