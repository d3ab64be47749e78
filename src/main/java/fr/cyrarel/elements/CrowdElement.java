/*
 * Crowd sprite that bounces vertically: animate sets height, delay and duration, then update lifts
 * the sprite by an absolute cosine of the elapsed fraction until the duration ends. update always
 * returns true and free does nothing, so a list keeps it for good.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

public class CrowdElement extends AnimationElement {
    private static final String TAG = CrowdElement.class.getSimpleName();
    private com.badlogic.gdx.graphics.g2d.Sprite sprite;
    float translateHeight;

    float px;
    float py;

    public CrowdElement(Sprite sprite, float px, float py) {
        this.sprite = sprite;
        this.px = px;
        this.py = py;
        this.sprite.setPosition(px, py);
    }

    public void animate(float translateHeight, float delay, float duration) {
        this.life = duration;
        this.translateHeight = translateHeight;
        this.delay = delay;
        // Resetting currentTime restarts the delay, so the same element can be animated again.
        this.currentTime = 0;
    }


    public boolean update(float deltaTime) {
        this.currentTime += deltaTime;

        if(this.currentTime >= this.delay) {
            float time = (this.currentTime - this.delay);

            // Once life is exceeded the sprite stays where the last update left it.
            if (time <= this.life) {
                float percent = time / this.life;

                // |cos(12πp)| makes twelve hops over the duration; e.g. percent 0.25 gives |cos
                // 3π| = 1, a full translateHeight lift.
                this.sprite.setPosition(px, py + Math.abs(MathUtils.cos(MathUtils.PI * percent * 12f)) * translateHeight);
            }
        }

        return true;
    }


    public void draw(Batch batch) {
        sprite.draw(batch);
    }


    public void free() {
        // not freeable
    }

}
