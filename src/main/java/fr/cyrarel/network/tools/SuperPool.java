package fr.cyrarel.network.tools;

import com.badlogic.gdx.utils.Array;

/**
 * allObjects holds every object this pool created and still tracks, whether free or handed out.
 * freeObjects holds only those ready for reuse.
 */
public abstract class SuperPool<T> {
	private final Array<T>	freeObjects;
	public final Array<T>	allObjects;
	public final int		max;
	/**
	 * Highest number of free objects held at once.
	 */
	public int				peak;

	/**
	 * @param max
	 *            The maximum number of free objects to store in this pool.
	 */
	public SuperPool(int initialCapacity, int max) {
		freeObjects = new Array<T>(false, initialCapacity);
		allObjects = new Array<T>(false, initialCapacity);
		this.max = max;
	}

	@SuppressWarnings("unchecked")
	public T obtain() {
		T object;
		// obtain() never refuses: an empty pool creates a new object. max therefore limits stored
		// free objects, not live ones.
		if (freeObjects.size == 0) {
			object = newObject();
			allObjects.add(object);
		} else {
			object = freeObjects.pop();
		}
		return object;
	}

	protected abstract T newObject();

	/**
	 * Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}. If the pool already contains {@link #max} free objects, the
	 * specified object is ignored.
	 */
	@SuppressWarnings("unchecked")
	public void free(T object) {
		if (object == null) throw new IllegalArgumentException("object cannot be null.");
		// Past max free objects, the object is dropped and removed from allObjects by identity.
		// freeAll() will then not reset it.
		if (freeObjects.size < max) {
			freeObjects.add(object);
			peak = Math.max(peak, freeObjects.size);
		} else {
			allObjects.removeValue(object, true);
		}
	}

	/**
	 * Resets every tracked Poolable, then forgets all objects. The next obtain() always creates a
	 * new one.
	 */
	public void freeAll() {
		for (int i = 0; i < allObjects.size; i++) {
			final T object = allObjects.get(i);
			if (object instanceof Poolable) ((Poolable) object).reset();
		}
		freeObjects.clear();
		allObjects.clear();
	}

	/**
	 * The objects that implement this interface will have reset called when the pool is cleared with {@link SuperPool#freeAll()}.
	 */
	public static interface Poolable {
		/** Resets the object's state. */
		public void reset();
	}
}
