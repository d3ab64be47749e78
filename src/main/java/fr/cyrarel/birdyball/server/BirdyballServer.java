/*
 * Runs the game server: it owns the network endpoint and the World, maps network message ids to
 * handlers that add, restore, kick and control players and bots, and hands out client and bot ids
 * from two stacks. When a client disconnects, its player and bots leave the world, and their
 * positions, scores and timers are saved as pooled states keyed by uuid. A later restore message
 * from the same uuid puts them back. initNetwork must succeed before update, reset or any handler
 * runs, since they all use network. update pumps the network and then advances the world by the
 * elapsed time.
 */
package fr.cyrarel.birdyball.server;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.birdyball.server.tools.Logger;
import fr.cyrarel.birdyball.server.tools.PoolManager;
import fr.cyrarel.birdyball.server.world.World;
import fr.cyrarel.birdyball.server.world.elements.Bot;
import fr.cyrarel.birdyball.server.world.elements.BotState;
import fr.cyrarel.birdyball.server.world.elements.PlayerElement;
import fr.cyrarel.birdyball.server.world.elements.PlayerState;
import fr.cyrarel.birdyball.server.world.elements.State;
import fr.cyrarel.network.NetworkRequest;
import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.broadcast.BroadcastServer;
import fr.cyrarel.network.data.Message;
import fr.cyrarel.network.data.NewPlayer;
import fr.cyrarel.network.udp.IdProvider;
import fr.cyrarel.network.udp.Network;
import fr.cyrarel.network.udp.NetworkServer;

public class BirdyballServer implements World.OnWorldListener, IdProvider {

	private static final String TAG = BirdyballServer.class.getSimpleName();

	/**
	 * Null until initNetwork creates it and null again after disposeNetwork; isServerOK reports
	 * exactly this.
	 */
	private Network network;

	/**
	 * reset increments it and sends it to clients; the network reads it through getServerId.
	 */
	private short serverId = 0;
	/**
	 * Random value picked in initializeServer. A kick of a client needs it, and so does a restart
	 * unless a standalone game has finished.
	 */
	private short adminId = 0;

	/**
	 * Time of the previous update in milliseconds; starting at 0 makes the first delta huge, which
	 * the 32 ms cap in update absorbs.
	 */
	long lastTime = 0;

	private ServerInfo serverInfo;

	/**
	 * Connected human players, keyed by the uuid the network assigned.
	 */
	private IntMap<PlayerElement> playerMap;

	/**
	 * Saved states of disconnected players and of their bots, kept until the uuid is restored or
	 * reset frees them.
	 */
	private IntMap<PlayerState> playerStateMap;
	private IntMap<BotState> botStateMap;
	/**
	 * For each owning player uuid, that player's bots keyed by bot uuid; this limits kicks to the
	 * owner's bots and lets a disconnect save them.
	 */
	private IntMap<IntMap<PlayerElement>> playerBotMap;
	private StringBuilder botNameBuilder;

	private World world;


	// ids above 16383 are reserved for bots
	private IntArray availableBotIds;
	private IntArray availableIds;

	/**
	 * Reused for the serverId packet in reset and cleared before each use.
	 */
	private final FlatBufferBuilder fbbPacket;

	private boolean createBroadcastServer;
	private BroadcastServer broadcastServer;


	public BirdyballServer(ServerInfo serverInfo, boolean createBroadcastServer) {

		this.serverInfo = serverInfo;

		PoolManager.init();

		playerMap = new IntMap<PlayerElement>();

		playerStateMap = new IntMap<>();

		botStateMap = new IntMap<>();

		playerBotMap = new IntMap<>();

		botNameBuilder = new StringBuilder();

		world = new World(this);

		// Filled from 32767 down to 16384, so pop, which takes the last element, hands out 16384
		// first; 16384 ids in all.
		availableBotIds = new IntArray(16384);
		for(int i = Short.MAX_VALUE; i >= 16384; i--)
		{
			availableBotIds.add(i);
		}

		availableIds = new IntArray(16384);
		// Same scheme for clients: 16383 ids with 1 popped first, so 0 is never handed out.
		for(int i = 16383; i >= 1; i--)
		{
			availableIds.add(i);
		}

		fbbPacket = new FlatBufferBuilder();

		this.createBroadcastServer = createBroadcastServer;
		broadcastServer = new BroadcastServer(serverInfo);
	}

	/**
	 * Matches the constructor's split: uuids of 16384 and up belong to bots.
	 */
	private static final boolean isBot(int uuid)
	{
		return uuid > 16383;
	}

	/**
	 * Creates the network only when none exists, so a second call does nothing and reports true;
	 * false means creation failed and network stays null.
	 */
	public boolean initNetwork() {
		boolean serverOK = true;
		if (network == null)
		{
			network = NetworkServer.create(serverInfo);
			if (network != null) {
				initializeServer();
			} else {
				serverOK = false;
			}
		}
		return serverOK;
	}

	public boolean isServerOK() {
		return (network != null);
	}

