/*
 * Models one player, human or bot, as a circular physics body with a small foot sensor, and turns
 * per-tick input into impulses. control stores a direction and a button bitmask; update reads them
 * once per tick. It counts down the respawn timer, or applies hit knockback and stun, or handles
 * firing, dashing, walking and jumping, then mirrors the body position into short pixel
 * coordinates and wraps it horizontally. The contact callbacks keep the ground counter canJump and
 * shorten dashes. The state bitmask gathers flags during update, and PlayerElementList clears it
 * after sending it.
 */
package fr.cyrarel.birdyball.server.world.elements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.IntMap;

import fr.cyrarel.birdyball.server.tools.Utils;
import fr.cyrarel.birdyball.server.world.PhysicElement;
import fr.cyrarel.birdyball.server.world.World;

public class PlayerElement extends PhysicElement {
  private static final String TAG = PlayerElement.class.getSimpleName();
  /**
   * Team palette indexed by colorIndex modulo its length, so any non-negative index picks an
   * entry; for example, index 12 selects entry 2.
   */
  private static final Color[] COLORS = {
    Utils.hex2Rgb("#d9f299"),
    Utils.hex2Rgb("#b299f2"),
    Utils.hex2Rgb("#f299ac"),
    Utils.hex2Rgb("#6fa4ed"),
    Utils.hex2Rgb("#f54e4e"),
    Utils.hex2Rgb("#f5874e"),
    Utils.hex2Rgb("#76996b"),
    Utils.hex2Rgb("#e9f282"),
    Utils.hex2Rgb("#647da8"),
    Utils.hex2Rgb("#8b67a8")
  };
  private static Color BOT_COLOR = Utils.hex2Rgb("#ff5555");
  /**
   * Body radius in world units: 30 pixels scaled by World.SPRITE_SCALE.
   */
  private static final float PLAYER_SIZE = 30 * World.SPRITE_SCALE;
  public final int uuid;
  public String name;
  public Bot.BotDifficulty botDifficulty = Bot.BotDifficulty.EASY;
  public int colorInt;
  /**
   * Last press time in milliseconds per button mask (1 jump, 2 fire, 4 dash); update writes it and
   * canDoAction reads it.
   */
  private IntMap<Long> lastTimeTapMillisMap;
  public int index;
  public short group;
  public short score;
  /**
   * Pixel coordinates, recomputed in update as the world position divided by SPRITE_SCALE; the
   * default spawn point is 640, 900.
   */
  public short x = 640;
  public short y = 900;
  public short dx;
  public short dy;
  /**
   * Facing sign, kept while dx is zero so that shots and dashes still have a direction; group 0
   * starts at 1, and the other group starts at -1.
   */
  public short lastNonNullDirection = 1;
  /**
   * Flags set during update: 0x1 firing, 0x2 stunned, 0x4 dashing, 8 facing left, 0x10 jumped.
   */
  public short state;
  private Fixture sensorFixture;
  /**
   * Number of fixtures currently overlapping the foot sensor; a positive value means grounded.
   */
  private short canJump = 0;
  public float currentRespawnTimer = 3;
  public boolean touched = false;
  public short buttons;
  /**
   * airTime is the jump budget in ticks, fireTime the 25-tick shot cooldown, stunTime the 20 ticks
   * after a hit, and dashEndTime and currentDashTime the dash tail counters.
   */
  private int airTime = 0;
  private int fireTime = 0;
  public int stunTime = 0;
  public int dashEndTime = 0;
  public int currentDashTime = 0;
  private short dashDirection;

  /**
   * Minimum milliseconds between two presses of one button: 100 for players and 400 for bots.
   */
  private long minActionInterval = 100;

  public boolean isBot;
  public int life = 100;
  /**
   * Reset to 1 on the ground and incremented by each air jump, which caps air jumps while it stays
   * below 25.
   */
  int jumpIndex = 0;
  /**
   * Re-armed when jump is released in the air and consumed by an air jump, so each air jump needs
   * a fresh press.
   */
  private boolean secondJump;
  public Vector2 touchedImpulse;
  public byte directionX;
  public byte directionY;

