/*
 * Holds a peer's socket address, its uuid and a timeout counter that starts at zero.
 */
package fr.cyrarel.network.udp;

import java.net.SocketAddress;

public class Connection {
	public SocketAddress	socketAddress;
	public int				timeout	= 0;
	public int				uuid;

	public Connection( SocketAddress socketAddress, int uuid) {
		this.socketAddress = socketAddress;
		this.uuid = uuid;
	}
}
