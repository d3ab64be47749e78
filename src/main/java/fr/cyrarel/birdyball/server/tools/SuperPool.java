package fr.cyrarel.birdyball.server.tools;

import com.badlogic.gdx.utils.Array;

/** A pool of objects that can be reused to avoid allocation. */
public abstract class SuperPool<T> {
	/** The maximum number of objects that will be pooled. */
	public final int max;
	/** The highest number of free objects. */
	public int peak;
	/**
	 * Holds objects ready for reuse; only obtain and free change it.
	 */
	private final Array<T> freeObjects;
	
	/**
	 * Every object ever created, whether free or in use; it only grows, because free never removes
	 * from it.
	 */
	public final Array<T> allObjects;

	/** @param max The maximum number of free objects to store in this pool. */
	public SuperPool (int initialCapacity, int max) {
		freeObjects = new Array(false, initialCapacity);
		allObjects = new Array(false, initialCapacity);
		this.max = max;
	}

	/** Returns an object from this pool. The object may be new (from {@link #newObject()}) or reused (previously
	 * {@link #free(Object) freed}). */
	public T obtain () {
		T object;
		// The pool grows without limit on obtain; max only caps how many freed objects are kept.
		if (freeObjects.size == 0) {
			object = newObject();
			allObjects.add(object);
		} else
			object = freeObjects.pop();
		return object;
	}
	
	public void free (T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		// Once max freed objects are held, further frees are dropped and left to the garbage
		// collector.
		if (freeObjects.size < max) {
			freeObjects.add(object);
			peak = Math.max(peak, freeObjects.size);
		}
	}

	/** Creates a new object. This is called when {@link #obtain()} is called and no objects are {@link #free(Object) free} in the
	 * pool. */
	protected abstract T newObject();
}
