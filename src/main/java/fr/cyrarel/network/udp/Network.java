/*
 * Shared base for the client and server roles. A subclass picks the NetworkService, which calls
 * back into read, write and the connection hooks. Each connected uuid owns a queue of outgoing
 * requests that write drains. Listeners are kept per event id: 1 means connected, 2 disconnected,
 * and other ids are message types delivered by read.
 */
package fr.cyrarel.network.udp;

import com.badlogic.gdx.utils.IntMap;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.network.NetworkRequest;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.tools.Logger;
import fr.cyrarel.network.tools.PoolManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.DatagramChannel;
import java.util.ArrayList;
import java.util.LinkedList;

public class Network extends NetworkIO{
	private static final String TAG = Network.class.getSimpleName();
	
	enum State {
		SERVER, CLIENT
	}
	protected State					currentState;

	protected NetworkService	mNetworkService;

	//[K:uuid de la connection]
	//chaque connection etablie possede sa pile de requetes
	private IntMap<LinkedList<NetworkRequest>>	requestsMap;
						
	// callback
	protected IntMap<ArrayList<Listener>>	mCallbackMap;

	public static interface Listener {
		NetworkRequest[] call(int uuid, Object... o);
	}

	public byte address [];
	/**
	 * If the server host cannot be resolved, the error is printed and address stays null.
	 */
	protected Network(ServerInfo serverInfo) {
		try {
			address = InetAddress.getByName( serverInfo.ip ).getAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		requestsMap = new IntMap<LinkedList<NetworkRequest>>();
		mCallbackMap = new IntMap<ArrayList<Listener>>();
	}

	public void setIdProvider(IdProvider idProvider) {
		mNetworkService.setIdProvider(idProvider);
	}

	public boolean initialize() {
		return mNetworkService.initialize(this);
	}

	public boolean update() {
		return mNetworkService.update();
	}

	/**
	 * For each connection, the first queued request with the same packet id is replaced at its
	 * position; otherwise a new one is pushed at the head. Each connection gets its own pooled
	 * request built from the same builder.
	 */
	public void addOrReplaceNetworkRequest(int packetId, FlatBufferBuilder fbb) {
		final IntMap.Entries<LinkedList<NetworkRequest>> entries = requestsMap.entries();
		nextEntry:
		for (IntMap.Entry<LinkedList<NetworkRequest>> entry : entries) {
			final int uuid = entry.key;
			final LinkedList<NetworkRequest> pile = entry.value;
			final int size = pile.size();
			for (int i = 0; i < size; i++) {
				if(pile.get(i).mPacketId == packetId){
					pile.remove(i);
					pile.add(i, PoolManager.obtain(NetworkRequest.class).construct(uuid, packetId, fbb));
					continue nextEntry;
				}
			}
			// push inserts at the head and write polls from the head, so queued requests leave
			// newest first.
			pile.push( PoolManager.obtain(NetworkRequest.class).construct(uuid, packetId, fbb) );
		}
	}

	public void addNetworkRequest(int packetId, FlatBufferBuilder fbb) {
		final IntMap.Entries<LinkedList<NetworkRequest>> entries = requestsMap.entries();
		for (IntMap.Entry<LinkedList<NetworkRequest>> entry : entries) {
			final int uuid = entry.key;
			final LinkedList<NetworkRequest> pile = entry.value;
			pile.push(PoolManager.obtain(NetworkRequest.class).construct(uuid, packetId, fbb));
		}
	}

	/**
	 * Registers a listener for an event id and returns this so calls can be chained.
	 */
	public Network on(int eventId, Listener callback) {
		ArrayList<Listener> callbackList = mCallbackMap.get(eventId);
		if (callbackList == null) {
			callbackList = new ArrayList<Listener>();
			callbackList.add(callback);
			mCallbackMap.put(eventId, callbackList);
		} else {
			callbackList.add(callback);
		}
		
		// on declenche le callback de connexion pour les connexions deja etablies
		if(eventId == 1){
			// A listener for event 1 is called at once for each uuid already connected, and any
			// requests it returns are dropped here.
			IntMap.Keys keys = requestsMap.keys();
			while(keys.hasNext) callback.call(keys.next());
		}
		return this;
	}

	/*****************************************************************************
	 * Read send (asynchrone)
	 *****************************************************************************/
	@Override
	protected void read(DatagramChannel client, SocketAddress socketAddress, int uuid, int messageType, Object packet) throws IOException {
		// Listeners for the message type run in registration order, and the requests each one
		// returns are sent straight back to the sender's address.
		final ArrayList<Listener> pilefilter = mCallbackMap.get(messageType);
		if (pilefilter != null) {
			final int size = pilefilter.size();
			for (int i = 0; i < size; i++) {
				NetworkRequest[] nrArray = pilefilter.get(i).call(uuid, packet);
				if(nrArray != null)
					for (int j = 0; j < nrArray.length; j++)client.send(nrArray[j].getByteBuffer(), socketAddress);
			}
			// The packet goes back to its pool only when a listener list exists for its type.
			PoolManager.free(packet);
		}
	}

	@Override
	protected void write(DatagramChannel client, SocketAddress socketAddress, int uuid) throws IOException {
		final LinkedList<NetworkRequest> pile = requestsMap.get(uuid);
		if(pile!=null){
			NetworkRequest nr;
			// Drains the whole queue in one call and returns each request to its pool after
			// sending it.
			while((nr=pile.poll()) !=null){
				final int send = client.send( nr.getByteBuffer(), socketAddress );
				Logger.verbose(TAG, currentState+" uuid: "+uuid+" send: "+send+" buffer size "+(int) nr.mDataLength );
				PoolManager.free(nr);
			}
		}
	}
	@Override
	protected void onChannelConnected(int uuid) {
		// put replaces any queue already held for this uuid with an empty one.
		requestsMap.put(uuid, new LinkedList<NetworkRequest>() );
		Logger.info(TAG, currentState +" channel connected, channel size "+requestsMap.size);
		notifyCallbacks(mCallbackMap.get(1), uuid);
	}
	@Override
	protected void onChannelDisconnected(int uuid) {
		requestsMap.remove(uuid);
		Logger.info(TAG, currentState +" channel disconnected, remaining channel "+requestsMap.size);
		notifyCallbacks(mCallbackMap.get(2), uuid);
	}
	/**
	 * Each listener's returned requests are ignored here.
	 */
	protected void notifyCallbacks(ArrayList<Listener> callbackList, int uuid, Object... o) {
		if (callbackList != null) {
			int size = callbackList.size();
			for (int i = 0; i < size; i++) {
				callbackList.get(i).call( uuid, o );
			}
		}
	}

	protected void reset(){
		mNetworkService.dispose();
		requestsMap.clear();
		mCallbackMap.clear();
	}
}
