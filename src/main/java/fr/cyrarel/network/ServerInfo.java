package fr.cyrarel.network;

/**
 * Information about a server
 *
 */
 public class ServerInfo {
	//Server name
	public String name;
	//ip of Server
	public String ip;
	//Port of Server
	public int port;
	//Standalone
	public boolean standalone;
	//Version of server
	public int version;
	//number of players of Server
	public int playerCount;
	//Lock server ?
	public boolean locked;
	
	public ServerInfo(String name, String ip, int port, boolean standalone, int version, int playerCount, boolean locked) {
		this.name = name;
		this.ip = ip;
		this.port = port;
		this.version = version;
		this.playerCount = playerCount;
		this.locked = locked;
		this.standalone = standalone;
	}

	/**
	 * Name and ip stay null and the flags false until set.
	 */
	public ServerInfo(int port, int version) {
		this.port = port;
		this.version = version;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPlayerCount(int playerCount) {
		this.playerCount = playerCount;
	}

	/**
	 * Only ip and port count, so replies differing only in players, name or lock are equal; two
	 * null ips are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return (obj == null || !(obj instanceof ServerInfo)) ? false : 
				java.util.Objects.equals(((ServerInfo)obj).ip, this.ip) && 
				((ServerInfo)obj).port == this.port;
	}
}