  public PlayerElement(int uuid, int colorIndex, String name) {
    super();
    this.type = PLAYER_TYPE;
    this.uuid = uuid;
    this.name = name;
    touchedImpulse = new Vector2();
    this.colorInt = isBot ? BOT_COLOR.toIntBits() : COLORS[colorIndex % COLORS.length].toIntBits();
    this.lastTimeTapMillisMap = new IntMap<>();
    this.minActionInterval = 100l;
    this.botDifficulty = Bot.BotDifficulty.EASY;
  }

  /**
   * Bot constructor: uses the fixed bot colour and the slower 400 ms action interval.
   */
  private PlayerElement(int uuid, String name, Bot.BotDifficulty botDifficulty) {
    super();
    this.type = PLAYER_TYPE;
    this.uuid = uuid;
    this.name = name;
    touchedImpulse = new Vector2();
    this.colorInt = BOT_COLOR.toIntBits();
    this.isBot = true;
    this.lastTimeTapMillisMap = new IntMap<>();
    this.botDifficulty = botDifficulty;
    this.minActionInterval = 400l;
  }

  public static PlayerElement createBot(int uuid, String name, Bot.BotDifficulty botDifficulty) {
    return new PlayerElement(uuid, name, botDifficulty);
  }

  /**
   * Restores a player from a saved State: copies its fields, builds the body at the stored pixel
   * position scaled to world units, and activates the body at once.
   */
  public PlayerElement init(int index, State initialState) {
    this.index = index;

    this.group = initialState.group;
    this.score = initialState.score;
    this.x = initialState.x;
    this.y = initialState.y;
    this.state = initialState.state;
    this.lastNonNullDirection = initialState.lastNonNullDirection;
    this.life = initialState.life;
    this.currentRespawnTimer = initialState.currentRespawnTimer;
    initBody(x * World.SPRITE_SCALE, y * World.SPRITE_SCALE);
    this.body.setActive(true);
    return this;
  }

  /**
   * Fresh join: facing points toward the other side, the body sits 25 world units left (group 0)
   * or right of the spawn point, and it stays inactive until update has counted down the 3 s
   * timer.
   */
  public PlayerElement init(int index, short group) {
    this.index = index;

    this.group = group;
    this.score = 0;
    this.lastNonNullDirection = (short) (group == 0 ? 1 : -1);
    this.currentRespawnTimer = 3;
    initBody(x * World.SPRITE_SCALE + (group == 0 ? -25 : 25), y * World.SPRITE_SCALE);
    this.body.setActive(false);
    return this;
  }

  /**
   * The main circle uses bullet mode for continuous collision; the sensor circle sits 20 pixels
   * below the centre with radius 15 and detects the ground.
   */
  private void initBody(float x, float y) {
    isBullet = true;
    asCircle(PLAYER_SIZE, x, y, false);
    add(World.DYNAMIC_OBJECT_FILTER, 1f, 0f, 0f);
    sensorFixture = createFixture(World.JUMP_FILTER, 0f, -20, 15);
  }

  /**
   * Respawn: puts the body back at the team spawn point, stops it and deactivates it; the 3 s
   * timer lets update reactivate it. With no body, only the fields are reset.
   */
  public void reset() {
    if (body != null) {
      body.setTransform(640 * World.SPRITE_SCALE + (group == 0 ? -25 : 25), 900 * World.SPRITE_SCALE, 0);
      body.setLinearVelocity(0, 0);
      this.body.setActive(false);
    }
    this.x = 640;
    this.y = 900;
    this.stunTime = 0;
    this.lastNonNullDirection = (short) (group == 0 ? 1 : -1);
    this.score = 0;
    this.life = 100;
    this.currentRespawnTimer = 3f;
  }

  /**
   * Overwrites the inherited shape and isSensor fields before building the fixture; offsets and
   * radius are given in pixels.
   */
  private Fixture createFixture(Filter filter, float x, float y, float radius) {
    shape = new CircleShape();
    isSensor = true;
    ((CircleShape) shape).setPosition(World.tmpV2.set(x * World.SPRITE_SCALE, y * World.SPRITE_SCALE));
    shape.setRadius(radius * World.SPRITE_SCALE);
    return body.createFixture(getFixtureDef(shape, filter, 0, 0, 0));
  }

