package fr.cyrarel.network.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A pool keeps track of the objects it still holds, not of those it let go.
 */
public class SuperPoolTest {

	@Test
	public void objectsFreedBeyondTheMaximumAreLetGo() {
		SuperPool<Object> pool = new SuperPool<Object>(1, 1) {
			@Override
			protected Object newObject() {
				return new Object();
			}
		};
		for (int round = 0; round < 3; round++) {
			Object first = pool.obtain();
			Object second = pool.obtain();
			pool.free(first);
			pool.free(second);
		}
		// Each round's second object is let go when freed. Only the one still held stays tracked,
		// instead of the count growing by one each round.
		assertEquals(1, pool.allObjects.size);
	}
}
