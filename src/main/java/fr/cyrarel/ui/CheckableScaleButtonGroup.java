package fr.cyrarel.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Image button showing the up drawable, or the down one while checked; its owner sets the checked
 * state. The image grows around its centre while pressed.
 */
public class CheckableScaleButtonGroup extends Group {
	public boolean isChecked;
	final float scale;
	final Image image;
	private final Drawable upDrawable;
	private final Drawable downDrawable;

	public CheckableScaleButtonGroup(Skin skin, String upDrawable, String downDrawable, float scale) {
		this.scale = scale;
		this.upDrawable = skin.getDrawable(upDrawable);
		this.downDrawable = skin.getDrawable(downDrawable);
		image = new Image(this.upDrawable);
		addActor(image);
		setSize(image.getWidth(), image.getHeight());
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scale(CheckableScaleButtonGroup.this.scale);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				scale(1);
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	private void scale(float scale) {
		image.setPosition(-(getWidth() * scale - getWidth()) * 0.5f, -(getHeight() * scale - getHeight()) * 0.5f);
		image.setScale(scale);
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		image.setDrawable(checked ? downDrawable : upDrawable);
	}
}
