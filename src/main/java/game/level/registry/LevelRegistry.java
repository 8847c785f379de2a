/*
 * Holds the current level's data in the static INSTANCE that the static helpers read and write.
 * loadLevelByIndex turns an overall level index into a world and an in-world number, then
 * loadLevel hands the level file's bytes to SaveLoader. If SaveLoader.worldLevels lists that level
 * for the world, loadLevel also reads the level's tutorial moves from JSON. Extra fields expose
 * the same arrays and maps under other names, and Limit reads the move or time limit from
 * objective on each call.
 */
package game.level.registry;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import app.ads.GameApp;
import app.ads.GameConfig;
import game.board2.ModePreset;
import app.ui2.Pair;
import com.badlogic.gdx.utils.JsonReader;

import com.badlogic.gdx.utils.SerializationException;
import com.zentafen.three.game.screen.world.logic.WorldInfo;
import com.zentafen.three.game.tutorial.TutorialMoveDef;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class LevelRegistry {
    public int targetScore;
    public int bonus;
    public ModePreset objective;

    public int extraA;
    public int extraB;
    public int extraC;
    public int colorCount;
    public boolean hasBattery;
    public boolean hasProgress;

    /**
     * Indexed [column][row]; any index outside BOARD_COLUMNS or BOARD_ROWS throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[][] tiles = new int[GameConfig.BOARD_COLUMNS][GameConfig.BOARD_ROWS];
    public Pair<Integer, Integer>[][] anchors = new Pair[GameConfig.BOARD_COLUMNS][GameConfig.BOARD_ROWS];

    public LinkedList<Object> extraTiles = new LinkedList<>();
    public LinkedList<Object> markers = new LinkedList<>();
    public LinkedHashMap<Integer, Integer> stateGoals = new LinkedHashMap<>();
    public LinkedHashMap<Integer, Integer> boosterGoals = new LinkedHashMap<>();
    public LinkedHashMap<Integer, Integer> typeGoals = new LinkedHashMap<>();
    public LinkedHashMap<Integer, Integer> tileGoals = new LinkedHashMap<>();
    public HashMap<String, TutorialMoveDef> tutorialMoves = new HashMap<>();

    /**
     * Read-only views that follow later changes to their backing maps.
     */
    public Map<Integer, Integer> gemGoals = Collections.unmodifiableMap(stateGoals);
    public Map<Integer, Integer> specialGoals = Collections.unmodifiableMap(boosterGoals);
    public Map<Integer, Integer> propGoals = Collections.unmodifiableMap(typeGoals);
    public Map<Integer, Integer> underGoals = Collections.unmodifiableMap(tileGoals);

    public static LevelRegistry INSTANCE = new LevelRegistry();

    public LevelRegistry() {
        // The list view is created but not kept
        Collections.unmodifiableList(extraTiles);
    }

    public static int tileAt(int column, int row) {
        return INSTANCE.tiles[column][row];
    }

    /**
     * Only bit 31 survives the mask, and the arithmetic shift keeps a set bit non-zero, so the
     * result is true exactly when that bit is clear: tile -5 gives -8192 and false.
     */
    public static boolean isFlagClear(int column, int row) {
        return (INSTANCE.tiles[column][row] & 0x80000000) >> 18 == 0;
    }

    public static void setTile(int column, int row, int tile) {
        INSTANCE.tiles[column][row] = tile;
    }

    public static void loadLevelByIndex(int index) {
        // Find the world that holds the level, falling back to the last world
        Iterator<WorldInfo> worldIterator = GameApp.instance.gameInfo.worlds.iterator();
        int remaining = index;
        WorldInfo info;
        // The do-while runs at least once, so an index of 0 or less picks the first world.
        do {
            if (!worldIterator.hasNext()) {
                info = GameApp.instance.gameInfo.worlds.peek();
                break;
            }
            info = worldIterator.next();
            remaining -= info.levels.size;
        } while (remaining > 0);

        // Turn the overall index into the level number inside its world
        Iterator<WorldInfo> levelIterator = GameApp.instance.gameInfo.worlds.iterator();
        while (true) {
            if (!levelIterator.hasNext()) {
                index = 0;
                break;
            }
            int rest = index - levelIterator.next().levels.size;
            if (rest <= 0) {
                break;
            }
            index = rest;
        }
        loadLevel(info.name, index);
    }

    /** The same as loadLevel. */
    public static void prepareLevel(String worldName, int level) {
        loadLevel(worldName, level);
    }

    public static void loadLevel(String worldName, int level) {
        String levelsPath = GameApp.getPrefs().getLevelsPath();
        // Both paths share levelsPath/worldName/level, with the extensions .lvl and .tutorial.
        String levelPath = levelsPath + "/" + worldName + "/" + level + ".lvl";
        String tutorialPath = levelsPath + "/" + worldName + "/" + level + ".tutorial";

        SaveLoader.load(Gdx.files.internal(levelPath).readBytes());
        // A tutorial file is read only when this world's entry in worldLevels contains the level
        // number.
        boolean tutorialLevel = SaveLoader.worldLevels.containsKey(worldName)
                && Arrays.stream(SaveLoader.worldLevels.get(worldName)).filter(l -> level == l).findAny().isPresent();
        if(tutorialLevel) {
            INSTANCE.tutorialMoves.clear();
            try {
                Json json = new Json();
                Files files = Gdx.files;
                FileHandle tutorialFile = files.internal(tutorialPath);
                Object moves;
                try {
                    moves = json.readValue(HashMap.class, TutorialMoveDef.class, new JsonReader().parse(tutorialFile));
                } catch (Exception e) {
                    throw new SerializationException("Error reading file: " + tutorialFile, e);
                }
                // On success the map is replaced with a new object, so a reference held to the old
                // map does not see the new moves; any failure leaves the map cleared.
                INSTANCE.tutorialMoves = (HashMap) moves;
            } catch(Exception e) {
                // An unreadable tutorial leaves the moves empty
            }
        } else {
            INSTANCE.tutorialMoves.clear();
        }
        // Set true when loadUserAge returns 0 or more.
        INSTANCE.hasProgress = GameApp.getPrefs().loadUserAge() >= 0;
    }

    public static boolean isUnlockedLevel() {
        return GameApp.getPrefs().getUniqueLevelNumber() >= GameConfig.UNLOCK_LEVEL;
    }

    // The same level data under the names the play screens read (the arrays and maps are filled
    // in place by SaveLoader, so these stay the same objects).
    public int[][] cellFlags = tiles;
    public Pair<Integer, Integer>[][] cellLinks = anchors;
    /**
     * These alias the writable maps, not the read-only views, so writes through these names change
     * the goals.
     */
    public Map<Integer, Integer> baseLimits = stateGoals, baseTargets = boosterGoals, baseScores = typeGoals,
            baseStars = tileGoals;
    /** The level's limit (moves or time) as GamePlayScreen reads it: limit.getType(). */
    public final Limit limit = new Limit();

    /**
     * getType reads objective at call time and throws NullPointerException while objective is
     * null.
     */
    public class Limit {
        public game.board2.LimitType getType() {
            return objective.getLimit();
        }
    }
}
