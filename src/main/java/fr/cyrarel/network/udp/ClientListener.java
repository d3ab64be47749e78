/*
 * Receives the uuid the server assigned to this client, together with a game id.
 */
package fr.cyrarel.network.udp;

public interface ClientListener {
	void onServerReady(int uuid, int gameUuid);
}
