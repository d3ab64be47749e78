/*
 * Owns the live bullets and this frame's dead ones, and serializes them into the Packet's
 * FlatBuffers bullets and particles vectors. update advances each bullet, moves dead ones to the
 * particle list and returns them to the pool. updateParticles then writes those particles and
 * clears the list.
 */
package fr.cyrarel.birdyball.server.world.elements;

import com.badlogic.gdx.utils.Array;
import com.google.flatbuffers.FlatBufferBuilder;

import fr.cyrarel.birdyball.server.tools.PoolManager;
import fr.cyrarel.network.data.Bullet;
import fr.cyrarel.network.data.BulletParticle;
import fr.cyrarel.network.data.Packet;

public class BulletListElement {

    private Array<BulletElement> bullets = new Array<>();
    private Array<BulletElement> bulletParticles = new Array<>();

    public void addBullet(PlayerElement father, float x, float y, float vx, float vy, int colorInt) {
        BulletElement bullet = PoolManager.obtain(BulletElement.class);
        bullet.start(father, x, y, vx, vy, colorInt);
        bullets.add(bullet);
    }

    public int update(FlatBufferBuilder fbb) {
        int bulletVector = 0;
        // Dead bullets become particles and go back to the pool
        for (int i = bullets.size - 1; i >= 0; i--) {
            BulletElement bullet = bullets.get(i);
            if (!bullet.update()) {
                bulletParticles.add(bullets.removeIndex(i));
                PoolManager.free(bullet.end());
            }
        }

        if (bullets.size > 0) {
            Packet.startBulletsVector(fbb, bullets.size);
            for (int i = 0; i < bullets.size; i++) {
                BulletElement bullet = bullets.get(i);
                Bullet.createBullet(fbb, bullet.x, bullet.y, bullet.angle, bullet.colorInt);
            }
            bulletVector = fbb.endVector();
        }
        // Zero means no vector was written because no bullet is alive.
        return bulletVector;
    }

    public int updateParticles(FlatBufferBuilder fbb) {
        int particlesVector = 0;

        if (bulletParticles.size > 0) {
            Packet.startParticlesVector(fbb, bulletParticles.size);
            for (int i = 0; i < bulletParticles.size; i++) {
                BulletElement bullet = bulletParticles.get(i);
                BulletParticle.createBulletParticle(fbb, bullet.x, bullet.y, bullet.colorInt);
            }
            // Each dead bullet is sent as a particle once, in the first call after it died.
            bulletParticles.clear();
            particlesVector = fbb.endVector();
        }

        return particlesVector;
    }
}
