/*
 * Singleton client. create builds the instance and installs the id provider before initializing,
 * because the client's connect packet needs those ids. The server-ready notice is forwarded to
 * listeners under event 22, with the game id as argument.
 */
package fr.cyrarel.network.udp;

import fr.cyrarel.network.ServerInfo;

public class NetworkClient extends Network {
	private static Network mClientInstance;

	public NetworkClient(ServerInfo serverInfo) {
		super(serverInfo);
		mNetworkService = new Client(serverInfo, new ClientListener(){
			@Override
			public void onServerReady(int uuid, int gameUuid) {
				notifyCallbacks(mCallbackMap.get(22), uuid, gameUuid);
			}
		});
		currentState = State.CLIENT;
	}

	public static synchronized Network create(ServerInfo serverInfo, IdProvider idProvider) {
		// A second create before dispose throws.
		if (mClientInstance != null) throw new RuntimeException("Client already created");
		mClientInstance = new NetworkClient(serverInfo);
		mClientInstance.setIdProvider(idProvider);
		mClientInstance.initialize();
		return mClientInstance;
	}

	public static synchronized Network getInstance() {
		if (mClientInstance == null) throw new RuntimeException( "Network client not created, please call create client before");
		return mClientInstance;
	}
	
	/**
	 * Resets the instance, if any, and clears the field so create can be called again.
	 */
	public static void dispose() {
		if (mClientInstance != null) {
			mClientInstance.reset();
		}
		mClientInstance = null;
	}

}
