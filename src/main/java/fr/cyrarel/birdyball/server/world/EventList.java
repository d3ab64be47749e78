/*
 * Queues pooled Event records during a tick, then in update writes them as a FlatBuffers events
 * vector into the frame builder and returns each Event to its pool.
 */
package fr.cyrarel.birdyball.server.world;

import com.badlogic.gdx.utils.Array;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.birdyball.server.tools.PoolManager;
import fr.cyrarel.network.data.EventPacket;
import fr.cyrarel.network.data.Packet;

public class EventList 
{
	private Array<Event> eventList = new Array<Event>();
	
	public void addEvent(int type, int id, int x, int y) 
	{
		eventList.add(PoolManager.obtain(Event.class).init(type, id, x, y));
	}
	
	public int update(FlatBufferBuilder fbb) 
	{
		int eventsOffset = 0;
		if (eventList.size > 0) {
			Packet.startEventsVector(fbb, eventList.size);
			final int max = eventList.size - 1;
			// FlatBuffers builds vectors back to front, so walking from the last index keeps
			// insertion order in the vector, and removing from the end shifts nothing.
			for (int i = max; i >= 0; i--) {
				Event event = eventList.removeIndex(i);
				EventPacket.createEventPacket(fbb, event.type, event.id, (short)event.x, (short)event.y);
				PoolManager.free(event);
			}
			eventsOffset = fbb.endVector();
		}
		return eventsOffset;
	}

}
