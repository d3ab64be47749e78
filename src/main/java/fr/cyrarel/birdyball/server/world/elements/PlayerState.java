/*
 * A State that also carries bot uuids, which init empties each time it refills the inherited
 * fields.
 */
package fr.cyrarel.birdyball.server.world.elements;

import com.badlogic.gdx.utils.IntArray;

public class PlayerState extends State {

  public IntArray botsUUID = new IntArray();

  @Override
  public PlayerState init(short group, short x, short y, short score, int life, byte lastNonNullDirection,
          float currentRespawnTimer) {
    super.init(group, x, y, score, life, lastNonNullDirection, currentRespawnTimer);
    botsUUID.clear();
    return this;
  }

}
