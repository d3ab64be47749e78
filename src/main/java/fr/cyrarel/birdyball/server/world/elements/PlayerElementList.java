/*
 * Holds a match's players in slot order, splits their uuids into left (group 0) and right teams,
 * drives bot input, and builds the network buffers that describe them. Adding or removing a player
 * rebuilds the full list and queues it as request 7. update steps each player, queues a request 13
 * death message when life drops below zero, then appends one refresh record per player to the
 * caller's builder. Each player's index must equal its position in players.
 */
package fr.cyrarel.birdyball.server.world.elements;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.birdyball.server.tools.Utils;
import fr.cyrarel.network.PacketFactory;
import fr.cyrarel.network.data.Packet;
import fr.cyrarel.network.data.RefreshPlayer;
import fr.cyrarel.network.data.UpdatePlayer;
import fr.cyrarel.network.data.UpdatePlayers;
import fr.cyrarel.network.tools.Logger;
import fr.cyrarel.network.udp.Network;
import fr.cyrarel.network.udp.NetworkServer;

public class PlayerElementList {
  private static final String TAG = PlayerElementList.class.getSimpleName();
  public static int MAX_PLAYER = 8;
  /**
   * Dead zone in pixels used by the bot logic, both around the ball and when deciding to jump.
   */
  private static float THRESHOLD = 25;
  private Array<PlayerElement> players;
  private IntArray leftGroup;
  private IntArray rightGroup;
  private BallElement ball;
  /**
   * Builders are cleared before each use; getPlayerListBuffer returns fbbUpdate itself, so the
   * next call overwrites it.
   */
  private final FlatBufferBuilder fbbUpdate;
  private final FlatBufferBuilder fbbDie;

  public PlayerElementList(BallElement ball) {
    players = new Array<PlayerElement>(PlayerElement.class);
    this.leftGroup = new IntArray();
    this.rightGroup = new IntArray();
    fbbUpdate = new FlatBufferBuilder();
    fbbDie = new FlatBufferBuilder();
    this.ball = ball;
  }

  public boolean canAddPlayer() {
    return players.size < MAX_PLAYER;
  }

  public void addPlayer(PlayerElement pe, State s) {
    pe.init(players.size, s);
    addPlayer(pe, s.group == 1);
  }

  /**
   * Joins the right team only when the left team has strictly more players, so ties go left.
   */
  public void addPlayer(PlayerElement pe) {
    final boolean right = leftGroup.size > rightGroup.size;
    pe.init(players.size, (short) (right ? 1 : 0));
    addPlayer(pe, right);
  }

  private void addPlayer(PlayerElement pe, boolean right) {
    players.add(pe);
    if (right) {
      rightGroup.add(pe.uuid);
    } else {
      leftGroup.add(pe.uuid);
    }
    final Network network = NetworkServer.getInstance();
    network.addOrReplaceNetworkRequest(7,
            getPlayerListBuffer());
  }

  /**
   * Later players' indices are decremented to keep each index equal to its new slot.
   */
  public void removePlayer(PlayerElement pe) {
    final int index = pe.end();
    players.removeIndex(index);
    for (int i = index; i < players.size; i++) {
      players.items[i].index--;
    }
    if (pe.group == 0) {
      leftGroup.removeValue(pe.uuid);
    } else {
      rightGroup.removeValue(pe.uuid);
    }
    final Network network = NetworkServer.getInstance();
    network.addOrReplaceNetworkRequest(7, getPlayerListBuffer());
  }

  /**
   * Adds, for each opponent, that bot's multiplier if the opponent is a bot, else the scorer's
   * multiplier if the scorer is a bot, else 1. Example: a human scorer facing two humans with base
   * 1 gets 3.
   */
  public void goal(PlayerElement player, int score, short group) {
    short playerGroup = player.group;
    for (int i = 0; i < players.size; i++) {
      PlayerElement pe = players.items[i];
      if (pe.group != playerGroup) {
        // It's a face.
        if (pe.isBot) {
          score += pe.botDifficulty.scoreMultiplier;
        } else if (player.isBot) {
          score += player.botDifficulty.scoreMultiplier;
        } else {
          score++;
        }
      }
    }
    player.goal(score, group);
  }

