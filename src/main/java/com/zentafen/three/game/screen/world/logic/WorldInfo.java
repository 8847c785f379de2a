/*
 * Plain data for one world: its position, its level numbers and its name.
 */
package com.zentafen.three.game.screen.world.logic;

import com.badlogic.gdx.utils.Array;

public class WorldInfo {
    public int index;
    public Array<Integer> levels;
    public String name;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WorldInfo)) {
            return false;
        }
        WorldInfo worldInfo = (WorldInfo) obj;
        // Only the level count is compared, not the level numbers, so [1, 2] and [5, 6] with the
        // same index and name are equal.
        if (worldInfo.index != this.index || !worldInfo.name.equals(this.name) || worldInfo.levels.size != this.levels.size) {
            return false;
        }
        return true;
    }
}
