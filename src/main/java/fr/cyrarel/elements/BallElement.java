/*
 * Ball sprite holder: x, y and angle are set from outside, and update copies them onto the sprite,
 * centred on its origin, while caching its size. createSprite must run first; until then update
 * and draw do nothing.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import fr.cyrarel.ui.screens.GameScreen;

public class BallElement {

    private static final String TAG = BallElement.class.getSimpleName();

    public Sprite sprite;
    public short x, y;
    public short angle;
    public Vector2 speed;

    public float width;
    public float height;

    public BallElement() {
        // Start and reset position are both (640, 900); reset leaves angle and speed unchanged.
        this.x = 640;
        this.y = 900;
        this.speed = new Vector2();
    }

    public void update() {
        if (this.sprite != null) {
            this.sprite.setPosition(this.x - this.sprite.getOriginX(), this.y - this.sprite.getOriginY());
            this.sprite.setRotation(angle);
            this.width = this.sprite.getWidth();
            this.height = this.sprite.getHeight();
        }
    }

    public void createSprite() {
        this.sprite = GameScreen.atlas.createSprite("ball2");
        this.sprite.setOrigin(this.sprite.getWidth() * 0.5f, this.sprite.getHeight() * 0.5f);
    }

    public void draw(Batch batch) {
        if (this.sprite != null) {
            this.sprite.draw(batch);
        }

    }

    public void reset() {
        this.x = 640;
        this.y = 900;
    }

}
