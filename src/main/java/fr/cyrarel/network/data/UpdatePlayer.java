/*
 * Encodes one player's full description as a FlatBuffers table: id, position, state, score, life,
 * name, color, group and a bot flag. createUpdatePlayer builds it in one call from a name string
 * offset made beforehand; the add methods can also be called between startObject(10) and
 * endUpdatePlayer. No root accessor is given, so readers place it with __init at the table's
 * offset. Absent fields read as 0, null or false.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * table UpdatePlayer {
 *   id:uint16;
 *   x:int16;
 *   y:int16;
 *   state:int16;
 *   score:int16;
 *   life:ubyte;
 *   name:string;
 *   color:int32;
 *   group:uint16;
 *   isbot:bool;
 * }
 */
@SuppressWarnings("unused")
public final class UpdatePlayer extends Table {
  /**
   * The vtable position is found by subtracting the signed int stored at the table start.
   */
  public UpdatePlayer __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; vtable_start = bb_pos - bb.getInt(bb_pos); vtable_size = bb.getShort(vtable_start); return this; }

  /**
   * Masking gives the uint16 range 0..65535.
   */
  public int id() { int o = __offset(4); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public short x() { int o = __offset(6); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public short y() { int o = __offset(8); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public short state() { int o = __offset(10); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public short score() { int o = __offset(12); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public int life() { int o = __offset(14); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }
  public String name() { int o = __offset(16); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * color is a signed int32, so a value such as 0xFF0000FF reads back as negative.
   */
  public int color() { int o = __offset(18); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int group() { int o = __offset(20); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public boolean isbot() { int o = __offset(22); return o != 0 && 0!=bb.get(o + bb_pos); }

  public static int createUpdatePlayer(FlatBufferBuilder builder,
      int id,
      short x,
      short y,
      short state,
      short score,
      int life,
      int nameOffset,
      int color,
      int group,
      boolean isbot) {
    // Ten slots, one for each field index from 0 to 9.
    builder.startObject(10);
    // Fields are added largest first, with the 4-byte color and name offset, then the 2-byte
    // shorts, then the 1-byte flag and life, so little alignment padding is needed between them.
    UpdatePlayer.addColor(builder, color);
    // nameOffset must be built before this method is called, because startObject has already
    // opened the table and nested strings are rejected.
    UpdatePlayer.addName(builder, nameOffset);
    UpdatePlayer.addGroup(builder, group);
    UpdatePlayer.addScore(builder, score);
    UpdatePlayer.addState(builder, state);
    UpdatePlayer.addY(builder, y);
    UpdatePlayer.addX(builder, x);
    UpdatePlayer.addId(builder, id);
    UpdatePlayer.addIsbot(builder, isbot);
    UpdatePlayer.addLife(builder, life);
    return UpdatePlayer.endUpdatePlayer(builder);
  }

  public static void addId(FlatBufferBuilder builder, int id) { builder.addShort(0, (short)id, (short)0); }
  /**
   * With a default of 0, an x of 0 is omitted and x() then reads 0 from the absent slot.
   */
  public static void addX(FlatBufferBuilder builder, short x) { builder.addShort(1, x, 0); }
  public static void addY(FlatBufferBuilder builder, short y) { builder.addShort(2, y, 0); }
  public static void addState(FlatBufferBuilder builder, short state) { builder.addShort(3, state, 0); }
  public static void addScore(FlatBufferBuilder builder, short score) { builder.addShort(4, score, 0); }
  /**
   * Only the low 8 bits are kept, so a life of 300 reads back as 44.
   */
  public static void addLife(FlatBufferBuilder builder, int life) { builder.addByte(5, (byte)life, (byte)0); }
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(6, nameOffset, 0); }
  public static void addColor(FlatBufferBuilder builder, int color) { builder.addInt(7, color, 0); }
  /**
   * group is cast to short, so 65535 is stored as -1 and group() unmasks it back to 65535.
   */
  public static void addGroup(FlatBufferBuilder builder, int group) { builder.addShort(8, (short)group, (short)0); }
  public static void addIsbot(FlatBufferBuilder builder, boolean isbot) { builder.addBoolean(9, isbot, false); }
  public static int endUpdatePlayer(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
