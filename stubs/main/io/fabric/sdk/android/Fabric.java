/*
 * Stand-in for Fabric, the host of the Crashlytics and Answers kits: it keeps the kits it is
 * started with.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits;

    /**
     * Only stores the kits; none is initialized, unlike the real Fabric.
     */
    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
