/*
 * Button that, while pressed, enlarges its image by a fixed factor and shifts it so the growth
 * stays centred.
 */
package fr.cyrarel.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

public class ImageScaleButton extends ImageButton {
	final float scale;
	final Image image;
	
	public ImageScaleButton(ImageButtonStyle style, float scale) {
		super(style);
		this.scale = scale;
		image = getImage();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(isPressed()) {
			// Shift back by half the extra size; for example, width 100 at scale 1.1 gives x = -5.
			image.setPosition(-(image.getWidth()*scale - image.getWidth()) *0.5f, -(image.getHeight()*scale - image.getHeight()) *0.5f);
			image.setScale(scale);
		}else{
			image.setPosition(0, 0);						
			image.setScale(1);
		}
		super.draw(batch, parentAlpha);
	}

}
