/*
 * Serializes one game-state snapshot as a FlatBuffers table: an inline Ball, vectors of
 * RefreshPlayer, Bullet, BulletParticle and EventPacket structs, and the state, lock and duration
 * scalars. A writer builds every vector first, then calls startPacket, the add methods with
 * createBall directly before addBall, endPacket and finishPacketBuffer. A reader starts from
 * getRootAsPacket and indexes each vector with the byte size of its struct. Absent fields read as
 * null, 0 or false.
 */
package fr.cyrarel.network.data;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * table Packet {
 *   ball:Ball;
 *   players:[RefreshPlayer];
 *   bullets:[Bullet];
 *   particles:[BulletParticle];
 *   events:[EventPacket];
 *   state:ubyte;
 *   lock:bool;
 *   duration:uint16;
 * }
 */
@SuppressWarnings({ "unused", "WeakerAccess" })
public final class Packet extends Table {
  // Forces little-endian order and follows the 32-bit root offset stored at the buffer's current
  // position to reach the table start.
  public static Packet getRootAsPacket(ByteBuffer _bb, Packet obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  // vtable_start is found by subtracting the signed int stored at the table start; the first
  // 16-bit entry of the vtable is its size.
  public Packet __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; vtable_start = bb_pos - bb.getInt(bb_pos); vtable_size = bb.getShort(vtable_start); return this; }

  public Ball ball() { return ball(new Ball()); }
  // Returns null when the ball field was never added to the table.
  public Ball ball(Ball obj) { int o = __offset(4); return o != 0 ? obj.__init(bb_pos + o, bb) : null; }
  public RefreshPlayer players(int j) { return players(new RefreshPlayer(), j); }
  // The stride 18 must match the RefreshPlayer struct size; j is not checked, so callers keep it
  // below playersLength().
  public RefreshPlayer players(RefreshPlayer obj, int j) { int o = __offset(6); return o != 0 ? obj.__init(__vector(o) + j * 18, bb) : null; }
  public int playersLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public Bullet bullets(int j) { return bullets(new Bullet(), j); }
  public Bullet bullets(Bullet obj, int j) { int o = __offset(8); return o != 0 ? obj.__init(__vector(o) + j * 12, bb) : null; }
  public int bulletsLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public BulletParticle particles(int j) { return particles(new BulletParticle(), j); }
  public BulletParticle particles(BulletParticle obj, int j) { int o = __offset(10); return o != 0 ? obj.__init(__vector(o) + j * 8, bb) : null; }
  public int particlesLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public EventPacket events(int j) { return events(new EventPacket(), j); }
  public EventPacket events(EventPacket obj, int j) { int o = __offset(12); return o != 0 ? obj.__init(__vector(o) + j * 6, bb) : null; }
  public int eventsLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  // Each vtable slot is 4 + 2 × the field index, so state, which is field 5, sits in slot 14.
  public int state() { int o = __offset(14); return o != 0 ? bb.get(bb_pos + o) & 0xFF : 0; }
  public boolean lock() { int o = __offset(16); return o != 0 && 0!=bb.get(bb_pos + o); }
  // Masking reads the value as uint16: a duration of 40000 is stored as short -25536 and read back
  // as 40000.
  public int duration() { int o = __offset(18); return o != 0 ? bb.getShort(bb_pos + o) & 0xFFFF : 0; }

  public static void startPacket(FlatBufferBuilder builder) { builder.startObject(8); }
  // addStruct accepts only a struct serialized inline, so createBall must be the call made just
  // before this one.
  public static void addBall(FlatBufferBuilder builder, int ballOffset) { builder.addStruct(0, ballOffset, 0); }
  public static void addPlayers(FlatBufferBuilder builder, int playersOffset) { builder.addOffset(1, playersOffset, 0); }
  // Elements are pushed back to front, so they are created from last to first for index 0 to read
  // as the first one.
  public static void startPlayersVector(FlatBufferBuilder builder, int numElems) { builder.startVector(18, numElems, 2); }
  public static void addBullets(FlatBufferBuilder builder, int bulletsOffset) { builder.addOffset(2, bulletsOffset, 0); }
  public static void startBulletsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(12, numElems, 4); }
  public static void addParticles(FlatBufferBuilder builder, int particlesOffset) { builder.addOffset(3, particlesOffset, 0); }
  public static void startParticlesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 4); }
  public static void addEvents(FlatBufferBuilder builder, int eventsOffset) { builder.addOffset(4, eventsOffset, 0); }
  public static void startEventsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(6, numElems, 2); }
  // A value equal to the default 0 is not written unless the builder forces defaults, and state()
  // then returns 0 from the absent slot.
  public static void addState(FlatBufferBuilder builder, int state) { builder.addByte(5, (byte)state, (byte)0); }
  public static void addLock(FlatBufferBuilder builder, boolean lock) { builder.addBoolean(6, lock, false); }
  public static void addDuration(FlatBufferBuilder builder, int duration) { builder.addShort(7, (short)duration, (short)0); }
  public static int endPacket(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  public static void finishPacketBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
}
