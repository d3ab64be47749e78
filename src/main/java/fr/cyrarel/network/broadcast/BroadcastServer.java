/*
 * Answers discovery messages on the broadcast port from a worker thread. run binds a UDP socket on
 * all interfaces and then loops, reading one packet at a time. When a packet is a Message whose
 * first value is 1, it sends one ServerInfoPacket for each configured ServerInfo back to the
 * sender. stop clears running and closes the socket, so a blocked receive throws and the loop
 * ends.
 */
package fr.cyrarel.network.broadcast;

import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.data.Message;
import fr.cyrarel.network.tools.Logger;
import fr.cyrarel.network.tools.PoolManager;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class BroadcastServer implements Runnable {
	private static final String TAG = BroadcastServer.class.getSimpleName();

	private DatagramSocket socket;
	private boolean running;
	/**
	 * The fields are read each time a reply is built, so later changes to playerCount or name
	 * appear in later replies.
	 */
	private ServerInfo[] serverInfos;
	private BufferWriter bufferWriter;
	private BufferReader bufferReader;

	public BroadcastServer(ServerInfo... serverInfos) {
		this.serverInfos = serverInfos;
		this.bufferWriter = new BufferWriter();
		this.bufferReader = new BufferReader();
	}

	public void start() {
		if (!this.running) {
	        Thread worker = new Thread(this);
	        worker.start();
		}
	}

	public void stop() {
		this.running = false;
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public void run() {
		// This repeats the check in start, so run does nothing if the server is already running.
		if (!running) {
			running = true;
	
			try {
				socket = new DatagramSocket(Config.BROADCAST_PORT, InetAddress.getByName("0.0.0.0"));
				
				while (running) {
					Logger.info(TAG, "Broadcast server started -> Ready to receive broadcast packets!");
					 Object read = bufferReader.read(socket);
					 // A null read or any other table type is logged as unreadable and skipped.
					 Message message = read instanceof Message ? (Message) read : null;
					 InetAddress address = bufferReader.getHost();
					 if(message == null) {
						 Logger.error(TAG, "Can't read message from " + address.getHostAddress());
						 continue;
					 }
	
					Logger.info(TAG, "Discovery packet received from: " + address.getHostAddress());
	
					//decide what we want to reply with
					if(message.datas(0) == 1) {
						//we have received a discovery packet => send reply
						for (int i = 0; i < serverInfos.length; i++) {
							FlatBufferBuilder builder = PacketFactory.createServerInfoPacket(this.serverInfos[i].name, this.serverInfos[i].playerCount, this.serverInfos[i].port, this.serverInfos[i].standalone, this.serverInfos[i].version, this.serverInfos[i].locked);
							// The reply goes to the port the request came from, which is the
							// client's unbound socket, not BROADCAST_PORT. It uses packet id 17,
							// which PacketFactory decodes as ServerInfoPacket.
							this.bufferWriter.write(socket, address, bufferReader.getPort(), 17, builder);
						}
						
						Logger.info(TAG, "Sent packet to: " + address.getHostAddress());
					}
					// The message is returned to its pool whatever its first value was.
					PoolManager.free(message);
				}
			} catch (IOException ex) {
	
			} finally {
				if (socket != null) {
					socket.close();
					// Clearing the field keeps stop from closing a socket that is already closed.
					socket = null;
				}
				Logger.info(TAG, "Broadcast server stopped");
			}
		}
	}
}
