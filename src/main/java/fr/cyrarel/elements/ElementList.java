/*
 * Per-frame container: update calls each element, removing and freeing those that return false,
 * iterating backward so removals keep indices valid; draw renders in insertion order.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Array;

public class ElementList {

	private Array<Element> elements = new Array<Element>();

	public void addElement(Element e) {
		elements.add(e);
	}

	public void update(float deltaTime) {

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
