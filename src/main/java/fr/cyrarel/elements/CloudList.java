/*
 * Spawns and moves background clouds: each update adds at most one pooled Cloud, only while fewer
 * than CLOUD_SIZE are alive and more than CLOUD_INTERVAL ms of Birdyball.CURRENT_TIME_MILLIS have
 * passed since the last one, then advances every cloud and frees finished ones. Clouds enter at
 * the right edge, GameScreen.WIDTH, and leave past the left edge at a fixed height.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fr.cyrarel.birdyball.Birdyball;
import fr.cyrarel.ui.screens.GameScreen;

public class CloudList {

    private static int CLOUD_SIZE = 8;
    private static long CLOUD_INTERVAL = 8000; // ms

    /**
     * Starts at 0, so the first spawn happens as soon as the clock is past 8000.
     */
    private long lastPoppingCloud = 0;
    private Array<Element> elements;
    private Sprite[] sprites;

    public CloudList() {

        this.elements = new Array<Element>();
        this.sprites = new Sprite[]{GameScreen.atlas.createSprite("cloud1"), GameScreen.atlas.createSprite("cloud2"),};

    }

    public void update(float deltaTime) {

        if (elements.size < CLOUD_SIZE) {
            if (Birdyball.CURRENT_TIME_MILLIS - lastPoppingCloud > CLOUD_INTERVAL) {

                Sprite sprite = this.sprites[MathUtils.random(0, this.sprites.length - 1)];

                float scaleY = MathUtils.random(0.3f, 1f);
                // A random sign mirrors the cloud horizontally; smaller clouds are also fainter,
                // alpha being a tenth of the scale.
                float scaleX = scaleY * MathUtils.randomSign();
                float alpha = scaleY * 0.1f;
                int startX = (int) GameScreen.WIDTH;
                // Subtracting the sprite height keeps the cloud's top at or below 800.
                int startY = MathUtils.random(520, 800 - (int) sprite.getHeight());
                int endX = (int) -sprite.getWidth();
                int endY = startY;
                // Smaller clouds last longer and so drift slower across the same distance: scale 1
                // gives 50, scale 0.5 gives 100.
                float duration = 1 / scaleY * 50f;
                Cloud cloud = Cloud.obtain().init(sprite, alpha, scaleX, scaleY, startX, startY, endX, endY, duration);
                elements.add(cloud);

                lastPoppingCloud = Birdyball.CURRENT_TIME_MILLIS;
            }
        }

        // Backward loop so removeIndex does not skip the cloud after a removed one.
        for (int i = elements.size - 1; i >= 0; i--) {
            Element element = elements.get(i);
            if (!element.update(deltaTime)) {
                elements.removeIndex(i);
                element.free();
            }
        }

    }

    public void draw(Batch batch) {
        for (int i = 0; i < elements.size; i++) {
            elements.get(i).draw(batch);
        }
    }
}
