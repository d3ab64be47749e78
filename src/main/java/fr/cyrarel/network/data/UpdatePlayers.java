/*
 * FlatBuffers table holding a vector of UpdatePlayer tables, one per player. Each UpdatePlayer
 * must be finished first; its offsets are then collected into an int array, turned into a vector
 * with createPlayersVector, and passed to createUpdatePlayers, which opens, fills and closes the
 * table in one call.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * table UpdatePlayers {
 *   players:[UpdatePlayer];
 * }
 */
@SuppressWarnings("unused")
public final class UpdatePlayers extends Table {
  public static UpdatePlayers getRootAsUpdatePlayers(ByteBuffer _bb, UpdatePlayers obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public UpdatePlayers __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; vtable_start = bb_pos - bb.getInt(bb_pos); vtable_size = bb.getShort(vtable_start); return this; }

  /**
   * Fills the given obj instead of allocating a new one, so one UpdatePlayer can be reused across
   * the whole loop. Each 4-byte entry is a relative offset that __indirect follows to the player's
   * table. Returns null when the vector is missing.
   */
  public UpdatePlayer players(UpdatePlayer obj, int j) { int o = __offset(4); return o != 0 ? obj.__init(__indirect(__vector(o) + j * 4), bb) : null; }
  public int playersLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static int createUpdatePlayers(FlatBufferBuilder builder, int playersOffset) {
    builder.startObject(1);
    UpdatePlayers.addPlayers(builder, playersOffset);
    return UpdatePlayers.endUpdatePlayers(builder);
  }

  public static void addPlayers(FlatBufferBuilder builder, int playersOffset) { builder.addOffset(0, playersOffset, 0); }
  /**
   * Offsets are added last to first because the builder writes back to front. Each entry takes 4
   * bytes with 4-byte alignment.
   */
  public static int createPlayersVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static int endUpdatePlayers(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishUpdatePlayersBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
