/*
 * FlatBuffers table holding one vector of 16-bit values, used as the payload of the game's simple
 * messages. To read, getRootAsMessage positions a reusable object on a buffer. To write, the
 * vector must be built with createDatasVector before startMessage, then added and closed with
 * endMessage and finishMessageBuffer, because a builder cannot build nested data while a table is
 * open.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * table Message {
 *   datas:[int16];
 * }
 */
@SuppressWarnings("unused")
public final class Message extends Table {
  /**
   * The buffer's first four bytes at its position hold the offset to the root table, and the byte
   * order is forced to little endian as FlatBuffers requires.
   */
  public static Message getRootAsMessage(ByteBuffer _bb, Message obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Message __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; vtable_start = bb_pos - bb.getInt(bb_pos); vtable_size = bb.getShort(vtable_start); return this; }

  /**
   * j must stay below datasLength. A missing vector reads as length 0, and this method then
   * returns 0 for any j.
   */
  public short datas(int j) { int o = __offset(4); return o != 0 ? bb.getShort(__vector(o) + j * 2) : 0; }
  public int datasLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }

  public static void startMessage(FlatBufferBuilder builder) { builder.startObject(1); }
  public static void addDatas(FlatBufferBuilder builder, int datasOffset) { builder.addOffset(0, datasOffset, 0); }
  /**
   * Elements are pushed last to first because the builder writes back to front, so data[0] ends up
   * first in the buffer.
   */
  public static int createDatasVector(FlatBufferBuilder builder, short[] data) { builder.startVector(2, data.length, 2); for (int i = data.length - 1; i >= 0; i--) builder.addShort(data[i]); return builder.endVector(); }
  public static int endMessage(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishMessageBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
