/*
 * Base for timed animations: an element counts as started once currentTime exceeds delay.
 */
package fr.cyrarel.elements;

public abstract class AnimationElement extends Element {
    public float delay;
    public float life;
    public float currentTime;
    public boolean accelerate = false;

    public boolean isStarted() {
        return this.currentTime > this.delay;
    }
}
