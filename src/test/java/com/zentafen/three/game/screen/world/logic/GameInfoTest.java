/*
 * Parses a two-world description with GameInfo.fromJson and checks several things: each world's
 * index is its list position, and a world's levels come back smallest first (1 from [3,1,2]). It
 * also checks that levels are counted across worlds (3 + 2 = 5) and that the next and previous
 * world are null past either end.
 */
package com.zentafen.three.game.screen.world.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class GameInfoTest {
    @Test
    public void worldsAreIndexedSortedAndWalked() {
        GameInfo info = GameInfo.fromJson(
            "{worlds:[{name:first,levels:[3,1,2]},{name:second,levels:[5,4]}]}");

        WorldInfo first = info.worlds.get(0);
        WorldInfo second = info.worlds.get(1);
        assertEquals(1, second.index);
        assertEquals(Integer.valueOf(1), first.levels.first());
        assertEquals(5, info.getTotalLevels());
        assertSame(second, info.getNextWorld(first));
        assertNull(info.getNextWorld(second));
        assertSame(first, info.getPrevWorld(second));
        assertNull(info.getPrevWorld(first));
    }
}
