/*
 * Builds eight scaled copies of libGDX's default font in load and frees them in dispose. Every
 * field stays null until load runs, so load must come before any screen draws text with these
 * fonts.
 */
package fr.cyrarel.birdyball;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Fonts shared by every screen, built from libGDX's own bitmap font at the scale each use needs.
 */
public class CommonRes {

	public static BitmapFont uiFont;
	public static BitmapFont uiSmallFont;
	public static BitmapFont uiMediumFont;
	public static BitmapFont titleMenuFont;
	public static BitmapFont nameFont;
	public static BitmapFont bestScoreFont;
	public static BitmapFont pointFont;
	public static BitmapFont winnerFont;

	public static void load() {
		uiFont = createFont(2.4f);
		uiSmallFont = createFont(1.4f);
		uiMediumFont = createFont(1.8f);
		titleMenuFont = createFont(4f);
		nameFont = createFont(1.2f);
		bestScoreFont = createFont(1.4f);
		pointFont = createFont(2.4f);
		winnerFont = createFont(2f);
	}

	/**
	 * Each call makes a separate BitmapFont with its own texture, so fields with the same scale
	 * (2.4 or 1.4) are still distinct objects and each one is disposed. Linear filtering keeps the
	 * scaled-up glyphs smooth instead of blocky.
	 */
	private static BitmapFont createFont(float scale) {
		BitmapFont font = new BitmapFont();
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font.getData().setScale(scale);
		return font;
	}

	public static void dispose() {
		// Null entries are skipped, so dispose also works when load never ran.
		BitmapFont[] fonts = {uiFont, uiSmallFont, uiMediumFont, titleMenuFont, nameFont, bestScoreFont, pointFont, winnerFont};
		for (BitmapFont font : fonts) {
			if (font != null) {
				font.dispose();
			}
		}
	}
}
