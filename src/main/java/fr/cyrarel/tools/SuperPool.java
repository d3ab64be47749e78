package fr.cyrarel.tools;

import com.badlogic.gdx.utils.Array;

/**
 * Records every object it creates, not just the free ones. This lets freeAll() reset objects that
 * are still handed out.
 */
public abstract class SuperPool<T> {

    private final Array<T> freeObjects;
    public final Array<T> allObjects;
    public final int max;
    public int peak;

    /** @param initialCapacity The initial capacity of the pool's backing arrays.
     * @param max The maximum number of free objects to store in the pool. */
    public SuperPool (int initialCapacity, int max) {
        // Unordered arrays, so removals may reorder elements.
        freeObjects = new Array(false, initialCapacity);
        allObjects = new Array(false, initialCapacity);
        this.max = max;
    }

    /** Returns an object from this pool. The object may be new (from {@link #newObject()}) or reused (previously
     * {@link #free(Object) freed}). */
    public T obtain () {
        T object;
        if (freeObjects.size == 0) {
            object = newObject();
            allObjects.add(object);
        } else {
            // Freed objects are reused last-in, first-out.
            object = freeObjects.pop();
        }
        return object;
    }

    protected abstract T  newObject();

    /** Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}. If the pool already contains
     * {@link #max} free objects, the specified object is not added to the pool.
     * <p>
     * The pool does not check if an object is already freed, so the same object must not be freed multiple times. */
    public void free (T object) {
        if (object == null) {
            throw new IllegalArgumentException("object cannot be null.");
        }
        // Once max objects are free, further freed objects are not stored. They stay in
        // allObjects, though.
        if (freeObjects.size < max) {
            freeObjects.add(object);
            // High-water mark of the free list.
            peak = Math.max(peak, freeObjects.size);
        }
    }

    /** Resets every object created by this pool that implements {@link Poolable}, then forgets all objects. */
    public void freeAll () {
        for(int i=0;i<allObjects.size;++i){
            T object = allObjects.get(i);
            if(object instanceof Poolable) {
                ((Poolable) object).reset();
            }
        }

        // The pool forgets every object. Callers still holding one keep a reset instance that will
        // not be tracked again.
        freeObjects.clear();
        allObjects.clear();
    }


    /** Objects implementing this interface will have {@link #reset()} called by {@link SuperPool#freeAll()}. */
    static public interface Poolable {

        /** Resets the object for reuse. Object references should be nulled and fields may be set to default values. */
        public void reset ();
    }
}
