/*
 * Reads and writes an 18-byte FlatBuffers struct for one player: a uint16 id, seven int16 values
 * and two unsigned bytes, life and respawntimer. The players vector in Packet steps through these
 * structs with a stride of 18.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * struct RefreshPlayer  {
 *   id:uint16;
 *   x:int16;
 *   y:int16;
 *   score:int16;
 *   directionx:int16;
 *   directiony:int16;
 *   speed:int16;
 *   state:int16;
 *   life:ubyte;
 *   respawntimer:ubyte;
 * }
 */
@SuppressWarnings("unused")
public final class RefreshPlayer extends Struct {
  public RefreshPlayer __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Masking recovers the uint16: an id of 65535 is cast to short -1 when written and reads back as
   * 65535.
   */
  public int id() { return bb.getShort(bb_pos + 0) & 0xFFFF; }
  public short x() { return bb.getShort(bb_pos + 2); }
  public short y() { return bb.getShort(bb_pos + 4); }
  public short score() { return bb.getShort(bb_pos + 6); }
  public short directionx() { return bb.getShort(bb_pos + 8); }
  public short directiony() { return bb.getShort(bb_pos + 10); }
  public short speed() { return bb.getShort(bb_pos + 12); }
  public short state() { return bb.getShort(bb_pos + 14); }
  public int life() { return bb.get(bb_pos + 16) & 0xFF; }
  public int respawntimer() { return bb.get(bb_pos + 17) & 0xFF; }

  public static int createRefreshPlayer(FlatBufferBuilder builder, int id, short x, short y, short score, short directionx, short directiony, short speed, short state, int life, int respawntimer) {
    // Fields are pushed in reverse because the builder writes back to front, so respawntimer,
    // pushed first, lands at offset 17 and id at offset 0. A life or respawntimer above 255 loses
    // its high bits in the byte cast.
    builder.prep(2, 18);
    builder.putByte((byte)respawntimer);
    builder.putByte((byte)life);
    builder.putShort(state);
    builder.putShort(speed);
    builder.putShort(directiony);
    builder.putShort(directionx);
    builder.putShort(score);
    builder.putShort(y);
    builder.putShort(x);
    builder.putShort((short)id);
    return builder.offset();
  }
}
