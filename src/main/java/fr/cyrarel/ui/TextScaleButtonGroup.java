/*
 * Scene2d group that stacks an image with a centred, untouchable label and resizes both together.
 * Its click listener scales the image up while the pointer is held down over the button and
 * returns it to normal size on release or exit. Because the image is scaled from its bottom-left
 * origin, its position is shifted so that it grows evenly around the group's centre.
 */
package fr.cyrarel.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Clickable background with a centred text; the background grows around its centre while pressed.
 */
public class TextScaleButtonGroup extends Group {
	/**
	 * Press scale used by the listener, kept apart from the size set by the scale method.
	 */
	final float scale;
	final Image image;
	final Label label;

	public TextScaleButtonGroup(Skin skin, Label.LabelStyle labelStyle, String drawable, String text, float scale) {
		this.scale = scale;
		image = new Image(skin.getDrawable(drawable));
		label = new Label(text, labelStyle);
		// With touch disabled on the label, clicks on the text reach the group's listener.
		label.setTouchable(Touchable.disabled);
		addActor(image);
		addActor(label);
		// Sizing the group from the image's own size also sizes the image and centres the label,
		// through the setSize override below.
		setSize(image.getWidth(), image.getHeight());

		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scale(TextScaleButtonGroup.this.scale);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				scale(1);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// The image grows again only when the pointer comes back while still pressed, so
				// dragging out and back in restores the pressed look.
				if (isPressed()) {
					scale(TextScaleButtonGroup.this.scale);
				}
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				scale(1);
				super.exit(event, x, y, pointer, toActor);
			}
		});
	}

	private void scale(float scale) {
		// Shifts the image back by half its growth on each axis. For example, a width of 100 at
		// scale 1.2 grows by 20, so x becomes -10 and the image spans -10 to 110 around the same
		// centre.
		image.setPosition(-(getWidth() * scale - getWidth()) * 0.5f, -(getHeight() * scale - getHeight()) * 0.5f);
		image.setScale(scale);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		image.setSize(width, height);
		// The label is centred from its preferred size, so a change of text needs a new setSize
		// call to stay centred.
		label.setPosition((width - label.getPrefWidth()) * 0.5f, (height - label.getPrefHeight()) * 0.5f);
	}

	/**
	 * An inactive button is dimmed and takes no touch.
	 */
	public void activate(boolean active) {
		setTouchable(active ? Touchable.enabled : Touchable.disabled);
		// The group's alpha is passed down to its children when drawing, so both the image and the
		// label are dimmed.
		getColor().a = active ? 1f : 0.5f;
	}
}
