/*
 * Searches the local network for servers over UDP on a worker thread and passes results to the
 * main loop. startDiscovery starts run. run sends a discovery message to an optional given
 * address, to the configured address, and to every host number behind each broadcast address of
 * the up, non-loopback interfaces. It then reads replies until stopped or until a 3-second receive
 * timeout. Replies become ServerInfo entries in a concurrent queue. update drains this queue into
 * the Listener and reports start and stop changes, so Listener callbacks run on the thread that
 * calls update.
 */
package fr.cyrarel.network.broadcast;

import com.badlogic.gdx.utils.Array;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.data.ServerInfoPacket;
import fr.cyrarel.network.tools.Logger;
import fr.cyrarel.network.tools.PoolManager;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BroadcastClient implements Runnable {
	private static final String TAG = BroadcastClient.class.getSimpleName();
	
	/**
	 * This queue is the only hand-off of results: the worker thread offers and update polls.
	 */
	private Queue<ServerInfo> queue = new ConcurrentLinkedQueue<ServerInfo>();
	private volatile boolean running;
	/**
	 * Holds the last state reported to the listener. Only update reads or writes it.
	 */
	private boolean serverStarted;
	/**
	 * Set by startDiscovery and cleared by the worker when run ends. It is volatile so update sees
	 * the change.
	 */
	private volatile boolean threadStarted; 
	
	private InetAddress currentAddress;
	private Listener callback;
	private BufferWriter bufferWriter;
	private BufferReader bufferReader;
	DatagramSocket datagramSocket;
	/**
	 * Reused for every generated address, so building them allocates no new builders.
	 */
	private StringBuilder broadcastAddressBuilder;

	public interface Listener {
		public void onSearchingServerStarted();
		public void onSearchingServerStopped();
		public void onServerFound(ServerInfo si);
	}

	public BroadcastClient(Listener callback) {
		this.callback = callback;
		this.bufferWriter = new BufferWriter();
		this.bufferReader = new BufferReader();
		this.broadcastAddressBuilder = new StringBuilder();
	}


	/**
	 * To be called by the main Loop
	 */
	public void update() {
		
		ServerInfo si = queue.poll();
		while (si != null) {
			callback.onServerFound(si);
			si = queue.poll();
		}
		// A change in either direction fires exactly one callback, and the state is then copied so
		// it is not reported again.
		if (serverStarted != threadStarted) {
			if (threadStarted) {
				callback.onSearchingServerStarted();
			} else {
				callback.onSearchingServerStopped();
			}
			serverStarted = threadStarted;
		}
	}

	public void startDiscovery() {
		startDiscovery(null);
	}
	public void startDiscovery(String ip) {
        if (!threadStarted) {
        	try {
        	currentAddress = (ip != null) ? InetAddress.getByName(ip) : null;
        	} catch (Exception e) {
        		
        	}
            Thread worker = new Thread(this);
            worker.start();
            threadStarted = true;
        }
    }

	public void stopDiscovery() {
		// Only clears the flag. The worker sees it after its current receive returns or times out,
		// which can take up to 3 seconds.
		this.running = false;
	}

	private Array<InetAddress> getBroadcastAdresses() {
		Array<InetAddress> addresses = new Array<InetAddress>();
		
		try {
			addresses.add(InetAddress.getByName(Config.BROADCAST_ADDRESS));
		} catch (Exception e) {
			
		}
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (networkInterface.isLoopback() || !networkInterface.isUp())
					continue;
				for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
					InetAddress broadcast = interfaceAddress.getBroadcast();
					if (broadcast == null)
						continue;

					// Replace the last number with every host number of a subnet of up to 254 hosts
					String str = broadcast.getHostAddress();
					int index = str.lastIndexOf('.') + 1;
					int len = str.length();
					for (int i = 1; i < 255; i++) {
						broadcastAddressBuilder.setLength(0);
						broadcastAddressBuilder.append(str);
						broadcastAddressBuilder.replace(index, len, Integer.toString(i));
						// getByName on a numeric address literal parses it without a name lookup.
						addresses.add(InetAddress.getByName(broadcastAddressBuilder.toString()));
					}
				}
			}
		} catch (IOException ex) {
		}
		return addresses;
	}

	private void sendDatagramPacket(DatagramSocket socket, InetAddress address) throws IOException{
		FlatBufferBuilder builder = PacketFactory.createNewMessageBuffer(new short[] { 1 });
		// Sends the message with the single value 1 under packet id 16, which the server treats as
		// a discovery request.
		bufferWriter.write(socket, address, Config.BROADCAST_PORT, 16, builder);
	}

	@Override
	public void run() {
		running = true;

		try {
			datagramSocket = new DatagramSocket();
			// A receive that waits 3 seconds throws SocketTimeoutException. That exception is an
			// IOException, so it ends run through the catch below.
			datagramSocket.setSoTimeout(3000);
			
			if (currentAddress != null) {
				sendDatagramPacket(datagramSocket, currentAddress);
			}
			Array<InetAddress> broadcastAdresses = getBroadcastAdresses();
			for (int index = 0; index < broadcastAdresses.size; index++) {
				sendDatagramPacket(datagramSocket, broadcastAdresses.get(index));
				Logger.info(TAG, "sendDatagramPacket to " + broadcastAdresses.get(index));
			}
			Logger.info(TAG, "Done looping over all network interfaces. Now waiting for a reply!");

			// Wait for a response
			while (running) {
				Object read = bufferReader.read(datagramSocket);
				// A null read, meaning a bad header or an unknown id, is skipped the same way as
				// other table types.
				if (!(read instanceof ServerInfoPacket)) {
					continue;
				}
				ServerInfoPacket packet = (ServerInfoPacket) read;
				InetAddress serverAddress = bufferReader.getHost();

				Logger.info(TAG, "Broadcast response from server: " + serverAddress.getHostAddress());
				// notify GUI
				queue.offer(new ServerInfo(packet.name(), serverAddress.toString().replace("/", ""), packet.port(), packet.standalone(), packet.version(), packet.playerscount(), packet.lock()));
				// All values are copied into ServerInfo above, before the table goes back to the
				// pool.
				PoolManager.free(packet);
			}
			Logger.info(TAG, "Broadcast client stopped");
		} catch (IOException ex) {
			Logger.info(TAG,"Timeout");
		} finally {
			if (datagramSocket != null) {
				datagramSocket.close();
			}
			// Clearing this in finally lets update report the stop and lets startDiscovery start a
			// new search.
			threadStarted = false;
		}
	}
}
