/*
 * Reads and writes a 6-byte FlatBuffers struct: two unsigned bytes, type and id, followed by
 * 16-bit x and y.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * struct EventPacket {
 *   type:ubyte;
 *   id:ubyte;
 *   x:int16;
 *   y:int16;
 * }
 */
@SuppressWarnings("unused")
public final class EventPacket extends Struct {
  public EventPacket __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Masking with 0xFF turns the signed byte into 0..255, so a type written as 200 is stored as -56
   * and read back as 200.
   */
  public int type() { return bb.get(bb_pos + 0) & 0xFF; }
  public int id() { return bb.get(bb_pos + 1) & 0xFF; }
  public short x() { return bb.getShort(bb_pos + 2); }
  public short y() { return bb.getShort(bb_pos + 4); }

  public static int createEventPacket(FlatBufferBuilder builder, int type, int id, short x, short y) {
    builder.prep(2, 6);
    builder.putShort(y);
    builder.putShort(x);
    // The bytes are pushed last because writing runs back to front, so type lands at offset 0 and
    // id at offset 1.
    builder.putByte((byte)id);
    builder.putByte((byte)type);
    return builder.offset();
  }
}
