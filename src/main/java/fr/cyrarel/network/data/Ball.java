/*
 * Reads and writes a fixed 6-byte FlatBuffers struct of three 16-bit values, x, y and angle, at
 * offsets 0, 2 and 4 of a shared ByteBuffer.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * struct Ball  {
 *   x:int16;
 *   y:int16;
 *   angle:int16;
 * }
 */
@SuppressWarnings("unused")
public final class Ball extends Struct {
  public Ball __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  public short x() { return bb.getShort(bb_pos + 0); }
  public short y() { return bb.getShort(bb_pos + 2); }
  public short angle() { return bb.getShort(bb_pos + 4); }

  public static int createBall(FlatBufferBuilder builder, short x, short y, short angle) {
    // The builder fills its buffer back to front, so fields are pushed in reverse and x ends up at
    // offset 0.
    builder.prep(2, 6);
    builder.putShort(angle);
    builder.putShort(y);
    builder.putShort(x);
    return builder.offset();
  }
}
