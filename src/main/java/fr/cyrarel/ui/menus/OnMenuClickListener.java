/*
 * Callback through which menus report a button press as an integer action code.
 */
package fr.cyrarel.ui.menus;

public interface OnMenuClickListener {
	void onClick(int actionCode);
}
