/*
 * Reads and writes a 12-byte FlatBuffers struct that holds three 16-bit values and a 32-bit color.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * struct Bullet  {
 *   x:int16;
 *   y:int16;
 *   angle:int16;
 *   color:int32;
 * }
 */
@SuppressWarnings("unused")
public final class Bullet extends Struct {
  public Bullet __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public short x() { return bb.getShort(bb_pos + 0); }
  public short y() { return bb.getShort(bb_pos + 2); }
  public short angle() { return bb.getShort(bb_pos + 4); }
  public int color() { return bb.getInt(bb_pos + 8); }

  public static int createBullet(FlatBufferBuilder builder, short x, short y, short angle, int color) {
    // Aligns to 4 bytes for the int. Written back to front, color lands at offset 8 and pad(2)
    // fills offsets 6 and 7 after angle, which matches the color() read at bb_pos + 8.
    builder.prep(4, 12);
    builder.putInt(color);
    builder.pad(2);
    builder.putShort(angle);
    builder.putShort(y);
    builder.putShort(x);
    return builder.offset();
  }
}
