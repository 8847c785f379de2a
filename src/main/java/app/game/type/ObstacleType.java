package app.game.type;

/**
 * Type of block that is present on grid.
 */
public enum ObstacleType {

    /**
     * Mark empty or nothing.
     */
    none,

    frozen,

    chains,

    time,

    block2,

    block1,

    /**
     * Vertical Wall
     */
    verticalWall,

    /**
     * Horizontal Wall
     */
    horizontalWall,

    block3,


    under_obj_s1,
    under_obj_s4,
    under_obj_s2_v,
    under_obj_s2_h,
    under_obj_s6_v,
    under_obj_s6_h,
    /**
     * Adding new constants after metal_bars keeps existing ordinal() values unchanged.
     */
    metal_bars,

    ;

}
