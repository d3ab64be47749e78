/*
 * Event payload holding one boolean flag, fixed once at construction.
 */
package fr.cyrarel.bus.events;

public class AdEvent {
    public final boolean showAd;

    public AdEvent(boolean showAd) {
        this.showAd = showAd;
    }
}
