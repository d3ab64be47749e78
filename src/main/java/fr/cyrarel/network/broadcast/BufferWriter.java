/*
 * Puts a FlatBuffers payload behind a 4-byte header (a 16-bit length and a 16-bit packet id) and
 * sends it as one UDP datagram. Every write reuses one 512-byte buffer and one DatagramPacket.
 * This is the layout BufferReader expects.
 */
package fr.cyrarel.network.broadcast;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferWriter {
	public ByteBuffer mDataBuffer;
    public char mDataLength;
    public char mPacketId;
    private DatagramPacket packet;

	public BufferWriter() {
		mDataBuffer = ByteBuffer.allocate(512);
		// The packet is backed by the buffer's own array, so bytes put into mDataBuffer are sent
		// without an extra copy.
		packet = new DatagramPacket(mDataBuffer.array(), mDataBuffer.array().length);
	}
	public void write(DatagramSocket socket, InetAddress address, int port, int packetIndex, FlatBufferBuilder builder) throws IOException {
		construct(packetIndex, builder);
		// Sends only the header and payload. For example, a 36-byte payload gives a 40-byte
		// datagram.
		packet.setData(mDataBuffer.array(), 0, mDataLength + 4);
		packet.setAddress(address);
		packet.setPort(port);
		
		socket.send(packet);
	}
	
	private void construct(int messageId, FlatBufferBuilder dataBuilder) {
        mPacketId = (char)messageId;
        mDataLength = (dataBuilder == null) ? 0 : (char)dataBuilder.offset();
        ((Buffer) mDataBuffer).clear();
        // putChar writes big-endian by default, which matches how BufferReader decodes the header.
        mDataBuffer.putChar(mDataLength);
        mDataBuffer.putChar(mPacketId);
        if(dataBuilder != null) {
            ByteBuffer buf = dataBuilder.dataBuffer();
            ((Buffer) buf).mark();
	        mDataBuffer.put(buf);
	        ((Buffer) buf).reset();
        }
        ((Buffer) mDataBuffer).flip();
    }
	
}
