/*
 * Builds the static field boundary as one body made of six polygons: a thin ceiling, the ground
 * slab, a block on each side of the ground and a wall rising from each upper corner. Vertices are
 * pixel positions times SPRITE_SCALE, most of them offset by GROUND_POSITION_Y. The constructor
 * only fills polygons and polygonIndex; init must follow to build the body.
 */
package fr.cyrarel.birdyball.server.world.elements;

import fr.cyrarel.birdyball.server.world.PhysicElement;
import fr.cyrarel.birdyball.server.world.World;

public class Confined extends PhysicElement {

    /**
     * Thickness of the ground slab; both side blocks rest on its top.
     */
    static final float GROUND_SIZE = 155 * World.SPRITE_SCALE;
    /**
     * Height of the ceiling strip and of the tops of both walls, far above the 900-pixel ball
     * spawn.
     */
    static final float CELL_HEIGHT = 3000 * World.SPRITE_SCALE;

    public Confined() {

        type = CONFINED_TYPE;

        // In order: a one-unit ceiling strip at CELL_HEIGHT across the width; the ground slab from
        // one unit below GROUND_POSITION_Y up to GROUND_SIZE above it; a block on each side
        // resting on that slab, the left one reaching x -60 and the right one 1340 pixels, beyond
        // the 1280-pixel right wall; then two walls rising from about 470 pixels above the ground
        // up to the ceiling height.
        polygons = new float[][]{

                //Height:
                {0, CELL_HEIGHT,
                        World.WIDTH, CELL_HEIGHT,
                        World.WIDTH, CELL_HEIGHT + 1,
                        0, CELL_HEIGHT + 1
                },

                //Ground:
                {0, -1 + World.GROUND_POSITION_Y,
                        World.WIDTH, -1 + World.GROUND_POSITION_Y,
                        World.WIDTH, GROUND_SIZE + World.GROUND_POSITION_Y,
                        0, GROUND_SIZE + World.GROUND_POSITION_Y
                },

                //GoalLeft
                {
                        -60, GROUND_SIZE + World.GROUND_POSITION_Y,
                        146 * World.SPRITE_SCALE, GROUND_SIZE + World.GROUND_POSITION_Y,
                        140 * World.SPRITE_SCALE, 248 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        118 * World.SPRITE_SCALE, 262 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        -60, 266 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                },

                //GoalRight
                {
                        1134 * World.SPRITE_SCALE, GROUND_SIZE + World.GROUND_POSITION_Y,
                        1340 * World.SPRITE_SCALE, GROUND_SIZE + World.GROUND_POSITION_Y,
                        1340 * World.SPRITE_SCALE, 266 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        1162 * World.SPRITE_SCALE, 262 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        1140 * World.SPRITE_SCALE, 248 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                },

                //Left corner:
                {0, 478 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        92 * World.SPRITE_SCALE, 470 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        108 * World.SPRITE_SCALE, CELL_HEIGHT + World.GROUND_POSITION_Y,
                        0, CELL_HEIGHT + World.GROUND_POSITION_Y
                },

                //Right corner:
                {1190 * World.SPRITE_SCALE, 470 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        1280 * World.SPRITE_SCALE, 478 * World.SPRITE_SCALE + World.GROUND_POSITION_Y,
                        1280 * World.SPRITE_SCALE, CELL_HEIGHT + World.GROUND_POSITION_Y,
                        1170 * World.SPRITE_SCALE, CELL_HEIGHT + World.GROUND_POSITION_Y
                },
        };

        // One entry per polygon, in the same order as polygons.
        this.polygonIndex = new Integer[]{
                new Integer(1), //Height
                new Integer(3), //Ground
                new Integer(4), // Way left
                new Integer(5), // Way right
                new Integer(6), // Corner left
                new Integer(7) // Corner right
        };
    }

    public Confined init() {
        // init must run after the constructor, since asPoly builds from the polygons set there.
        asPoly(true);
        add(World.CONFINED_FILTER, 1f, 0.0f, 1.0f);
        return this;
    }
}
