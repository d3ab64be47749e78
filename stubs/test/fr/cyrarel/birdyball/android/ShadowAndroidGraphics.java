/*
 * Stand-in for the device's GPU under Robolectric, which has no EGL: libGDX's Android graphics
 * are told that OpenGL ES 2 is there, so AndroidLauncher can start. No GL surface is made.
 */
package fr.cyrarel.birdyball.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
