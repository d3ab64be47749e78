/*
 * Stand-in for Answers, an analytics service: a kit handed to Fabric that writes each custom
 * event to the Android log under the tag "Answers" instead of sending it.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static Answers instance;

    public Answers() {
        instance = this;
    }

    /**
     * The last Answers constructed, null before any; Fabric plays no part here.
     */
    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
