package fr.cyrarel.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Text button that toggles its checked state on each click, before the listeners added after it
 * run, and shows the down background while checked.
 */
public class CheckableTextScaleButtonGroup extends CheckableScaleButtonGroup {

	public CheckableTextScaleButtonGroup(Skin skin, Label.LabelStyle labelStyle, String upDrawable, String downDrawable, String text, float scale) {
		super(skin, labelStyle, upDrawable, downDrawable, text, scale);
		// ClickListener calls clicked only for a completed click, so a press dragged off the
		// button and released keeps the state.
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				setChecked(!isChecked);
			}
		});
	}
}
