/*
 * Turns received payloads into pooled FlatBuffers table objects chosen by packet id, and builds
 * the payloads that are sent. createObjectFromBuffer maps several ids to one table type and
 * returns null for any other id. The create methods each return a finished builder whose data
 * BufferWriter or NetworkRequest then copies behind its own header. constructBuffer instead builds
 * a complete fixed-size packet itself.
 */
package fr.cyrarel.network;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import fr.cyrarel.network.data.Message;
import fr.cyrarel.network.data.NewPlayer;
import fr.cyrarel.network.data.Packet;
import fr.cyrarel.network.data.ServerInfoPacket;
import fr.cyrarel.network.data.UpdatePlayers;
import fr.cyrarel.network.tools.PoolManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PacketFactory {
	public static Object createObjectFromBuffer(int packetId, ByteBuffer buffer) {
		Table data = null;
		switch (packetId) {
		case 5:
		case 23:
			// getRootAs wraps the buffer from its current position using an instance taken from
			// the pool. The broadcast classes free it with PoolManager.free after use.
			data = NewPlayer.getRootAsNewPlayer(buffer, PoolManager.obtain(NewPlayer.class));
			break;
		case 7:
			data = UpdatePlayers.getRootAsUpdatePlayers(buffer, PoolManager.obtain(UpdatePlayers.class));
			break;
		case 8:
			data = Packet.getRootAsPacket(buffer, PoolManager.obtain(Packet.class));
			break;
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 20:
		case 21:
			data = Message.getRootAsMessage(buffer, PoolManager.obtain(Message.class));
			break;
		case 17:
			data = ServerInfoPacket.getRootAsServerInfoPacket(buffer, PoolManager.obtain(ServerInfoPacket.class));
			break;
		
		// Ids without a case, such as 6 or 19, leave data null. BroadcastServer logs this as an
		// unreadable message, and BroadcastClient skips it.
		default:
			break;
		}
		return data;
	}
	/**
	 * Builds a 10-byte packet: three 16-bit values (length 4, packet id, uuid), then the 4-byte
	 * int message. The char casts keep only the low 16 bits, so a uuid of 65537 is written as 1.
	 */
	public static ByteBuffer constructBuffer(int uuid, int packetId, int message) {
		
		ByteBuffer dataBuffer = ByteBuffer.allocate(10);
		dataBuffer.putChar((char)4);
        dataBuffer.putChar((char)packetId);
        dataBuffer.putChar((char)uuid);
        dataBuffer.putInt(message);
        ((Buffer) dataBuffer).flip();
        return dataBuffer;
    }
	public static FlatBufferBuilder createNewPlayerBuffer(String name, short colorIndex) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		// The string is created before startNewPlayer, because FlatBuffers does not allow building
		// another object while a table is open.
		int nameOffset = builder.createString(name);
		
		NewPlayer.startNewPlayer(builder);
		NewPlayer.addColorindex(builder, colorIndex);
		NewPlayer.addName(builder, nameOffset);
		
		int offset = NewPlayer.endNewPlayer(builder);
		// Finishing records the root table offset that getRootAsNewPlayer later reads on the
		// receiving side.
		NewPlayer.finishNewPlayerBuffer(builder, offset);
		
		return builder;
	}

	public static FlatBufferBuilder createServerInfoPacket(String name, int playersCount, int port, boolean standalone, int version, boolean locked) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		int nameOffset = builder.createString(name);
		
		ServerInfoPacket.startServerInfoPacket(builder);
		ServerInfoPacket.addName(builder, nameOffset);
		ServerInfoPacket.addPlayerscount(builder, playersCount);
		ServerInfoPacket.addPort(builder, port);
		ServerInfoPacket.addVersion(builder, version);
		ServerInfoPacket.addLock(builder, locked);
		ServerInfoPacket.addStandalone(builder, standalone);
		
		int offset = ServerInfoPacket.endServerInfoPacket(builder);
		ServerInfoPacket.finishServerInfoPacketBuffer(builder, offset);
		
		return builder;
	}
	/**
	 * Allocates a fresh builder. For example, a call with the single value 1 builds the discovery
	 * message that BroadcastServer answers.
	 */
	public static FlatBufferBuilder createNewMessageBuffer(short... datas) {
		return createNewMessageBuffer(new FlatBufferBuilder(),datas);
	}
	public static FlatBufferBuilder createNewMessageBuffer(FlatBufferBuilder builder, short... datas) {
		// The vector is built before startMessage, for the same nesting reason as strings.
		int datasOffset = Message.createDatasVector(builder, datas);
		
		Message.startMessage(builder);
		Message.addDatas(builder, datasOffset);
		
		int offset = Message.endMessage(builder);
		Message.finishMessageBuffer(builder, offset);
		
		return builder;
	}
}
