/*
 * Holds the game's list of worlds, read from JSON with libGDX's Json, and answers navigation and
 * counting questions about it. Only fromJson also sets each world's index and sorts its levels.
 * getNextWorld and getPrevWorld find the given world by reference, not by equals, so a copy that
 * equals a listed world counts as absent. toString writes the same structure back as
 * pretty-printed JSON.
 */
package com.zentafen.three.game.screen.world.logic;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;

import java.util.Iterator;

public class GameInfo {
    public Array<WorldInfo> worlds;

    public static GameInfo fromJson(String json) {
        Json json1 = new Json();
        GameInfo fromJson = json1.readValue(GameInfo.class, (Class) null, new JsonReader().parse(json));
        // Each world learns its position, and its level list is kept sorted.
        for (int i = 0; i < fromJson.worlds.size; i++) {
            fromJson.worlds.get(i).index = i;
            // Array.sort uses natural order, so level numbers ascend: [3, 1, 2] becomes [1, 2, 3].
            fromJson.worlds.get(i).levels.sort();
        }
        return fromJson;
    }


    /**
     * Returns the world after the given one, or null. With three worlds, passing worlds[1] stops
     * the scan with i2 = 2 and returns worlds[2]. Passing worlds[2] gives i2 = 3 = size, so null.
     * An unknown world gives i2 = -1, i keeps size, and null results.
     */
    public WorldInfo getNextWorld(WorldInfo worldInfo) {
        int i = this.worlds.size;
        int i2 = 0;
        while (true) {
            if (i2 >= this.worlds.size) {
                i2 = -1;
                break;
            } else if (this.worlds.get(i2) == worldInfo) {
                i2++;
                break;
            } else {
                i2++;
            }
        }
        if (i2 != -1) {
            i = i2;
        }
        if (i != this.worlds.size) {
            return this.worlds.get(i);
        }
        return null;
    }

    /**
     * A match at position i steps back to i - 1. The first world therefore yields -1 and, like an
     * unknown world, returns null.
     */
    public WorldInfo getPrevWorld(WorldInfo worldInfo) {
        int i = 0;
        while (true) {
            if (i >= this.worlds.size) {
                i = -1;
                break;
            } else if (this.worlds.get(i) == worldInfo) {
                i--;
                break;
            } else {
                i++;
            }
        }
        if (i == -1) {
            return null;
        }
        return this.worlds.get(i);
    }

    @Override
    public String toString() {
        Json json = new Json();
        String s = json.toJson(this, GameInfo.class, (Class) null);
        return json.prettyPrint(s);
    }

    /**
     * Sums levels.size over all worlds; an empty worlds array gives 0.
     */
    public int getTotalLevels() {
        Iterator<WorldInfo> iterator = this.worlds.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            i += iterator.next().levels.size;
        }
        return i;
    }
}
