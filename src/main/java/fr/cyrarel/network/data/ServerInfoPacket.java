/*
 * Describes a server as a FlatBuffers table: its name, player count, port, version and the lock
 * and standalone flags. A writer creates the name string first, then calls startServerInfoPacket,
 * the add methods, endServerInfoPacket and finishServerInfoPacketBuffer. A reader starts from
 * getRootAsServerInfoPacket; absent fields give null, 0 or false.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * table ServerInfoPacket {
 *   // Name of the server
 *   name:string;
 *   playerscount:uint16;
 *   port:uint16;
 *   version:uint16;
 *   lock:bool;
 *   standalone:bool;
 * }
 */
@SuppressWarnings("unused")
public final class ServerInfoPacket extends Table {
  /**
   * Switches the buffer to little-endian and jumps by the root offset stored at the current
   * position.
   */
  public static ServerInfoPacket getRootAsServerInfoPacket(ByteBuffer _bb, ServerInfoPacket obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public ServerInfoPacket __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; vtable_start = bb_pos - bb.getInt(bb_pos); vtable_size = bb.getShort(vtable_start); return this; }

  /**
   * Name of the server
   */
  public String name() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * The 16-bit value is masked, so counts up to 65535 read as positive numbers.
   */
  public int playerscount() { int o = __offset(6); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  /**
   * Every port from 0 to 65535 fits: 8080 is stored and read unchanged, while 50000 is stored as
   * short -15536 and unmasked back to 50000.
   */
  public int port() { int o = __offset(8); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public int version() { int o = __offset(10); return o != 0 ? bb.getShort(o + bb_pos) & 0xFFFF : 0; }
  public boolean lock() { int o = __offset(12); return o != 0 && 0!=bb.get(o + bb_pos); }
  public boolean standalone() { int o = __offset(14); return o != 0 && 0!=bb.get(o + bb_pos); }

  public static void startServerInfoPacket(FlatBufferBuilder builder) { builder.startObject(6); }
  /**
   * nameOffset must come from a string created before startServerInfoPacket, because the builder
   * throws when an object is nested inside an open one.
   */
  public static void addName(FlatBufferBuilder builder, int nameOffset) { builder.addOffset(0, nameOffset, 0); }
  public static void addPlayerscount(FlatBufferBuilder builder, int playerscount) { builder.addShort(1, (short)playerscount, (short)0); }
  public static void addPort(FlatBufferBuilder builder, int port) { builder.addShort(2, (short)port, (short)0); }
  public static void addVersion(FlatBufferBuilder builder, int version) { builder.addShort(3, (short)version, (short)0); }
  /**
   * A false flag equals the default, so it is left out of the buffer and lock() reads false from
   * the missing slot.
   */
  public static void addLock(FlatBufferBuilder builder, boolean lock) { builder.addBoolean(4, lock, false); }
  public static void addStandalone(FlatBufferBuilder builder, boolean standalone) { builder.addBoolean(5, standalone, false); }
  public static int endServerInfoPacket(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishServerInfoPacketBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
