/*
 * Text field filter that accepts a typed character only while the field's current text, measured
 * in the shared name font, is no wider than the given limit.
 */
package fr.cyrarel.ui;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import fr.cyrarel.birdyball.CommonRes;

public class MaxWidthFieldFilter implements TextField.TextFieldFilter {
	private GlyphLayout glyphLayout = new GlyphLayout();
	final int maxWidth;
	
	public MaxWidthFieldFilter(int width) {
		maxWidth = width;
	}

	@Override
	public boolean acceptChar(TextField textField, char c) {
		glyphLayout.setText(CommonRes.nameFont, textField.getText());
		return glyphLayout.width <= maxWidth;
	}
}
