package fr.cyrarel.birdyball.server.world;

/**
 * Pooled world event sent to the clients in the next packet: type, id and a position or strength.
 */
public class Event
{
	public int type;
	public int id;
	public int x;
	public int y;

	/**
	 * Sets every field, so a reused event keeps nothing from its last use.
	 */
	public Event init(int type, int id, int x, int y)
	{
		this.type = type;
		this.id = id;
		this.x = x;
		this.y = y;
		return this;
	}
}
