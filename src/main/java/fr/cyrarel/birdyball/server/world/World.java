/*
 * Owns the Box2D world and the game elements. Each update either reports a paused or finished
 * state, or runs one tick: ball, players, bullets and events are written into one FlatBuffers
 * packet, physics steps, the packet is queued, and Score sends any pending scores. The Box2D
 * world, bullets, events and confined are static so other classes reach them through World; the
 * constructor sets them and dispose clears them. Goals arrive through the ball listener callback
 * and feed Score and the player list.
 */
package fr.cyrarel.birdyball.server.world;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.birdyball.server.tools.Logger;
import fr.cyrarel.birdyball.server.world.elements.BallElement;
import fr.cyrarel.birdyball.server.world.elements.BulletListElement;
import fr.cyrarel.birdyball.server.world.elements.Confined;
import fr.cyrarel.birdyball.server.world.elements.PlayerElement;
import fr.cyrarel.birdyball.server.world.elements.PlayerElementList;
import fr.cyrarel.birdyball.server.world.elements.State;
import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.data.Packet;
import fr.cyrarel.network.udp.Network;
import fr.cyrarel.network.udp.NetworkServer;

public class World implements BallElement.OnGoalListener
{
	public static com.badlogic.gdx.physics.box2d.World box2dWorld;
	
	private static final String TAG = World.class.getSimpleName();
		

	public final BallElement ballElement;
	public final PlayerElementList players;
	public static BulletListElement bullets;
	public static EventList events;
	public static Vector2 tmpV2 = new Vector2();

	public static long CURRENT_TIME_MILLIS;
	//Cst
	public static float SPRITE_SCALE = 0.06f;

	/**
	 * 76.8 by 48 world units, that is 1280 by 800 scaled by SPRITE_SCALE, computed once when the
	 * class loads.
	 */
	public static final float WIDTH = 1280 * SPRITE_SCALE;
	public static final float HEIGHT = 800 * SPRITE_SCALE;
	
	//collision filters	
	public static final Filter NO_COLLISION_FILTER = createFilter((short) 0x0000, (short) 0x0000, (short) 0);
	/**
	 * Box2D lets two fixtures touch only if each mask has the other's category bit; a shared
	 * positive group always collides and a shared negative group never does. Dynamic objects
	 * (group 1, mask 15) therefore always hit each other.
	 */
	public static final Filter DYNAMIC_OBJECT_FILTER = createFilter((short) 0x0008, (short) 0x000F, (short) 0x0001);// #F 15
	public static final Filter CONFINED_FILTER = createFilter((short) 0x0004, (short) 0x000F, (short) 0x0002);// #F 15
	public static final Filter FIRE_FILTER = createFilter((short) 0x0002, (short) 0x000E, (short) 0x0003);// # E 14	
	/**
	 * FIRE (mask 14) and JUMP (mask 13) each leave out the other's category bit, and the group
	 * 0xFFFF - 3 casts to -4, so two JUMP fixtures never collide.
	 */
	public static final Filter JUMP_FILTER = createFilter((short) 0x0001, (short) 0x000D, (short) (0xFFFF - 3));// # D 13
	public static float GROUND_POSITION_Y = 25 * SPRITE_SCALE;
	
	private static final Filter createFilter(short categoryBits, short maskBits, short groupIndex)
	{
		Filter filter = new Filter();
		filter.categoryBits = categoryBits;
		filter.maskBits = maskBits;
		filter.groupIndex = groupIndex;
		return filter;
	}
	
	public static Confined confined;
	private long startTime = 0;
	private boolean pause = false;
	public boolean lock = false;

	private OnWorldListener worldListener;
	private final FlatBufferBuilder fbbPacket;
	private Score score;
	
	public World(OnWorldListener worldListener)
	{
		this.worldListener = worldListener;
		fbbPacket = new FlatBufferBuilder();
		// The world is assigned before any element is built because PhysicElement.add creates
		// bodies through World.box2dWorld; gravity is 50 units per second squared downward.
		box2dWorld = new com.badlogic.gdx.physics.box2d.World(new Vector2(0, -50), true);
		box2dWorld.setContactListener(new B2dContactListener());
		// Needs PoolManager.init to have run. A second World without a new init keeps the first
		// pools and logs one error per class.
		WorldPool.load();
		
		score = new Score();
		ballElement = new BallElement(this);
		ballElement.init();
		
		players = new PlayerElementList(ballElement);
		
		bullets = new BulletListElement();
		
		events = new EventList();
		
		confined = new Confined();
		confined.init();
		
		startTime = System.currentTimeMillis();
	}

	public interface OnWorldListener
	{
		void onPlayerListModification(int playerCount);
	}
	
	public void addPlayer(PlayerElement pe) 
	{
		players.addPlayer(pe);
		worldListener.onPlayerListModification(players.getCount());
	}
	