	public short getAdminId() {
		return adminId;
	}

	/**
	 * Needs network to be set; each chained on call registers the handler for one message id,
	 * which returns the requests to send back, or null for none.
	 */
	public void initializeServer() {
		// MathUtils.random with ints includes both ends, so the id lies in 1..32767 and is never
		// 0.
		adminId = (short) MathUtils.random(1, Short.MAX_VALUE);
		network.setIdProvider(this);
		network.on(5, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				NetworkRequest[] requests;
				// A locked world or a full one rejects the join with a reply code and adds
				// nothing.
				if (world.lock) {
					requests = new NetworkRequest[]{new NetworkRequest(uuid, 19, null)};
				} else if (!world.players.canAddPlayer()) {
					requests = new NetworkRequest[]{new NetworkRequest(uuid, 26, null)};
				} else {
					// A uuid already in playerMap gets a different reply instead of a second
					// PlayerElement.
					if (!playerMap.containsKey(uuid)) {
						Logger.info(TAG, "NEW_PLAYER");
						NewPlayer newPlayer = (NewPlayer) args[0];
						PlayerElement player = new PlayerElement(uuid, newPlayer.colorindex(), newPlayer.name());
						playerMap.put(uuid, player);
						world.addPlayer(player);
						// The joiner gets an acknowledgement plus the current scores.
						requests = new NetworkRequest[]{
								new NetworkRequest(uuid, 6, null),
								new NetworkRequest(uuid, 10, PacketFactory.createNewMessageBuffer(world.getScores()))};
					} else {
						Logger.error(TAG, "NEW_PLAYER already exists --> big issue");
						requests = new NetworkRequest[]{
								new NetworkRequest(uuid, 24, null)};
					}
				}
				return requests;
			}
		}).on(23, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Logger.info(TAG, "RESTORE_PLAYER playerStateMap size "+playerStateMap.size);
				NewPlayer newPlayer = (NewPlayer) args[0];
				// Unlike a join, a restore skips the lock and capacity checks.
				if (!playerMap.containsKey(uuid)) {
					PlayerElement player = new PlayerElement(uuid, newPlayer.colorindex(), newPlayer.name());
					playerMap.put(uuid, player);
					// A saved state puts the player back where it was; without one the player
					// starts fresh.
					PlayerState state = playerStateMap.remove(uuid);
					if (state != null) {
						world.addPlayer(player, state);
						PoolManager.free(state);

						for(int i = 0; i < state.botsUUID.size; i++)
						{
							int botUUID = state.botsUUID.get(i);

							BotState botState = botStateMap.remove(botUUID);

							// The id returns to the pool whether or not a state remains; createBot
							// then pops this same id, so a restored bot keeps its former uuid.
							availableBotIds.add(botUUID);
							if(botState != null)
							{
								PlayerElement bot = createBot(uuid, botState.botDifficulty);
								bot.name = botState.botName;

								world.addPlayer(bot, botState);

								PoolManager.free(botState);
							}
						}
					} else {
						world.addPlayer(player);
					}
				} else {
					Logger.info(TAG, "RESTORE_PLAYER, player already exists --> server lag");
				}
				return new NetworkRequest[]{new NetworkRequest(uuid, 6, null),
						new NetworkRequest(uuid, 10, PacketFactory.createNewMessageBuffer(world.getScores()))};
			}
		}).on(14, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Message message = (Message) args[0];
				// The first data value picks the difficulty, and the new bot is filed under the
				// sender's uuid.
				PlayerElement bot = createBot(uuid, message.datas(0));
				world.addPlayer(bot);
				return null;
			}
		}).on(20, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Message message = (Message) args[0];
				short kickUUID = message.datas(0);
				// Bot kicks need no admin id but reach only bots owned by the sender; a kick of
				// 16390 from a player who does not own that bot does nothing.
				if(isBot(kickUUID))
				{
					IntMap<PlayerElement> bots = playerBotMap.get(uuid);
					if(bots != null)
					{
						PlayerElement bot = bots.remove(kickUUID);
						if(bot != null)
						{
							availableBotIds.add(bot.uuid);
							world.removePlayer(bot);
						}
					}
				}
				else if (message.datas(1) == adminId) {
					network.addNetworkRequest(20, PacketFactory.createNewMessageBuffer(new short[]{kickUUID}));
				}
				return null;
			}
		})
				.on(2, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Logger.info(TAG, "CHANNEL_DISCONNECTED for " + uuid);
				// Removing from playerMap first means a second disconnect for the same uuid finds
				// nothing and saves no state.
				PlayerElement playerLeft = playerMap.remove(uuid);
				if (playerLeft != null) {

					world.removePlayer(playerLeft);

					PlayerState state = PoolManager.obtain(PlayerState.class);
					state.init(playerLeft.group, playerLeft.x, playerLeft.y, playerLeft.score, playerLeft.life, (byte)playerLeft.lastNonNullDirection, playerLeft.currentRespawnTimer);

					IntMap<PlayerElement> playerBots = playerBotMap.remove(uuid);
					if(playerBots != null)
					{
						// Each bot leaves with its owner and is saved under its own uuid, which is
						// also listed in the owner's state so a restore can find it.
						for(PlayerElement botToRemove: playerBots.values())
						{
							world.removePlayer(botToRemove);

							BotState botState = PoolManager.obtain(BotState.class);
							botState.init(botToRemove.group, botToRemove.x, botToRemove.y, botToRemove.score, botToRemove.life, (byte)botToRemove.lastNonNullDirection, botToRemove.currentRespawnTimer, botToRemove.botDifficulty.ordinal(), botToRemove.name);
							botStateMap.put(botToRemove.uuid, botState);
							state.botsUUID.add(botToRemove.uuid);
						}
					}

					playerStateMap.put(uuid, state);
					Logger.info(TAG, "CHANNEL_DISCONNECTED playerStateMap size "+playerStateMap.size + " botStateMap size "+botStateMap.size);
				}
				return null;
			}
		}).on(9, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Message messageControl = (Message) args[0];
				PlayerElement player = playerMap.get(uuid);
				if (player != null) {
					player.control(messageControl.datas(0), messageControl.datas(1), messageControl.datas(2));
				}
				return null;
			}
		}).on(15, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Message messageControl = (Message) args[0];
				// Any sender can switch the world state; no admin id is checked.
				world.switchState(messageControl.datas(0));
				return null;
			}
		}).on(18, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Message messageControl = (Message) args[0];
				world.switchLockState(messageControl.datas(0));
				// Mirrors the lock into serverInfo, the same object passed to the broadcast
				// server.
				serverInfo.locked = world.lock;
				return null;
			}
		}).on(11, new Network.Listener() {
			@Override
			public NetworkRequest[] call(int uuid, Object... args) {
				Message messageControl = (Message) args[0];
				short serverUUID = messageControl.datas(0);
				// Anyone may restart once a standalone game is finished; otherwise only a message
				// carrying the admin id can.
				if((serverInfo.standalone && world.isGameFinished()) || adminId == serverUUID) {
					Logger.info(TAG, "Restart server from player "+uuid);
					world.reset();
					BirdyballServer.this.reset();
				}
				return null;
			}
		}
		);

		// The broadcast server is built in the constructor but only starts here, and only when
		// asked.
		if(createBroadcastServer)
		{
			broadcastServer.start();
		}
	}

	/**
	 * Pops the next free bot id and files the new bot under its owner, creating the owner's map on
	 * first use.
	 */
	private PlayerElement createBot(int uuid, int botDifficulty)
	{
		IntMap<PlayerElement> bots = playerBotMap.get(uuid);
		if(bots == null)
		{
			bots = new IntMap<PlayerElement>();
			playerBotMap.put(uuid, bots);
		}
		int botId = availableBotIds.pop();
		botNameBuilder.setLength(0);
		PlayerElement bot = PlayerElement.createBot(botId, Bot.getBotNames(botDifficulty), Bot.getBotDifficulty(botDifficulty));
		bots.put(botId, bot);
		return bot;
	}


	/**
	 * Frees every saved state back to the pool and empties both maps, so disconnected players can
	 * no longer be restored, then announces the incremented serverId.
	 */
	public void reset() {
		for(State state: playerStateMap.values())
		{
			PoolManager.free(state);
		}

		for(State state: botStateMap.values())
		{
			PoolManager.free(state);
		}
		botStateMap.clear();

		playerStateMap.clear();

		serverId++;
		fbbPacket.clear();
		network.addNetworkRequest(21, PacketFactory.createNewMessageBuffer(fbbPacket, new short[]{serverId}));
	}

	/**
	 * Returns what network.update reports; the world advances one step either way.
	 */
	public boolean update() {
		boolean result = network.update();

		long currentTime = System.currentTimeMillis();
		long delta = currentTime - lastTime;
		lastTime = currentTime;
		// Caps the step at 32 ms, so a 500 ms stall advances the world by only 32 ms.
		if (delta > 32) {
			delta = 32;
		}
		world.update(delta);

		return result;
	}

	/**
	 * Leaves the world, maps and id pools in place, so the same server can open a new network
	 * later.
	 */
	public void disposeNetwork() {
		Logger.info(TAG, "Server disposeNetwork");
		world.switchState((short) 0);

		broadcastServer.stop();

		NetworkServer.dispose();
		network = null;
	}

	/**
	 * reset and disposeNetwork both use the network, so they run only while one exists; the world
	 * is disposed either way.
	 */
	public void dispose() {
		if (network != null) {
			reset();
			disposeNetwork();
		}

		world.dispose();
	}

	@Override
	public int getPlayerId() {
		// Pops the next free client id, counting up from 1.
		return availableIds.pop();
	}

	@Override
	public int getServerId() {
		return serverId;
	}

	@Override
	public void onPlayerListModification(int nbClients) {
		// Keeps the player count in serverInfo in step with the world.
		serverInfo.setPlayerCount(nbClients);
	}
}
