package fr.cyrarel.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Lets only the characters of a dotted IPv4 address into the field.
 */
public class IpFieldOnlyFilter implements TextField.TextFieldFilter {

	@Override
	public boolean acceptChar(TextField textField, char c) {
		// Checks single characters only; a text like 999..1 still gets through.
		return Character.isDigit(c) || c == '.';
	}
}
