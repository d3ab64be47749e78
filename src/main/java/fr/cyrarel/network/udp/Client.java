/*
 * Runs the client side of the UDP protocol on a non-blocking, connected DatagramChannel.
 * initialize sends a connect packet, and update is meant to be polled. Each update drains incoming
 * datagrams through read, which decodes each packet and hands it to the NetworkIO, then flushes
 * queued requests once the server has assigned a uuid. Consecutive empty polls count toward a
 * timeout that marks the link lost and reopens the channel.
 */
package fr.cyrarel.network.udp;

import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.tools.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.Enumeration;
import java.util.Iterator;

public class Client extends NetworkService {
	private static final String TAG = Client.class.getSimpleName();

	/**
	 * Number of consecutive update calls that read no bytes before the server is treated as gone.
	 */
	private static int SERVER_TIMEOUT = 100;
	
	private boolean isConnected;
	private int timeout;
	private long mTimeSinceLastConnection;

	private final ServerInfo mServerInfo;

	private NetworkIO		mNetworkIO;
	private ClientListener	clientListener;

	private SocketAddress	socketAddress;
	
	private DatagramChannel	mClient;
	//buffer used to read a pool of packet
	public ByteBuffer		buffer		= ByteBuffer.allocateDirect(512);
	//buffer used to extract one packet
	private ByteBuffer		packetBuffer= ByteBuffer.allocateDirect(buffer.capacity());

	/**
	 * Set by the server's type 4 reply; -1 means no uuid yet, which keeps update from writing.
	 */
	private int				uuid		= -1;
	private int				serverUuid	= -1;
	private String			localAdress;

	private IdProvider		idProvider;

	public Client(ServerInfo serverInfo, ClientListener clientListener) {
		mServerInfo = serverInfo;
		localAdress = getLocalAddress();
		this.clientListener = clientListener;
	}

	/**
	 * Returns the first site-local address of any interface, or null when none exists or listing
	 * fails.
	 */
	public static String getLocalAddress() {
		try {
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
			while (nets.hasMoreElements()) {
				NetworkInterface netint = nets.nextElement();
				Iterator<InterfaceAddress> addressIterator = netint.getInterfaceAddresses().iterator();
				while (addressIterator.hasNext()) {
					final InterfaceAddress f = addressIterator.next();
					if (f.getAddress().isSiteLocalAddress()) return f.getAddress().getHostAddress();
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean initialize(NetworkIO networkIO) {
		boolean init = false;
		try {
			mClient = DatagramChannel.open();
			mClient.configureBlocking(false);
			socketAddress = new InetSocketAddress( mServerInfo.ip, mServerInfo.port);
			mClient.connect(socketAddress);
			
			mTimeSinceLastConnection = System.currentTimeMillis();
			timeout = 0;

			mNetworkIO = networkIO;
			
			// idProvider must already be set here, so setIdProvider has to be called before
			// initialize.
			int playerId = idProvider.getPlayerId();
			int serverId = idProvider.getServerId();
			// Type 3 is the connect request; read later handles type 4, which assigns the uuid.
			mClient.send( PacketFactory.constructBuffer(playerId, 3, serverId), socketAddress);
			Logger.info(TAG, "initialize client connection: CONNECT");
			init = true;
		} catch (IOException e) {
			Logger.error(TAG, e.toString() + " " + e.getMessage());
		} 
		return init;
	}

	@Override
	public boolean update() {
		boolean success = false;
		try {
			final int read = read();
			// Counts consecutive polls that read nothing; any data resets the count to 0.
			timeout = read==0 ? timeout+1:0;
			
			if( timeout > SERVER_TIMEOUT ){
				if(isConnected){ // vient de se déconnecter
					isConnected = false;
					mNetworkIO.onChannelDisconnected(uuid);
				}
				// mTimeSinceLastConnection is set only in initialize, so a reconnect waits until
				// more than 1000 ms have passed since the last attempt.
				long deconnectionDuration = System.currentTimeMillis()-mTimeSinceLastConnection;
				Logger.info(TAG, "deconnectionDuration: "+deconnectionDuration);
				if( deconnectionDuration > 1000 ){
					Logger.info(TAG, "Reconnection");
					reset(); 
					initialize(mNetworkIO);
				}
			} else if(uuid>-1){
				mNetworkIO.write(mClient, socketAddress, uuid);
			}
			success = true;
		} catch (IOException e) {
			Logger.error(TAG, e.toString() + " " + e.getMessage());
		}
		return success;
	}

	protected int read() throws IOException {
		int totalread = 0, read;
		do {
			read = mClient.read( buffer );
			totalread += read;
			((Buffer) buffer).position(0);
			// Each packet starts with three unsigned 16-bit fields: payload length, message type
			// and uuid, 6 bytes in all.
			while (buffer.position() < read) {
				final int dataLength = buffer.getChar();
				final int messageType = buffer.getChar();
				final int uuid = buffer.getChar();
				// Type 4 carries an int game id and skips the payload length check; it sets this
				// client's uuid before the connection hook and the listener run.
				if(messageType == 4){
					this.uuid = uuid;
					mNetworkIO.onChannelConnected( uuid ); //creation des requetes
					clientListener.onServerReady( uuid, buffer.getInt() );
					isConnected = true;
					continue;
				}
				// A payload longer than what remains stops parsing this datagram. With 14 bytes
				// read and the header ending at 6, a length of 8 fits but 9 does not.
				if (dataLength > read - buffer.position()) {
					break;
				}
				if (uuid > -1) {//protection
					((Buffer) packetBuffer).clear();
					for (int i = 0; i < dataLength; i++) {
						packetBuffer.put(buffer.get());
					}
					((Buffer) packetBuffer).flip();
					final Object packet = PacketFactory.createObjectFromBuffer( messageType, packetBuffer );
					
					mNetworkIO.read(mClient, socketAddress, uuid, messageType, packet);
				}
			}
			((Buffer) buffer).clear();
		} while (read > 0 && mClient != null);
		return totalread;
	}

	public void reset(){
		try {
			if (mClient != null) {
				mClient.disconnect();
				mClient.close();
				mClient = null;
				uuid=-1;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dispose() {
		reset();
		idProvider = null;
	}

	@Override
	public void setIdProvider(IdProvider idProvider) {
		this.idProvider = idProvider;
	}
}
