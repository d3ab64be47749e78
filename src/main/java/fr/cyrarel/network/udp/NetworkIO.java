package fr.cyrarel.network.udp;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.DatagramChannel;

/**
 * Definition des operation au niveau du client et du serveur
 * Classe specialisée
 *
 */
abstract class NetworkIO {

	/**
	 * Called once per decoded record, with the packet object built for its message type.
	 */
	protected abstract void read(DatagramChannel client, SocketAddress socketAddress, int uuid, int messageType, Object packet) throws IOException;

	protected abstract void write(DatagramChannel client, SocketAddress socketAddress, int uuid) throws IOException;

	/**
	 * Called when a peer gets its uuid; the queue for that uuid must exist before write() can send
	 * to it.
	 */
	protected abstract void onChannelConnected(int uuid);

	protected abstract void onChannelDisconnected(int uuid);
	
}