	public void addPlayer(PlayerElement pe, State playerState) 
	{
		players.addPlayer(pe, playerState);
		worldListener.onPlayerListModification(players.getCount());
	}
	
	public void removePlayer(PlayerElement pe) {
		players.removePlayer(pe);
		worldListener.onPlayerListModification(players.getCount());
	}

	public void update(long deltaTime)
	{
		Network network = NetworkServer.getInstance();
		//Clear Packet Buffer
		fbbPacket.clear();
		
		// A finished game takes priority over pause; both branches only send a type 16 state
		// message and advance neither time nor physics.
		if(score.isGameFinished())
		{
			network.addNetworkRequest(16, PacketFactory.createNewMessageBuffer(fbbPacket, (short) 2, (lock == true) ? (short) 1 : (short) 0));
		}
		else if(pause)
		{
			network.addNetworkRequest(16, PacketFactory.createNewMessageBuffer(fbbPacket, (pause == true) ? (short) 0 : (short) 1, (lock == true) ? (short) 1 : (short) 0));
		} 
		else
		{
			
			CURRENT_TIME_MILLIS = System.currentTimeMillis();
			int duration = (int)((CURRENT_TIME_MILLIS - startTime) * 0.001f);
			int playersOffset = 0, bulletsOffset = 0, particlesOffset = 0, ballsOffset = 0, eventsOffset = 0;
			
			// Every child vector is written before Packet.startPacket, since FlatBuffers cannot
			// build nested objects while a table is open.
			ballElement.update(deltaTime);
			
			playersOffset = players.update(deltaTime, fbbPacket);
			
			bulletsOffset = bullets.update(fbbPacket);
			particlesOffset = bullets.updateParticles(fbbPacket);
			eventsOffset = events.update(fbbPacket);

			ballsOffset = ballElement.createBall(fbbPacket);
			
			Packet.startPacket(fbbPacket);
			Packet.addBall(fbbPacket, ballsOffset);
			// A zero offset means that list was empty, so its field is left out of the packet.
			if (playersOffset > 0)
				Packet.addPlayers(fbbPacket, playersOffset);
			if (bulletsOffset > 0)
				Packet.addBullets(fbbPacket, bulletsOffset);
			if (particlesOffset > 0)
				Packet.addParticles(fbbPacket, particlesOffset);
			if (eventsOffset > 0)
				Packet.addEvents(fbbPacket, eventsOffset);
			Packet.addDuration(fbbPacket, duration);
			Packet.addState(fbbPacket, pause ? 0 : 1);
			Packet.addLock(fbbPacket, lock);
			int packetOffset = Packet.endPacket(fbbPacket);
			Packet.finishPacketBuffer(fbbPacket, packetOffset);
			
			// Steps only after the packet is finished. deltaTime in ms is multiplied by 1.78e-3,
			// so 16 ms gives a 0.02848 s step, with 8 velocity and 3 position iterations.
			if(deltaTime > 0)
				box2dWorld.step(deltaTime * 1.78e-3f, 8, 3);
				
			network.addNetworkRequest(8, fbbPacket);
			
			score.update();
		}
	}

	public void switchState(short state) {
		pause = state == 0;
	}
	
	public void switchLockState(short state) {
		lock = (state == 1) ? true : false ;
	}
	
	public void reset() 
	{
		startTime = System.currentTimeMillis();
		players.reset();
		ballElement.reset();
		score.reset();
		worldListener.onPlayerListModification(players.getCount());
		pause = false;
	}
	
	public short[] getScores()
	{
		return score.getScores();
	}
	
	public boolean isGameFinished()
	{
		return score.isGameFinished();
	}

	public void dispose() 
	{
		confined = null;
		box2dWorld.dispose();
		box2dWorld = null;
		bullets = null;
		events = null;
	}

	@Override
	public void goal(final PlayerElement pe, final short groupIndex)
	{
		// Score is updated first so isGameFinished below already counts this goal. Bonus points go
		// only to the goal that ends the game, and a null player still counts toward the score.
		score.goal(groupIndex);
		
		if (pe != null)
		{
			Logger.info(TAG, score.dump(pe.name));
			players.goal(pe, 
					score.isGameFinished() ? computeBonusPoints() : 0
					, groupIndex);
		}
		if (score.isGameFinished())
		{
			Logger.info(TAG, "Game Over");
		}
	}
	
	private int computeBonusPoints()
	{
		long msInTenMin = 10 * 60 * 1000;
		long elapseTime = System.currentTimeMillis() - startTime; 
		// The share of ten minutes still left, clamped to 0..1, times 300: a goal after 4 minutes
		// gives 0.6 × 300 = 180, and one after ten minutes gives 0.
		double percent = MathUtils.clamp((msInTenMin - elapseTime) / (double)msInTenMin, 0, 1);
		return (int) ((percent * 300d));
	}
}
