/*
 * Pooled cloud that moves in a straight line from start to end over duration, in deltaTime units:
 * update advances its clock and returns false once duration is reached, so the owning list frees
 * it back to the pool, and draw interpolates the position. init overwrites every field, so a
 * recycled instance keeps nothing from its previous use.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

import fr.cyrarel.tools.PoolManager;

public class Cloud extends Element {
    private Sprite sprite;
    private float alpha;
    private float scaleX;
    private float scaleY;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private float duration;
    private float currentTime;

    public Cloud init(Sprite sprite, float alpha, float scaleX, float scaleY, int startX, int startY, int endX, int endY, float duration) {

        this.sprite = sprite;
        this.alpha = alpha;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.duration = duration;
        this.currentTime = 0f;
        return this;
    }

    public boolean update(float deltaTime) {
        this.currentTime += deltaTime;
        // False once currentTime >= duration, telling the caller to remove and free this cloud.
        return this.currentTime < this.duration;
    }

    public void draw(Batch batch) {
        // Clamping holds the cloud at its end point if the last frame overshoots; e.g. start 1280,
        // end -200, percent 0.5 gives px 540.
        float percent = MathUtils.clamp(currentTime / duration, 0f, 1f);
        float px = startX + (endX - startX) * percent;
        float py = startY + (endY - startY) * percent;
        // Position, alpha and scale are reapplied on every draw because the same Sprite can be
        // handed to several clouds, as CloudList does.
        this.sprite.setPosition(px, py);
        this.sprite.setAlpha(alpha);
        this.sprite.setScale(scaleX, scaleY);
        this.sprite.draw(batch);
    }

    public static Cloud obtain() {
        return PoolManager.obtain(Cloud.class);
    }

    public void free() {
        PoolManager.free(this);
    }

}
