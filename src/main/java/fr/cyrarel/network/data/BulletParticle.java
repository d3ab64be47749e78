/*
 * Writes an 8-byte FlatBuffers struct of two 16-bit coordinates followed by a 32-bit color at
 * offset 4, and reads back x and y.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * struct BulletParticle  {
 *   x:int16;
 *   y:int16;
 *   color:int32;
 * }
 */
@SuppressWarnings("unused")
public final class BulletParticle extends Struct {
  public BulletParticle __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public short x() { return bb.getShort(bb_pos + 0); }
  public short y() { return bb.getShort(bb_pos + 2); }

  public static int createBulletParticle(FlatBufferBuilder builder, short x, short y, int color) {
    // Reserves 8 bytes at 4-byte alignment; no padding is needed because x and y fill exactly the
    // first 4 bytes before the int.
    builder.prep(4, 8);
    builder.putInt(color);
    builder.putShort(y);
    builder.putShort(x);
    return builder.offset();
  }
}
