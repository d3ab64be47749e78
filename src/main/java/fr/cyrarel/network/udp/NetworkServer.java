/*
 * Singleton server built on the Server service. When initialization fails, create disposes the
 * instance and returns null, so callers must check its result before use.
 */
package fr.cyrarel.network.udp;

import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.network.tools.Logger;

public class NetworkServer extends Network {
	private static final String TAG = NetworkServer.class.getSimpleName();

	private static Network mServerInstance;

	public NetworkServer(ServerInfo serverInfo) {
		super(serverInfo);
		mNetworkService = new Server(serverInfo);
		currentState = State.SERVER;
	}

	public static synchronized Network create(ServerInfo serverInfo) {
		if (mServerInstance != null) throw new RuntimeException("Server already created");
		Logger.info(TAG, "Create server: " + serverInfo.ip + ":" + serverInfo.port);
		mServerInstance = new NetworkServer(serverInfo);
		// On failure, dispose resets the half-built instance and clears the field, which produces
		// the null return.
		if (mServerInstance.initialize() == false) {
			NetworkServer.dispose();
			mServerInstance = null;
		}
		return mServerInstance;
	}

	public static synchronized Network getInstance() {
		// Throws rather than returning null until a create has succeeded.
		if (mServerInstance == null) throw new RuntimeException(
				"Network server not created, please call create server before");
		return mServerInstance;
	}

	public static void dispose() {
		if (mServerInstance != null) {
			mServerInstance.reset();
		}
		mServerInstance = null;
	}

}
