/*
 * FlatBuffers table that carries a player's name and colour index to the server. The name string
 * must be created in the builder before startNewPlayer, then added with addName and addColorindex
 * and closed with endNewPlayer. When reading, fields missing from the buffer come back as null for
 * the name and 0 for the colour.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * table NewPlayer {
 *   name:string;
 *   colorindex:int16;
 * }
 */
@SuppressWarnings("unused")
public final class NewPlayer extends Table {
  public static NewPlayer getRootAsNewPlayer(ByteBuffer _bb, NewPlayer obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public NewPlayer __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; vtable_start = bb_pos - bb.getInt(bb_pos); vtable_size = bb.getShort(vtable_start); return this; }

  /**
   * Vtable offsets 4 and 6 are fields 0 and 1, which are the slots that addName and addColorindex
   * write.
   */
  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public short colorindex() { int o = __offset(6); return o != 0 ? bb.getShort(o + bb_pos) : 0; }

  public static void startNewPlayer(FlatBufferBuilder builder) { builder.startObject(2); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  /**
   * A colour index equal to the default 0 is normally left out of the buffer, and it still reads
   * back as 0.
   */
  public static void addColorindex(FlatBufferBuilder builder, short colorindex) { builder.addShort(1, colorindex, 0); }
  public static int endNewPlayer(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishNewPlayerBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
