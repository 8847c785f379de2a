package com.game.app.core;

import app.ads.GameConfig;

/**
 * Sizes of the spark trails that a blast gem throws out (BurstGroup), in board units.
 */
public class GameConstants {
    /** Length of a spark trail: one cell. */
    public static final float SPARK_LENGTH = GameConfig.CELL_SIZE;
    /** How far a spark's head travels from the blast centre: two cells, the blast's reach. */
    public static final float SPARK_REACH = 2.0f * GameConfig.CELL_SIZE;
}
