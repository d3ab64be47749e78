package fr.cyrarel.birdyball.server.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Utils 
{
	/**
	 * hex string (#RRGGBB) to Color
	 */
	public static Color hex2Rgb(String colorStr) {
	    // Expects exactly "#RRGGBB"; e.g. "#FF8000" gives r=1, g=128/255≈0.502, b=0, alpha 1.
	    // Shorter input throws.
	    return new Color(Integer.valueOf(colorStr.substring(1, 3), 16 ).intValue() / 255F,
	                     Integer.valueOf(colorStr.substring(3, 5), 16 ).intValue() / 255F,
	                     Integer.valueOf(colorStr.substring(5, 7), 16 ).intValue() / 255F, 1);
	}
	/**
	 * 
	 * @param chanceFactor value between 0 and 1
	 * @return a boolean depending on chance factor (0 = false 1 = true)
	 */
	public static boolean randomAction(float chanceFactor) 
	{
		// Strict comparison: 0 never acts, and 1 always acts because MathUtils.random() is below
		// 1.
		return (MathUtils.random() < chanceFactor) ? true : false;
	}
	
	
	private static final byte[] result = new byte[4];
	/** Approximation rapide de la racine carrée d'un float (manipulation des bits)
	 **/
	public static final float sqrt(float x)
	{
		// Halving the raw bits roughly halves the exponent; e.g. x=4 gives about 2.0 with a small
		// error. Only meaningful for positive x.
		return Float.intBitsToFloat(0x1fbd0e66 + (Float.floatToRawIntBits(x) >> 1));
	}
	
	public static final float len(Vector2 v)
	{
		// Approximate length; use Vector2.len() where precision matters.
		return sqrt(v.x * v.x + v.y * v.y);
	}
}
