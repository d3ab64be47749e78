/*
 * Holds one outgoing packet in a 512-byte buffer. The buffer has a header of three 16-bit fields
 * (payload length, packet id, client id), followed by the FlatBuffers payload. construct fills and
 * flips the buffer. getByteBuffer hands out a duplicate view, so reading or sending it does not
 * move this buffer's own position.
 */
package fr.cyrarel.network;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class NetworkRequest {
	public ByteBuffer mDataBuffer = ByteBuffer.allocate(512);
    public char mDataLength;
    public char mPacketId;
    
    public NetworkRequest(){
    }
    
	public NetworkRequest(int clientId, int messageId, FlatBufferBuilder dataBuilder) {
		construct(clientId, messageId, dataBuilder);
	}
	
	public NetworkRequest construct(int clientId, int messageId, FlatBufferBuilder dataBuilder) {
		mPacketId = (char)messageId;
		// offset() is the builder's written size, so the length counts payload bytes only and
		// excludes the six header bytes.
		mDataLength = (dataBuilder == null) ? 0 : (char)dataBuilder.offset();
        ((Buffer) mDataBuffer).clear();
        mDataBuffer.putChar(mDataLength);
        mDataBuffer.putChar(mPacketId);
        mDataBuffer.putChar((char)clientId);
        if(dataBuilder != null) {
            ByteBuffer buf = dataBuilder.dataBuffer();
            ((Buffer) buf).mark();
	        mDataBuffer.put(buf);
	        ((Buffer) buf).reset();
        }
        ((Buffer) mDataBuffer).flip();
		
		return this;
	}
	
	public ByteBuffer getByteBuffer() {
		return mDataBuffer.duplicate();
	}
	
}
