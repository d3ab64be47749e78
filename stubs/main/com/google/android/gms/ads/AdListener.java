/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which is not served by a public registry:
 * the callbacks an ad reports to its listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
