/*
 * Renders one player avatar from layered sprites (body, beak, eye, foot, wing, bruise, bump, two
 * bandages and a cursor) all pivoting on the player's x, y. State is pushed in through public
 * fields such as x, y, state, speed, direction and life; update turns them into animation frames,
 * a horizontal flip, wing flaps and an eased tilt, and draw stacks the sprites, adding damage
 * overlays as life falls. createSprite needs GameScreen.atlas loaded, and update and draw do
 * nothing until it has run.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.NumberUtils;

import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.screens.GameScreen;

public class PlayerElement {

    private static final String TAG = PlayerElement.class.getSimpleName();

    public final int uuid;
    public final String name;
    public final int group;
    public final boolean isBot;
    public Color color;

    public int score;

    public Sprite sprite;
    public Sprite cursorSprite;
    public Sprite coquardSprite;
    public Sprite bumpSprite;
    public Sprite bandageSprite1;
    public Sprite bandageSprite2;
    public Sprite spriteWing;
    public Sprite spriteFoot;
    public Sprite spriteBec;
    public Sprite spriteEye;
    public Animation<TextureRegion> spriteBecAnimation;
    public Animation<TextureRegion> spriteEyeAnimation;
    public Animation<TextureRegion> coquardAnimation;
    public short directionX;
    public short directionY;
    public short state;
    public short speed;
    public short x = 640;
    public short y = 900;
    public float rotation = 0;

    /**
     * Thresholds 75, 50 and 25 select the bruise frame in update and the damage overlays in draw.
     */
    public int life = 0;

    public int respawnTimer = 0;
    /**
     * Updates left before the next wing flip; it only counts down while moving.
     */
    public int wingIndex = 5;

    /**
     * With 5 the wing flips on every sixth moving update: the index runs 5 down to 0 and flips on
     * reaching -1.
     */
    public static int WING_INTERVAL = 5;

    /**
     * Packed float forms of the player tint, indexed by alpha 0 to 255, filled once in the
     * constructor.
     */
    public float[] colorTable = new float[256];

    /**
     * Counted in update calls, since the timer ticks down inside setSpritePosition.
     */
    private static int CURSOR_DURATION = 160;
    /**
     * Tilt step per update; update doubles it beyond 20 degrees and quadruples it under state flag
     * 4.
     */
    private static float ROTATION_SPEED = 2.5f;

    private int currentCursorTimer = 0;
    /**
     * Bob phase in degrees, stepped down 6 per update while the cursor is visible and wrapped into
     * 0 to 359.
     */
    private int cursorAngle = 360;



    public PlayerElement(int uuid, String name, int color, int group, boolean isBot) {
        this.uuid = uuid;
        this.name = name;
        this.group = group;
        this.isBot = isBot;
        this.color = new Color();
        // The packed ABGR8888 argument is decoded once into the player Color.
        UITools.abgr8888ToColor(this.color, color);

        // Packed player color for every alpha value
        for (int i = 0; i < 256; i++) {
            // Alpha i goes in the top byte, then blue, green and red; e.g. i = 128 with pure red
            // gives 0x800000FF.
            final int a = i << 24;
            final int b = (int) (this.color.b * 255.0f) << 16;
            final int g = (int) (this.color.g * 255.0f) << 8;
            final int r = (int) (this.color.r * 255.0f);
            // The color parameter is reused as scratch here; it has already been decoded above.
            color = a | b | g | r;

            this.colorTable[i] = NumberUtils.intToFloatColor(color);
        }
    }

    public void showCursor() {
        // Restarts the full visibility window; setSpritePosition counts it down and fades the
        // cursor near the end.
        this.currentCursorTimer = CURSOR_DURATION;
        this.cursorSprite.setAlpha(1f);
    }

    public void createSprite() {

        this.sprite = GameScreen.atlas.createSprite("player-back");
        // Only body, wing, cursor, bruise and bump take the player tint; beak, eye, foot and
        // bandages keep their atlas colors.
        this.sprite.setColor(color);
        // A frame duration of 1 lets update pick frame n with getKeyFrame(n).
        this.spriteBecAnimation = new Animation<TextureRegion>(1f, GameScreen.atlas.findRegions("player-bec"));
        this.spriteEyeAnimation = new Animation<TextureRegion>(1f, GameScreen.atlas.findRegions("player-eye"));
        this.coquardAnimation = new Animation<TextureRegion>(1f, GameScreen.atlas.findRegions("coquard"));
        // Beak, eye and bruise start on frame 0; update later swaps their regions instead of
        // creating new sprites.
        this.spriteBec = new Sprite(this.spriteBecAnimation.getKeyFrame(0f));
        this.spriteEye = new Sprite(this.spriteEyeAnimation.getKeyFrame(0f));
        this.spriteFoot = GameScreen.atlas.createSprite("player-foot");
        this.spriteWing = GameScreen.atlas.createSprite("player-wing");
        this.spriteWing.setColor(color);
        this.cursorSprite = GameScreen.atlas.createSprite("cursor");
        this.cursorSprite.setColor(color);
        this.coquardSprite = new Sprite(this.coquardAnimation.getKeyFrame(0f));
        this.coquardSprite.setColor(color);
        this.bumpSprite = GameScreen.atlas.createSprite("bump");
        this.bumpSprite.setColor(color);
        this.bandageSprite1 = GameScreen.atlas.createSprite("bandage");
        this.bandageSprite2 = GameScreen.atlas.createSprite("bandage-2");

        // Origins are offset from each part's centre because setSpritePosition puts every origin
        // at (x, y), so all parts share one pivot for rotation and flipping.
        this.sprite.setOrigin(this.sprite.getWidth() * 0.5f, this.sprite.getHeight() * 0.5f);
        this.spriteBec.setOrigin(this.spriteBec.getWidth() * 0.5f - 25, this.spriteBec.getHeight() * 0.5f + 10);
        this.spriteEye.setOrigin(this.spriteEye.getWidth() * 0.5f - 12, this.spriteEye.getHeight() * 0.5f - 8);
        this.spriteFoot.setOrigin(this.spriteFoot.getWidth() * 0.5f - 1, this.spriteFoot.getHeight() * 0.5f + 30);
        this.spriteWing.setOrigin(this.spriteWing.getWidth() * 0.5f + 20, 5);
        this.coquardSprite.setOrigin(this.coquardSprite.getWidth() * 0.5f - 11, this.coquardSprite.getHeight() * 0.5f - 9);
        this.bumpSprite.setOrigin(this.bumpSprite.getWidth() * 0.5f - 1, this.bumpSprite.getHeight() * 0.5f - 30);
        this.bandageSprite1.setOrigin(this.bandageSprite1.getWidth() * 0.5f + 8, this.bandageSprite1.getHeight() * 0.5f - 15);
        this.bandageSprite2.setOrigin(this.bandageSprite2.getWidth() * 0.5f + 8, this.bandageSprite2.getHeight() * 0.5f + 15);

        // update places every part, but it moves the cursor only while its timer runs, so the
        // cursor is placed here directly at angle 360.
        this.update();
        this.cursorSprite.setPosition(this.x - this.cursorSprite.getOriginX(), this.y - this.cursorSprite.getOriginY() + 75 + MathUtils.cosDeg(this.cursorAngle) * 8);
    }

    public void update() {

        if (this.sprite != null) {
            // State flag 2 takes precedence over flag 1: flag 2 gives beak frame 1 and eye frame
            // 2, flag 1 alone gives frames 1 and 1, otherwise both use frame 0.
            if ((this.state & 2) > 0) {
                this.spriteBec.setRegion(this.spriteBecAnimation.getKeyFrame(1f));
                this.spriteEye.setRegion(this.spriteEyeAnimation.getKeyFrame(2f));
            } else if ((this.state & 1) > 0) {
                this.spriteBec.setRegion(this.spriteBecAnimation.getKeyFrame(1f));
                this.spriteEye.setRegion(this.spriteEyeAnimation.getKeyFrame(1f));
            } else {
                this.spriteBec.setRegion(this.spriteBecAnimation.getKeyFrame(0f));
                this.spriteEye.setRegion(this.spriteEyeAnimation.getKeyFrame(0f));
            }

            // Bruise frame by life: above 50 frame 0, 26 to 50 frame 1, 25 or less frame 2.
            if (this.life > 50) {
                this.coquardSprite.setRegion(this.coquardAnimation.getKeyFrame(0f));
            } else if (this.life > 25) {
                this.coquardSprite.setRegion(this.coquardAnimation.getKeyFrame(1f));
            } else {
                this.coquardSprite.setRegion(this.coquardAnimation.getKeyFrame(2f));
            }

            // Also ticks the cursor timer and its bob, once per update.
            setSpritePosition(this.x, this.y);
            // The wing's current scaleY carries the flap phase, +1 or -1, from one update to the
            // next and is negated when wingIndex runs out.
            float wingScale = this.spriteWing.getScaleY();

            if (this.directionX != 0 || this.directionY != 0) {
                this.wingIndex--;
                if (this.wingIndex < 0) {
                    wingScale *= -1f;
                    this.wingIndex = PlayerElement.WING_INTERVAL;
                }
            }

            // State flag 8 mirrors every part with scaleX -1 around the shared pivot; the wing
            // keeps its flap phase either way.
            if ((this.state & 8) == 0) {
                this.sprite.setScale(1f, 1f);
                this.spriteBec.setScale(1f, 1f);
                this.spriteEye.setScale(1f, 1f);
                this.spriteFoot.setScale(1f, 1f);
                this.spriteWing.setScale(1f, wingScale);
                this.coquardSprite.setScale(1f, 1f);
                this.bumpSprite.setScale(1f, 1f);
                this.bandageSprite1.setScale(1f, 1f);
                this.bandageSprite2.setScale(1f, 1f);
            } else {
                this.sprite.setScale(-1f, 1f);
                this.spriteBec.setScale(-1f, 1f);
                this.spriteEye.setScale(-1f, 1f);
                this.spriteFoot.setScale(-1f, 1f);
                this.spriteWing.setScale(-1f, wingScale);
                this.coquardSprite.setScale(-1f, 1f);
                this.bumpSprite.setScale(-1f, 1f);
                this.bandageSprite1.setScale(-1f, 1f);
                this.bandageSprite2.setScale(-1f, 1f);
            }

            int rotationDest;
            float rotationSpeed;

            // Without flag 4 the target tilt is -speed, and a tilt beyond 20 degrees steps at
            // double rate.
            if ((this.state & 4) == 0) {

                rotationDest = -this.speed;
                // A tilt on the wrong side flips sign at once instead of rotating through zero;
                // e.g. rotation 10 with speed 5 gives target -5, rotation becomes -10 and then
                // steps to -7.5.
                if (this.rotation * rotationDest < 0f) {
                    this.rotation = -this.rotation;
                }
                if (Math.abs(this.rotation) > 20) {
                    rotationSpeed = ROTATION_SPEED * 2f;
                } else {
                    rotationSpeed = ROTATION_SPEED;
                }

            } else {
                // Flag 4 triples the target tilt and steps 10 per update.
                rotationDest = -this.speed * 3;
                rotationSpeed = ROTATION_SPEED * 4f;

            }

            // One fixed step toward the target per update with no snapping; e.g. target -1 from 0
            // alternates between -2.5 and 0.
            if (this.rotation > rotationDest) {
                this.rotation -= rotationSpeed;
            } else if (this.rotation < rotationDest) {
                this.rotation += rotationSpeed;
            }

            // Every part gets the same rotation so they turn together around the common pivot.
            this.sprite.setRotation(this.rotation);
            this.spriteBec.setRotation(this.rotation);
            this.spriteEye.setRotation(this.rotation);
            this.spriteFoot.setRotation(this.rotation);
            this.spriteWing.setRotation(this.rotation);
            this.coquardSprite.setRotation(this.rotation);
            this.bumpSprite.setRotation(this.rotation);
            this.bandageSprite1.setRotation(this.rotation);
            this.bandageSprite2.setRotation(this.rotation);

        }
    }

    private void setSpritePosition(float x, float y) {

        // Subtracting the origin places each sprite's pivot exactly at (x, y).
        this.sprite.setPosition(x - this.sprite.getOriginX(), y - this.sprite.getOriginY());
        this.spriteBec.setPosition(x - this.spriteBec.getOriginX(), y - this.spriteBec.getOriginY());
        this.spriteEye.setPosition(x - this.spriteEye.getOriginX(), y - this.spriteEye.getOriginY());
        this.spriteFoot.setPosition(x - this.spriteFoot.getOriginX(), y - this.spriteFoot.getOriginY());
        this.spriteWing.setPosition(x - this.spriteWing.getOriginX(), y - this.spriteWing.getOriginY());
        this.coquardSprite.setPosition(x - this.coquardSprite.getOriginX(), y - this.coquardSprite.getOriginY());
        this.bumpSprite.setPosition(x - this.bumpSprite.getOriginX(), y - this.bumpSprite.getOriginY());
        this.bandageSprite1.setPosition(x - this.bandageSprite1.getOriginX(), y - this.bandageSprite1.getOriginY());
        this.bandageSprite2.setPosition(x - this.bandageSprite2.getOriginX(), y - this.bandageSprite2.getOriginY());

        if (this.currentCursorTimer > 0) {
            this.currentCursorTimer--;
            // Six degrees per update makes a full bob every 60 updates; cosDeg times 8 keeps the
            // cursor between 67 and 83 units above y, offset by its origin.
            this.cursorAngle -= 6;
            if (this.cursorAngle < 0) {
                this.cursorAngle += 360;
            }
            this.cursorSprite.setPosition(x - this.cursorSprite.getOriginX(), y - this.cursorSprite.getOriginY() + 75f + MathUtils.cosDeg(this.cursorAngle) * 8f);

            // The cursor fades over the last fifth of its life: at 32 updates left alpha starts
            // dropping from 1, 16 left gives 0.5, and it reaches 0 at zero.
            float cursorPercent = (float) this.currentCursorTimer / CURSOR_DURATION;
            if (cursorPercent < 0.2f) {
                this.cursorSprite.setAlpha(5f * cursorPercent);
            }
        }
    }

    public void draw(Batch batch) {

        // Draw order sets the layering: foot under body, then beak and eye, then damage overlays,
        // with wing and cursor on top.
        if (this.sprite != null) {

            this.spriteFoot.draw(batch);
            this.sprite.draw(batch);
            this.spriteBec.draw(batch);
            this.spriteEye.draw(batch);

            // Overlays accumulate as life drops: bruise below 75, first bandage below 50, second
            // bandage and bump below 25.
            if (this.life < 75) {
                this.coquardSprite.draw(batch);
            }
            if (this.life < 50) {
                this.bandageSprite1.draw(batch);
            }
            if (this.life < 25) {
                this.bandageSprite2.draw(batch);
                this.bumpSprite.draw(batch);
            }

            this.spriteWing.draw(batch);

            if (this.currentCursorTimer > 0) {
                this.cursorSprite.draw(batch);
            }
        }

    }
}