  /**
   * Returns the slot index, so PlayerElementList can remove the entry at that position.
   */
  public int end() {
    destroy();
    return index;
  }

  /**
   * Input takes effect only at the next update.
   */
  public void control(short dx, short dy, short buttons) {
    this.dx = dx;
    this.dy = dy;
    this.buttons = buttons;
  }

  /**
   * An unseen mask reads as time 0, so a first press is allowed. Example: a bot with a 400 ms
   * interval that pressed fire at 1000 can fire again at 1400.
   */
  public boolean canDoAction(final int mask) {
    final long deltaAction = World.CURRENT_TIME_MILLIS - lastTimeTapMillisMap.get(mask, 0l);
    return deltaAction >= minActionInterval;
  }

  public boolean update(long dt) {
    super.update();
    if (body != null) {
      final boolean jump = (buttons & 1) > 0;
      if (jump) {
        lastTimeTapMillisMap.put(1, World.CURRENT_TIME_MILLIS);
      }
      final boolean fire = (buttons & 2) > 0;
      if (fire) {
        lastTimeTapMillisMap.put(2, World.CURRENT_TIME_MILLIS);
      }
      final boolean dash = (buttons & 4) > 0;
      if (dash) {
        lastTimeTapMillisMap.put(4, World.CURRENT_TIME_MILLIS);
      }
      if (currentRespawnTimer > 0) {
        // dt is in milliseconds; at 16 ms per tick, 3 s lasts about 188 ticks, and no input is
        // applied meanwhile.
        currentRespawnTimer -= dt * 0.001f;
        if (currentRespawnTimer <= 0) {
          body.setActive(true);
        }
      } else {
        // Hit: emits an event, costs 20 life, clears the jump budget, replaces the velocity with
        // touchedImpulse and stuns for 20 ticks.
        if (touched) {
          World.events.addEvent(0, 1, (int) position.x, (int) position.y);
          touched = false;
          life -= 20;
          airTime = 0;
          body.setLinearVelocity(touchedImpulse.x, touchedImpulse.y);
          stunTime = 20;
          state |= 0x2;
        } else if (stunTime > 0) {
          stunTime--;
          state |= 0x2;
        } else {
          // The bullet spawns 35 px ahead in the facing direction with speed 25 carrying the
          // facing sign; the cooldown keeps the firing flag set for 25 ticks.
          if (fire && fireTime < 1) {
            // bullet : shoot
            World.bullets.addBullet(this, position.x + ((lastNonNullDirection > 0 ? 35 : -35) * World.SPRITE_SCALE),
              position.y - 0.6f, lastNonNullDirection > 0 ? 25 : -25, 15, colorInt);
            World.events.addEvent(0, 0, (int) position.x, (int) position.y);
            state |= 0x1;
            fireTime = 25;
          } else if (fireTime > 0) {
            fireTime--;
            state |= 0x1;
          }
          float dashX = 0;
          float dashY = 0;
          float impulseX = 0;
          float impulseY = 0;
          // An impulse of mass × (target − current velocity) sets the velocity outright. Example:
          // facing -1 with speed.x 5 gives dashX -41, so the velocity becomes -36, and vertical
          // motion is cancelled.
          if (dash) {
            // dash ?
            dashEndTime = 10;
            currentDashTime = 30;
            dashDirection = this.dx;
            state |= 0x4;
            dashX = lastNonNullDirection * 36 - speed.x;
            dashY = -speed.y;
            impulseX = dashX * mass;
            impulseY = dashY * mass;
          } else if (dashEndTime > 0) {
            // Reversing the input (negative product) ends the dash at once. Holding the dash
            // direction keeps dashEndTime at 10 while currentDashTime counts down, except for
            // bots, which always decay.
            final int dashIndicator = dashDirection * dx;
            if (dashIndicator < 0) {
              dashEndTime = 0;
            } else if (currentDashTime < 0) {
              dashEndTime--;
            } else if (isBot || dashIndicator == 0 || dashEndTime < 10) {
              dashEndTime--;
            }
            currentDashTime--;
            state |= 0x4;
            // Full speed while dashEndTime is 5 or more; below that it ramps down, e.g. 4 gives
            // 0.4/0.5 = 0.8, so the target is 28.8.
            final float percentLife = dashEndTime / 10f;
            final float dashSpeedDif = percentLife < 0.5f ? percentLife / 0.5f : 1f;
            dashX = lastNonNullDirection * 36 * dashSpeedDif - speed.x;
            // While falling, pushes up by 3.5 times the fall speed; while rising, adds nothing
            // vertically.
            if (speed.y < 0) {
              dashY = -speed.y * 3.5f;
            } else {
              dashY = 0;
            }
            impulseX = dashX * mass;
            impulseY = dashY * mass;
          } else {
            // Walking targets a horizontal velocity of 18 × dx.
            dashX = 18 * dx - speed.x;
            dashY = 0;
            impulseX = dashX * mass;
            impulseY = dashY;
            // Second jump ?
            if (canJump > 0) {
              // first jump (on floor)
              jumpIndex = 1;
              if (jump) {
                if (airTime < 9) {
                  dashY = 30f;
                  impulseY = ((dashY - speed.y) * mass);
                  airTime = 10;
                  state |= 0x10;
                }
              }
              airTime--;
            } else if (jump && secondJump && jumpIndex < 25) {
              jumpIndex++;
              dashY = 25f;
              impulseY = ((dashY - speed.y) * mass);
              secondJump = false;
              state |= 0x10;
            } else if (jump && airTime > 0) {
              // jump décompté
              airTime--;
              impulseY = airTime * 5;
            } else if (dy < 0) {
              dashY = -40;
              impulseY = dashY;
            } else if (!jump) {
              secondJump = true;
            }
          }
          // Applied at the body centre, so it adds no spin.
          body.applyLinearImpulse(impulseX, impulseY, position.x, position.y, true);
        }
      }
      // Facing, direction and wrap-around are updated even while respawning or stunned.
      if (dx > 0 || dx < 0) {
        lastNonNullDirection = dx;
      }
      if (lastNonNullDirection < 0) {
        state |= 8;
      }
      this.directionX = (byte) dx;
      if (speed.y > 0) {
        this.directionY = 1;
      } else if (speed.y < 0) {
        this.directionY = -1;
      } else {
        this.directionY = 0;
      }
      this.x = (short) (position.x / World.SPRITE_SCALE);
      this.y = (short) (position.y / World.SPRITE_SCALE);
      // Moving more than PLAYER_SIZE past one side puts the body just beyond the other side.
      if (position.x < -PLAYER_SIZE) {
        body.setTransform(World.WIDTH + PLAYER_SIZE, position.y, 0);
      } else if (position.x > World.WIDTH + PLAYER_SIZE) {
        body.setTransform(-PLAYER_SIZE, position.y, 0);
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Scores only when this player's group differs from the group passed in.
   */
  public void goal(int score, short group) {
    if (this.group != group) {
      this.score += score;
    }
  }

  public void incrementScore(int score) {
    this.score += score;
  }

  /**
   * Any contact with a non-ball element, on either fixture, takes one tick off dashEndTime, so
   * hitting walls or the floor cuts a dash short.
   */
  @Override
  public void beginContact(PhysicElement otherElement, Fixture otherFixture, Fixture fixture, Contact contact, int otherIndex) {
    if (fixture == sensorFixture) {
      canJump++;
    }
    if (otherElement.type != BALL_TYPE) {
      dashEndTime--;
    }
  }

  /**
   * Decrements only for the sensor, pairing with beginContact so that canJump counts current
   * overlaps.
   */
  @Override
  public void endContact(PhysicElement otherElement, Fixture otherFixture, Fixture fixture, Contact contact) {
    if (fixture == sensorFixture) {
      canJump--;
    }
  }

}
