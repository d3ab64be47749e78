package fr.cyrarel.network.broadcast;

public class Config {
	// The broadcast port
	public static int BROADCAST_PORT = 8888;
}
