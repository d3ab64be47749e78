/*
 * Starts a ServerRunnable on loopback and first sends it a malformed raw datagram. A client then
 * joins through NetworkClient, with an IdProvider that reads the test's own fields. Handlers for
 * message ids 22, 6, 10, 7 and 8 fill the shared fields: uuid and serverId come from id 22 and are
 * read back by the IdProvider and by play(). The received ids, names, scores and own x are checked
 * after the client loop has run. The second test checks that a pause followed by an immediate
 * resume leaves a single server loop running.
 */
package fr.cyrarel.birdyball.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fr.cyrarel.network.NetworkPool;
import fr.cyrarel.network.NetworkRequest;
import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.data.Message;
import fr.cyrarel.network.data.Packet;
import fr.cyrarel.network.data.RefreshPlayer;
import fr.cyrarel.network.data.UpdatePlayer;
import fr.cyrarel.network.data.UpdatePlayers;
import fr.cyrarel.network.tools.PoolManager;
import fr.cyrarel.network.udp.IdProvider;
import fr.cyrarel.network.udp.Network;
import fr.cyrarel.network.udp.NetworkClient;

/**
 * A player joins a match server on loopback through the client's own network code and plays.
 */
public class ServerRunnableTest {
	/**
	 * Both tests bind this port, which is why tearDown waits for the server to stop.
	 */
	private static final int PORT = 47211;

	private final ServerRunnable serverRunnable = new ServerRunnable();
	private final List<Integer> received = new ArrayList<>();
	private final List<String> names = new ArrayList<>();
	/**
	 * Stays -1 until the id 22 handler stores the id the server assigned; play() sends no controls
	 * before then.
	 */
	private int uuid = -1;
	private int serverId = -1;
	private int x = -1;
	private short[] scores;

	@Before
	public void setUp() {
		// The pools are set up before any network object is created, in every test.
		PoolManager.init();
		NetworkPool.load();
	}

	@After
	public void tearDown() throws InterruptedException {
		NetworkClient.dispose();
		serverRunnable.stop();
		// Waits at most 100 × 20 ms = 2 s for the server loop to end.
		for (int i = 0; i < 100 && serverRunnable.isRunning(); i++) {
			Thread.sleep(20);
		}
	}

	private Network join(String name) {
		// The IdProvider reads the fields at each call, so the ids set later by the id 22 handler
		// are used in later packets.
		Network network = NetworkClient.create(new ServerInfo(name, "127.0.0.1", PORT, false, 1, 0, false), new IdProvider() {
			@Override
			public int getPlayerId() {
				return uuid;
			}

			@Override
			public int getServerId() {
				return serverId;
			}
		});
		// On id 22 the sender id becomes uuid and args[0] the server id. A request of id 5, built
		// from the player's name, is then queued.
		network.on(22, (id, args) -> {
			uuid = id;
			serverId = (Integer) args[0];
			NetworkClient.getInstance().addNetworkRequest(5, PacketFactory.createNewPlayerBuffer(name, (short) 3));
			return null;
		});
		for (int id : new int[] {6, 10, 7, 8}) {
			// Each lambda captures its own id, so every handler records which message id arrived;
			// id 6 is only recorded.
			network.on(id, (from, args) -> {
				received.add(id);
				if (id == 7) {
					UpdatePlayers players = (UpdatePlayers) args[0];
					for (int i = 0; i < players.playersLength(); i++) {
						// A fresh UpdatePlayer is handed to the accessor for each index to read
						// that entry's name.
						names.add(players.players(new UpdatePlayer(), i).name());
					}
				} else if (id == 10) {
					Message message = (Message) args[0];
					// Keeps the first three values carried by the id 10 message.
					scores = new short[] {message.datas(0), message.datas(1), message.datas(2)};
				} else if (id == 8) {
					Packet packet = (Packet) args[0];
					for (int i = 0; i < packet.playersLength(); i++) {
						RefreshPlayer player = packet.players(new RefreshPlayer(), i);
						// Only the entry for this client's own uuid is kept, and each new packet
						// overwrites x with the latest position.
						if (player.id() == uuid) {
							x = player.x();
						}
					}
				}
				return (NetworkRequest[]) null;
			});
		}
		return network;
	}

	/** Runs the client loop for the given time, sending the controls on every update. */
	private void play(Network network, long millis, short dx) throws InterruptedException {
		// Each pass sleeps 17 ms, so the loop runs about 59 updates a second until the time is up.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (uuid > -1) {
				network.addOrReplaceNetworkRequest(9, PacketFactory.createNewMessageBuffer(dx, (short) 0, (short) 0));
			}
			network.update();
			Thread.sleep(17);
		}
	}

	@Test
	public void playerJoinsAndMoves() throws Exception {
		serverRunnable.start(new ServerInfo("host", "127.0.0.1", PORT, false, 1, 0, false), false);
		assertTrue(serverRunnable.isRunning());
		// a datagram shorter than the length it declares is dropped
		try (DatagramSocket socket = new DatagramSocket()) {
			byte[] truncated = {0x01, (byte) 0xFE, 0, 9, 0, 1};
			socket.send(new DatagramPacket(truncated, truncated.length, InetAddress.getLoopbackAddress(), PORT));
		}

		Network network = join("Tester");
		// Four seconds with no horizontal input gives the server time to accept the player and
		// send state.
		play(network, 4000, (short) 0);

		assertTrue("uuid " + uuid + " got " + received.size(), received.contains(6));
		assertTrue(received.contains(10));
		assertTrue(received.contains(7));
		assertTrue(received.contains(8));
		assertTrue(names.contains("Tester"));
		// Only the first two values are summed; zero means neither side has scored yet.
		assertEquals(0, scores[0] + scores[1]);
		assertTrue(x > 0);

		int before = x;
		// With dx 1 held for 1.5 s, the client's x is expected to grow.
		play(network, 1500, (short) 1);
		assertTrue("player moved right from " + before + " to " + x, x > before);
	}

	@Test
	public void aResumeWhilePausingKeepsOneServerThread() throws InterruptedException {
		serverRunnable.start(new ServerInfo("host", "127.0.0.1", PORT, false, 1, 0, false), false);
		serverRunnable.pause();
		serverRunnable.resume();
		// Half a second lets any thread started by the resume begin running.
		Thread.sleep(500);
		int threads = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// This counts stack frames of ServerRunnable.run across all threads, so exactly
				// one means one thread is inside that loop.
				threads += frame.getClassName().equals(ServerRunnable.class.getName()) && frame.getMethodName().equals("run") ? 1 : 0;
			}
		}
		assertEquals(1, threads);
		assertTrue(serverRunnable.getAdminId() != 0);
	}
}
