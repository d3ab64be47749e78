/*
 * Supplies the player and server ids sent in the client's connect packet.
 */
package fr.cyrarel.network.udp;

public interface IdProvider {
	int getPlayerId();
	int getServerId();
}