  /**
   * Works in pixel units. Difficulty sets the jump permission and the randomAction gate; HARD
   * (higherModel) also acts when ball.y is 800 or more.
   */
  private void controlPlayerElement(PlayerElement pe) {
    boolean jump = false;
    boolean fire = false;
    boolean dash = false;
    short dx = 0;
    short dy = 0;
    short buttons = 0;
    // dx < 0 => gauche 0;0 => immobile && dx > => droite etc.
    boolean left = pe.group == 0;
    float dx2Ball = Math.abs(ball.x - pe.x);
    float dy2Ball = Math.abs(ball.y - pe.y);
    boolean expectJump = false;
    boolean seeBall = ball.y < 800;
    boolean jumpAllowed;
    boolean randomAction;
    boolean higherModel = false;
    switch (pe.botDifficulty) {
    case HARD:
      // HARD jumps only in the band x 400 to 880, or at y 300 or below.
      jumpAllowed = pe.x >= 400 && pe.x <= 880 || pe.y <= 300;
      randomAction = Utils.randomAction(0.6f);
      higherModel = true;
      break;
    case NORMAL:
      jumpAllowed = true;
      randomAction = Utils.randomAction(0.4f);
      if (randomAction && dx2Ball < 75 && dy2Ball < 10 && ball.y - pe.y > 0) {
        dash = true;
      }
      break;
    default:
      jumpAllowed = true;
      randomAction = Utils.randomAction(0.015f);
      break;
    }
    if (higherModel || seeBall) {
      // A left-team bot moves right when the ball is more than 55 px to its right and left when
      // the ball is less than 25 px to its right, so it settles with the ball 25 to 55 px to its
      // right; the right team mirrors this.
      if (left) {
        if (ball.x - 30 - THRESHOLD - pe.x > 0) {
          dx = 1;
          if (pe.botDifficulty == Bot.BotDifficulty.HARD) {
            if (randomAction) {
              fire = true;
            }
            if (dx2Ball < 40 && dy2Ball < 20) {
              dash = true;
            }
          }
        } else if (ball.x - THRESHOLD - pe.x < 0) {
          dx = -1;
          if (higherModel && seeBall) {
            expectJump = true;
          }
        } else {
          dx = 0;
        }
      } else {
        if (ball.x + THRESHOLD - pe.x > 0) {
          dx = 1;
          if (higherModel && seeBall) {
            expectJump = true;
          }
        } else if (ball.x + 30 + THRESHOLD - pe.x < 0) {
          dx = -1;
          if (higherModel) {
            if (randomAction) {
              fire = true;
            }
            if (dx2Ball < 75 && dy2Ball < 10 && ball.y - pe.y > 0) {
              dash = true;
            }
          }
        } else {
          dx = 0;
        }
      }
      // Jumps when allowed and either expectJump is set or the ball is more than 55 px above;
      // otherwise it presses down when the bot is above the ball.
      if (randomAction) {
        if (jumpAllowed && (expectJump || ball.y - 30 - pe.y > THRESHOLD)) {
          jump = true;
        } else if (pe.y - ball.y > 0) {
          dy = -1;
        }
      }
    }
    // Buttons are set only when canDoAction allows them, so bots keep their 400 ms per-button
    // interval.
    if (jump && pe.canDoAction(1)) {
      buttons = 1;
    }
    if (fire && pe.canDoAction(2)) {
      buttons |= 2;
    }
    if (dash && pe.canDoAction(4)) {
      buttons |= 4;
    }
    pe.control(dx, dy, buttons);
  }

  /**
   * Returns 0 without starting a vector when the list is empty. The death message carries the
   * pixel position from before reset, and the respawn timer is rounded up, so 2.1 is sent as 3.
   */
  public int update(long dt, FlatBufferBuilder fbbRefreshPlayer) {
    int count = players.size;
    if (count > 0) {
      Packet.startPlayersVector(fbbRefreshPlayer, count);
      for (int i = 0; i < count; i++) {
        PlayerElement pe = players.items[i];
        if (pe.isBot) {
          controlPlayerElement(pe);
        }
        pe.update(dt);
        if (pe.life < 0) {
          fbbDie.clear();
          final Network network = NetworkServer.getInstance();
          network.addNetworkRequest(13,
                  PacketFactory.createNewMessageBuffer(fbbDie, new short[] {pe.x, pe.y}));
          pe.reset();
        }
        RefreshPlayer.createRefreshPlayer(fbbRefreshPlayer, pe.uuid, pe.x,
                pe.y, pe.score, pe.directionX, pe.directionY,
                (short) pe.speed.x, pe.state, pe.life,
                (int) Math.ceil(pe.currentRespawnTimer));
        // Clearing here makes each sent state describe a single tick.
        pe.state = 0;
      }
      return fbbRefreshPlayer.endVector();
    } else {
      return 0;
    }
  }

  public void reset() {
    for (int i = 0; i < players.size; i++) {
      PlayerElement pe = players.items[i];
      pe.reset();
    }
  }

  public int getCount() {
    return players.size;
  }

  /**
   * Builds the complete player list with names, colours, teams and bot flags as a finished buffer.
   */
  public FlatBufferBuilder getPlayerListBuffer() {
    this.fbbUpdate.clear();
    final int[] datas = new int[players.size];
    Logger.info(TAG, "players.size: " + players.size);
    for (int i = 0; i < players.size; i++) {
      PlayerElement pe = players.items[i];
      int str = fbbUpdate.createString(pe.name);
      datas[i] = UpdatePlayer.createUpdatePlayer(fbbUpdate, pe.uuid, pe.x,
              pe.y, pe.state, pe.score, pe.life, str, pe.colorInt, pe.group,
              pe.isBot);
    }
    int playersIndex = UpdatePlayers.createPlayersVector(fbbUpdate, datas);
    int packet = UpdatePlayers.createUpdatePlayers(fbbUpdate, playersIndex);
    UpdatePlayers.finishUpdatePlayersBuffer(fbbUpdate, packet);
    return fbbUpdate;
  }
}
