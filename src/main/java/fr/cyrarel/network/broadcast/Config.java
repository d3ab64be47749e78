package fr.cyrarel.network.broadcast;

/**
 * Fields are non-final and read when used, so changes affect later sockets and discoveries.
 */
public class Config {
	// The broadcast port
	public static int BROADCAST_PORT = 8888;
	// The address every discovery is also sent to; the system property points runs and tests at this machine
	public static String BROADCAST_ADDRESS = System.getProperty("birdyball.broadcast.address", "203.0.113.1");
}
