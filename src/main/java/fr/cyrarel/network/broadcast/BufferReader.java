/*
 * Receives one UDP datagram into a reused 512-byte array, checks its 4-byte header, and decodes
 * the payload through PacketFactory. The header is a big-endian 16-bit payload length followed by
 * a 16-bit packet id. getHost and getPort report the sender of the last datagram read, so they are
 * meaningful only after read.
 */
package fr.cyrarel.network.broadcast;

import fr.cyrarel.network.PacketFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferReader {
	byte[] buffer = new byte[512];
	private ByteBuffer packetBuffer;
	private DatagramPacket packet;

	public BufferReader() {
		this.packetBuffer = ByteBuffer.allocate(512);
		packet = new DatagramPacket(buffer, buffer.length);
	}

	public static int bytes2UInt16(byte[] bytes, int idx) {
		// This reads big-endian. For example, bytes 0x01 and 0x2C give 256 + 44 = 300.
		return ((bytes[idx] & 0xFF)<<8) | (bytes[idx+1] & 0xFF);
	}

	public Object read(DatagramSocket socket) throws IOException {
		packet.setData(buffer);
		socket.receive(packet);
		
		int dataLength = bytes2UInt16(buffer, 0);
		// payload length, without the 4-byte header
		Object data = null;
		// The check rejects stated lengths larger than what arrived. For example, a length of 40
		// needs at least 44 received bytes; otherwise the method returns null.
		if(dataLength < 512 && dataLength + 4 <= packet.getLength()) {
	        int packetId = bytes2UInt16(buffer, 2);
	        
	        ((Buffer) packetBuffer).clear();
	        // The payload is copied so the table reads from position 0. The returned table reads
	        // from packetBuffer, which the next read overwrites, so its values must be used first.
	        for(int i = 4; i < (dataLength+4); i++) {
	        	packetBuffer.put(buffer[i]);
	        }
	        ((Buffer) packetBuffer).flip();
	        data = PacketFactory.createObjectFromBuffer(packetId, packetBuffer);
		}
		return data;
	}
	public InetAddress getHost() {
		return packet.getAddress();
	}

	public int getPort() {
		return packet.getPort();
	}
}
