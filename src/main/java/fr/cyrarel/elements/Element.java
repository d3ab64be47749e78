package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Base type for items held by element lists.
 */
abstract public class Element {

    // return false to free
    abstract public boolean update(float deltaTime);
    // draw it
    abstract public void draw (Batch batch);
    // free it
    abstract public void free();

}
