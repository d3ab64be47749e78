/*
 * Global registry that maps each class, compared by identity, to its SuperPool. init must run
 * before the other methods, since the map starts null, and obtain and free lock on the chosen pool
 * while using it.
 */
package fr.cyrarel.network.tools;

import com.badlogic.gdx.utils.IdentityMap;

public class PoolManager {
	public static IdentityMap<Class,SuperPool> pools;

	private static final String TAG = PoolManager.class.getSimpleName();

	public static void init() {
		if (pools != null) {
			pools.clear();
		} else {
			pools = new IdentityMap<Class,SuperPool>();
		}
	}

	public static void addPool(Class mclass, SuperPool pool) {
		if (!pools.containsKey(mclass)) {
			pools.put(mclass, pool);
		} else {
			Logger.info(TAG, "PoolManager Pool deja ajoute");
		}
	}

	public static <T> T obtain(Class<T> mclass) {
		final SuperPool pool = pools.get(mclass);
		synchronized (pool) {
			return (T)(pool.obtain());
		}
	}

	/**
	 * The lookup uses the object's runtime class, so the object returns to the pool registered for
	 * that exact class.
	 */
	public static <T> void free(Object obj) {
		if (obj != null) {
			final Class<?> mclass = obj.getClass();
			final SuperPool pool = pools.get(mclass);
			synchronized (pool) {
				pool.free(obj);
			}
		}
	}

	public static void dispose() {
		// clear all pool
		IdentityMap.Entries<Class,SuperPool> es = pools.entries();
		try {
			while (true) {
				IdentityMap.Entry e = es.next();
				if (e == null) {
					return;
				}
				((SuperPool)e.value).freeAll();
			}
		} catch (Exception e) {
		}
	}
}
