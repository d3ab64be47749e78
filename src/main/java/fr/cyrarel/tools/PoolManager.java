/*
 * Keeps one SuperPool per exact class in a static map keyed by Class identity. init must run first
 * and clears any earlier pools. obtain and free lock the pool they look up, and free picks it by
 * the object's runtime class, so a subclass needs its own pool.
 */
package fr.cyrarel.tools;

import com.badlogic.gdx.utils.IdentityMap;

public class PoolManager {

    public static IdentityMap<Class, SuperPool> pools;

    private static final String TAG = PoolManager.class.getSimpleName();

    public static void init() {
        if (pools != null) {
            pools.clear();
        } else {
            pools = new IdentityMap<Class, SuperPool>();
        }
    }

    public static void addPool(Class mclass, SuperPool superPool) {
        if (!pools.containsKey(mclass)) {
            pools.put(mclass, superPool);
        } else {
            Logger.error(TAG, "PoolManager Pool deja ajoute");
        }
    }

    static public <T> T obtain(Class<T> mclass) {
        // An unregistered class yields a null pool, and the synchronized statement then throws
        // NullPointerException.
        SuperPool superPool = pools.get(mclass);
        synchronized (superPool) {
            return (T) superPool.obtain();
        }
    }

    static public <T> void free(Object object) {
        if(object != null) {
            Class mclass = object.getClass();
            SuperPool superPool = pools.get(mclass);
            synchronized (superPool) {
                superPool.free(object);
            }
        }
    }

    public static void dispose() {
        IdentityMap.Entries<Class, SuperPool> es = pools.entries();
        try {
            IdentityMap.Entry e = null;
            // Any exception from iterating or freeing ends the walk and is ignored.
            while ((e = es.next()) != null) {
                SuperPool superPool = (SuperPool)e.value;
                superPool.freeAll();
            }
        } catch (Exception ex) {
        }
    }

}
