/*
 * Snapshot of a player's restorable values, read by PlayerElement.init(int, State). init rebuilds
 * state from facing alone: only flag 8 is set, when lastNonNullDirection is negative.
 */
package fr.cyrarel.birdyball.server.world.elements;

public class State {
  public short x;
  public short y;
  public short group;
  public short score;
  public short state;
  public byte lastNonNullDirection;
  public int life;
  public float currentRespawnTimer;

  public State init(short group, short x, short y, short score, int life, byte lastNonNullDirection,
          float currentRespawnTimer) {
    this.x = x;
    this.y = y;
    this.group = group;
    this.score = score;
    this.lastNonNullDirection = lastNonNullDirection;
    this.state = 0;
    if (lastNonNullDirection < 0) {
      this.state |= 8;
    }
    this.life = life;
    this.currentRespawnTimer = currentRespawnTimer;
    return this;
  }
}
