/*
 * Simulates the match ball as a dynamic circle. update converts its physics position to the pixel
 * coordinates sent to clients, counts down the respawn delay and applies impulses queued by
 * contacts and bullets. It also detects a goal when the ball leaves the field. Contacts remember
 * the latest toucher on each side, so the goal can be credited through OnGoalListener. init must
 * run before update or reset, which both use the body it creates.
 */
package fr.cyrarel.birdyball.server.world.elements;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.birdyball.server.tools.Utils;
import fr.cyrarel.birdyball.server.world.PhysicElement;
import fr.cyrarel.birdyball.server.world.World;
import fr.cyrarel.network.data.Ball;

public class BallElement extends PhysicElement {

    private static final String TAG = BallElement.class.getSimpleName();
    /**
     * Physics units are pixels times SPRITE_SCALE; update divides back, so a ball at the spawn
     * point reports x 640, y 900.
     */
    public static final float BALL_RADIUS_PHYSICAL = 30 * World.SPRITE_SCALE;
    public static short INIT_X = 640;
    public static short INIT_Y = 900;

    public short x;
    public short y;
    public float currentRespawnTimer = 0F;

    private PlayerElement leftPlayerElement;
    private PlayerElement rightPlayerElement;
    private OnGoalListener onGoalListener;

    public Vector2 punchImpulse;
    private boolean needToJump;

    public BallElement(OnGoalListener onGoalListener) {
        x = INIT_X;
        y = INIT_Y;
        this.onGoalListener = onGoalListener;
        punchImpulse = new Vector2();
        type = BALL_TYPE;
    }

    public BallElement init() {
        isBullet = true;
        asCircle(BALL_RADIUS_PHYSICAL, INIT_X * World.SPRITE_SCALE, INIT_Y * World.SPRITE_SCALE, false);
        add(World.DYNAMIC_OBJECT_FILTER, .45f, .65f, 1f);
        body.setAngularDamping(1f);
        body.setGravityScale(.5f);
        return this;
    }

    /**
     * Used after every goal: the ball goes back to the spawn point, stopped, with its body
     * inactive for 1.25 seconds.
     */
    public void reset() {
        currentRespawnTimer = 1.25f;
        body.setTransform(INIT_X * World.SPRITE_SCALE, INIT_Y * World.SPRITE_SCALE, 0);
        body.setLinearVelocity(0, 0);
        body.setActive(false);
    }

    public void update(long deltaTime) {
        super.update();
        x = (short) (position.x / World.SPRITE_SCALE);
        y = (short) (position.y / World.SPRITE_SCALE);
        if (currentRespawnTimer > 0) {
            // deltaTime is in milliseconds: with 16 ms frames the 1.25 s delay ends on the 79th
            // update, when the timer reaches -0.014 and the body is switched back on.
            currentRespawnTimer -= deltaTime * 0.001f;
            if (currentRespawnTimer <= 0) {
                body.setActive(true);
            }
        }

        if (punchImpulse.x != 0 || punchImpulse.y != 0) {
            body.applyLinearImpulse(punchImpulse.x, punchImpulse.y, position.x, position.y, true);
            punchImpulse.x = 0;
            punchImpulse.y = 0;
        }
        // Set by a boundary contact; a single upward impulse of 12 is applied here, then the flag
        // is cleared.
        if (needToJump) {
            body.applyLinearImpulse(0, 12, position.x, position.y, true);
            needToJump = false;
        }

        // Ball left the field on one side: the opposite side scores
        if (position.x < -BALL_RADIUS_PHYSICAL) {
            // Passing the left edge by a full radius is goal group 0, credited to the last
            // right-side toucher; passing the right edge is group 1, credited to the last
            // left-side toucher.
            goal((short) 0);
        } else if (position.x > World.WIDTH + BALL_RADIUS_PHYSICAL) {
            goal((short) 1);
        }
    }

    public int createBall(FlatBufferBuilder fbb) {
        return Ball.createBall(fbb, x, y, (short) bodyAngleInDegrees);
    }

    private void goal(short goalGroup) {
        this.reset();
        onGoalListener.goal(goalGroup == 0 ? rightPlayerElement : leftPlayerElement, goalGroup);
    }

    @Override
    public void beginContact(PhysicElement elementB, Fixture fixtureB, Fixture fixtureA, Contact contact, int length) {
        // Boundary and player hits log an event sized by the speeds involved; a bullet hit only
        // credits its shooter as the latest toucher.
        if (elementB == World.confined) {
            World.events.addEvent(0, 2, (int) Utils.len(speed), 0);
            needToJump = true;
        } else if (elementB.type == PLAYER_TYPE) {
            World.events.addEvent(0, 2, (int) Utils.len(speed) + (int) Utils.len(elementB.speed), 0);
            setPlayerElement((PlayerElement) elementB);
        } else if (elementB.type == BULLET_TYPE) {
            setPlayerElement(((BulletElement) elementB).father);
        }
    }

    @Override
    public void endContact(PhysicElement elementB, Fixture fixtureB, Fixture fixtureA, Contact contact) {
    }

    /**
     * Group 0 is the left side and any other group the right; each side keeps only its most recent
     * toucher.
     */
    private void setPlayerElement(PlayerElement pe) {
        if (pe.group == 0) {
            leftPlayerElement = pe;
        } else {
            rightPlayerElement = pe;
        }
    }

    public interface OnGoalListener {
        public void goal(PlayerElement p, short goalGroup);
    }
}
