/*
 * Holds animation elements, updating each per frame and freeing those whose update returns false,
 * then drawing them in insertion order; accelerateAnimations drops not-yet-started ones and flags
 * started ones.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class AnimationElementList {

	private Array<AnimationElement> elements = new Array<AnimationElement>();

	public void addElement(AnimationElement e) {
		elements.add(e);
	}

	public void update(float deltaTime) {

		// Iterating backward keeps indices valid when removeIndex shifts later elements down.
		for (int i = elements.size - 1; i >= 0; i--) {
            Element element = (Element)elements.get(i);
			if (!element.update(deltaTime)) {
				elements.removeIndex(i);
				element.free();
			}
		}
	}

    public void accelerateAnimations() {
        for (int i = elements.size - 1; i >= 0; i--) {
            AnimationElement ae = elements.get(i);
            if (!ae.isStarted()) {
                elements.removeIndex(i);
            } else {
                elements.get(i).accelerate = true;
            }
        }
    }

	public void draw(Batch batch) {
		for (int i = 0; i < elements.size; i++) {
			elements.get(i).draw(batch);
		}
	}

}
