/*
 * Callbacks a Button makes when pressed, released, clicked or tapped twice quickly.
 */
package fr.cyrarel.elements.input;

public interface ButtonListener {

	void onClick(Button button);
	
	void onTouchDown(Button button);
	
	void onTouchUp(Button button);
	
	void onDoubleTouch(Button button);
	
}
