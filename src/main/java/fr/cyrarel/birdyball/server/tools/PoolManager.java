/*
 * Maps each class to one SuperPool in a static IdentityMap so objects can be obtained and returned
 * by class; init must run before addPool, obtain or free.
 */
package fr.cyrarel.birdyball.server.tools;

import com.badlogic.gdx.utils.IdentityMap;

public class PoolManager 
{
	private static final String TAG = PoolManager.class.getSimpleName();
	public static IdentityMap<Class, SuperPool> pools;
	
	public static void init()
	{
		if(pools != null)
			pools.clear();
		else
			pools = new IdentityMap<Class, SuperPool>();
	}
	
	public static void addPool(Class mclass, SuperPool pool)
	{
		if(!pools.containsKey(mclass))
			pools.put(mclass, pool);
		else
			Logger.error(TAG, "PoolManager Pool deja ajoute");
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T obtain(Class<T> mclass)
	{
		// A class with no registered pool yields null here, and the synchronized block then throws
		// NullPointerException.
		SuperPool pool = pools.get(mclass);
		synchronized (pool) {
			return (T) pool.obtain();
		}
	}
	
	public static <T> void free(Object obj)
	{
		if(obj != null)
		{
			// The lookup uses the exact runtime class, so a subclass instance needs its own
			// registered pool.
			Class<?> mclass = obj.getClass();
			SuperPool pool = pools.get(mclass);
			synchronized (pool) {
				pool.free(obj);
			}
		}
	}
}
