/*
 * Models a fired projectile as a sensor circle whose body is created on the first start and then
 * reused through the pool. start places and launches it, update syncs pixel coordinates and spin
 * and reports whether it is still alive, and end parks the body. A contact with anyone but the
 * shooter scores and knocks back a player or punches the ball, then kills the bullet.
 */
package fr.cyrarel.birdyball.server.world.elements;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;

import fr.cyrarel.birdyball.server.world.PhysicElement;
import fr.cyrarel.birdyball.server.world.World;

public class BulletElement extends PhysicElement {

    private static final String TAG = BulletElement.class.getSimpleName();
    private static final float BULLET_SIZE = 15 * World.SPRITE_SCALE;

    public short x;
    public short y;
    public int colorInt;
    public PlayerElement father;
    public short angle;
    private short angleSpeed;

    private boolean constructed = false;
    private boolean isDead = false;

    public BulletElement() {
        type = BULLET_TYPE;
    }

    public void createPhysicalElement() {
        // A sensor reports contacts without colliding, so hits take effect only through
        // beginContact.
        isSensor = true;
        isBullet = true;
        asCircle(BULLET_SIZE, -1f, -1, false);
        add(World.FIRE_FILTER, 0, 0, 0);
        body.setGravityScale(.5f);
        body.setActive(false);
    }

    public BulletElement start(PlayerElement parent, float x, float y, float vX, float vY, int colorInt) {
        // The physical body is created lazily on first use
        if (!constructed) {
            createPhysicalElement();
            constructed = true;
        }
        this.father = parent;
        this.colorInt = colorInt;
        isDead = false;
        body.setTransform(x, y, 0);
        body.setLinearVelocity(vX, vY);
        body.setActive(true);
        // Spin follows direction: -5 per update when moving right, +5 otherwise.
        angleSpeed = (short) (vX > 0 ? -5 : 5);
        return this;
    }

    @Override
    public boolean update() {
        super.update();
        x = (short) (position.x / World.SPRITE_SCALE);
        y = (short) (position.y / World.SPRITE_SCALE);
        angle += angleSpeed;
        if (position.x < -BULLET_SIZE) {
            isDead = true;
        } else if (position.x > World.WIDTH + BULLET_SIZE) {
            isDead = true;
        }
        // False once the bullet is past either side by its size or was marked dead by a contact;
        // the list then frees it.
        return !isDead;
    }

    public BulletElement end() {
        // body is still null if start never ran.
        if (body != null) {
            body.setTransform(-1, -1, 0);
            body.setActive(false);
        }
        return this;
    }

    @Override
    public void beginContact(PhysicElement elementB, Fixture fixtureB, Fixture fixtureA, Contact contact, int length) {
        if (elementB != father) {
            if (elementB.type == PLAYER_TYPE) {
                // Hitting a player gives the shooter that player's scoreTouched and pushes the
                // target 10 up and 10 in the bullet's direction.
                father.incrementScore(((PlayerElement) elementB).botDifficulty.scoreTouched);
                ((PlayerElement) elementB).touched = true;
                ((PlayerElement) elementB).touchedImpulse.set(this.speed.x < 0 ? -10f : 10f, 10f);
            } else if (elementB.type == BALL_TYPE) {
                ((BallElement) elementB).punchImpulse.add(this.speed.x * 2, speed.y * 5);
            }
            isDead = true;
        }
    }


}
