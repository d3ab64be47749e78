/*
 * Bullet sprite built lazily on the first init and reused afterwards: each init centres it at (x,
 * y), rotates it and tints it from a packed ABGR8888 integer. The sprite and Color are allocated
 * once and then mutated.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.screens.GameScreen;

public class BulletElement {

    private static final String TAG = BulletElement.class.getSimpleName();
    public Sprite sprite;
    public Color color;
    private boolean constructed = false;

    public BulletElement() {

    }

    public BulletElement init(int x, int y, int angle, int color) {

        // construct reads GameScreen.atlas, so the first init must come after the atlas is loaded.
        if (!constructed) {
            construct();
            constructed = true;
        }

        // Decodes into the reused Color instead of allocating a new one.
        UITools.abgr8888ToColor(this.color, color);
        this.sprite.setPosition(x - this.sprite.getOriginX(), y - this.sprite.getOriginY());
        this.sprite.setRotation(angle);
        this.sprite.setColor(this.color);

        return this;
    }

    public void construct() {
        this.sprite = GameScreen.atlas.createSprite("egg-bullet");
        this.sprite.setOrigin(this.sprite.getWidth() * 0.5f, this.sprite.getHeight() * 0.5f);
        this.color = new Color();
    }

    public void draw(Batch batch) {
        if (this.sprite != null) {
            this.sprite.draw(batch);
        }
    }
}
