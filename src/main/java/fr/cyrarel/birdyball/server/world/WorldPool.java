/*
 * Registers one SuperPool for each of four pooled classes with PoolManager; each starts with room
 * for 40 and keeps at most 50 freed objects.
 */
package fr.cyrarel.birdyball.server.world;

import fr.cyrarel.birdyball.server.tools.PoolManager;
import fr.cyrarel.birdyball.server.tools.SuperPool;
import fr.cyrarel.birdyball.server.world.elements.BotState;
import fr.cyrarel.birdyball.server.world.elements.BulletElement;
import fr.cyrarel.birdyball.server.world.elements.PlayerState;

public class WorldPool 
{
	public static void load()
	{
		// The key must be the exact class the pool creates, because PoolManager.free looks up
		// pools by the freed object's runtime class.
		Class<BulletElement> bulletClass = BulletElement.class;
		SuperPool<BulletElement> bullets = new SuperPool<BulletElement>(40, 50) 
		{
			@Override
			protected BulletElement newObject() { return new BulletElement(); }
		};
		PoolManager.addPool(bulletClass, bullets);
		
		Class<PlayerState> playerStateClass = PlayerState.class;
		SuperPool<PlayerState> playersState = new SuperPool<PlayerState>(40, 50) 
		{
			@Override
			protected PlayerState newObject() { return new PlayerState(); }
		};
		PoolManager.addPool(playerStateClass, playersState);

		
		Class<BotState> botStateClass = BotState.class;
		SuperPool<BotState> botsState = new SuperPool<BotState>(40, 50) 
		{
			@Override
			protected BotState newObject() { return new BotState(); }
		};
		PoolManager.addPool(botStateClass, botsState);
		
		// This pool backs EventList, which obtains an Event per addEvent and frees it once it is
		// written into a packet.
		Class<Event> eventClass = Event.class;
		SuperPool<Event> events = new SuperPool<Event>(40, 50) 
		{
			@Override
			protected Event newObject() { return new Event(); }
		};
		PoolManager.addPool(eventClass, events);
	}
}
