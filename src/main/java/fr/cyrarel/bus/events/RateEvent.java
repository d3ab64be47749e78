/*
 * Event with no fields; subscribers react to its type alone.
 */
package fr.cyrarel.bus.events;

public class RateEvent {
    public RateEvent() {}
}
