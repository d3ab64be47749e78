package fr.cyrarel.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fr.cyrarel.ui.screens.GameScreen;

/**
 * Client helpers; hex2Rgb comes from the server's Utils.
 */
public class Utils extends fr.cyrarel.birdyball.server.tools.Utils {

    private static final Color COLOR = new Color();

    /**
     * White with the given alpha (0..255); the returned color is shared and changes on the next
     * call.
     */
    public static Color floatColor(int alpha) {
        // Alpha 128 gives about 0.5; values outside 0..255 are clamped first.
        return COLOR.set(1f, 1f, 1f, MathUtils.clamp(alpha, 0, 255) / 255f);
    }

    /**
     * -1 on the left edge of the field, 0 in the middle, 1 on the right edge.
     */
    public static float positionToPan(Vector2 position) {
        // x = 320 gives (320 - 640) / 640 = -0.5; x beyond 1280 is clamped to 1.
        return MathUtils.clamp((position.x - GameScreen.HALF_WIDTH) / GameScreen.HALF_WIDTH, -1f, 1f);
    }

    /**
     * Full volume in the middle of the field, half on its edges.
     */
    public static float positionToVolume(Vector2 position) {
        // Pan -0.5 gives volume 0.75; the range is 0.5 to 1.
        return 1f - Math.abs(positionToPan(position)) * 0.5f;
    }
}
