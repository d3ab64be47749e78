/*
 * Registers one SuperPool per network data type with PoolManager. Later PoolManager.obtain and
 * free calls for these classes, made by PacketFactory and the broadcast client and server, draw on
 * these pools. load only registers them. Each newObject builds an empty instance whenever its pool
 * needs a new one.
 */
package fr.cyrarel.network;

import fr.cyrarel.network.data.Bullet;
import fr.cyrarel.network.data.Message;
import fr.cyrarel.network.data.NewPlayer;
import fr.cyrarel.network.data.Packet;
import fr.cyrarel.network.data.ServerInfoPacket;
import fr.cyrarel.network.data.UpdatePlayer;
import fr.cyrarel.network.data.UpdatePlayers;
import fr.cyrarel.network.tools.PoolManager;
import fr.cyrarel.network.tools.SuperPool;

public class NetworkPool {

	public static void load(){
		// Each SuperPool gets two sizes, here 40 and 50. Their meaning is defined by SuperPool.
		PoolManager.addPool(Bullet.class, new SuperPool<Bullet>(40, 50) {
			@Override
			protected Bullet newObject() {
				return new Bullet();
			}
		});
		PoolManager.addPool(Message.class, new SuperPool<Message>(40, 50) {
			@Override
			protected Message newObject() {
				return new Message();
			}
		});
		PoolManager.addPool(NewPlayer.class, new SuperPool<NewPlayer>(30, 40) {
			@Override
			protected NewPlayer newObject() {
				return new NewPlayer();
			}
		});
		PoolManager.addPool(Packet.class, new SuperPool<Packet>(30, 40) {
			@Override
			protected Packet newObject() {
				return new Packet();
			}
		});
		PoolManager.addPool(UpdatePlayer.class, new SuperPool<UpdatePlayer>(30, 40) {
			@Override
			protected UpdatePlayer newObject() {
				return new UpdatePlayer();
			}
		});
		PoolManager.addPool(UpdatePlayers.class, new SuperPool<UpdatePlayers>(30, 40) {
			@Override
			protected UpdatePlayers newObject() {
				return new UpdatePlayers();
			}
		});
		// ServerInfoPacket is obtained when a server reply is decoded and freed once the client
		// has copied its values into a ServerInfo.
		PoolManager.addPool(ServerInfoPacket.class, new SuperPool<ServerInfoPacket>(20, 30) {
			@Override
			protected ServerInfoPacket newObject() {
				return new ServerInfoPacket();
			}
		});
		// Pooled requests can be reused, because construct clears and rewrites the whole buffer
		// each time.
		PoolManager.addPool(NetworkRequest.class, new SuperPool<NetworkRequest>(10, 20) {
			@Override
			protected NetworkRequest newObject() {
				return new NetworkRequest();
			}
		});
	}
}
