package game.level.registry;

import b.b.a.n.a.h;
import b.b.a.n.a.i;
import b.b.a.u.n;
import b.b.a.u.o;
import app.ads.GameApp;
import app.ads.GameConfig;
import game.board2.ModePreset;
import app.ui2.Pair;
import a.d.b.GameRuntime;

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
    public int currentWorld;
    public int currentLevel;
    public ModePreset modePreset;

    public int levelCount;
    public int worldCount;
    public int bonusCount;
    public int stepCount;
    public boolean loaded;
    public boolean hasProgress;

    /**
     * Indexed [column][row]. Out-of-range indices passed to the static accessors throw.
     */
    public int[][] tileValues = new int[GameConfig.BOARD_COLUMNS][GameConfig.BOARD_ROWS];
    public Pair<Integer, Integer>[][] tilePairs = new Pair[GameConfig.BOARD_COLUMNS][GameConfig.BOARD_ROWS];

    public LinkedList<Object> pending = new LinkedList<>();
    public LinkedHashMap<Integer, Integer> levelCounts = new LinkedHashMap<>();
    public LinkedHashMap<Integer, Integer> worldCounts = new LinkedHashMap<>();
    public LinkedHashMap<Integer, Integer> starCounts = new LinkedHashMap<>();
    public LinkedHashMap<Integer, Integer> flagCounts = new LinkedHashMap<>();
    public HashMap<String, TutorialMoveDef> tutorialMoves = new HashMap<>();

    /**
     * These are live read-only views, so they show later changes to the backing maps.
     */
    public Map<Integer, Integer> levelCountsView = Collections.unmodifiableMap(levelCounts);
    public Map<Integer, Integer> worldCountsView = Collections.unmodifiableMap(worldCounts);
    public Map<Integer, Integer> starCountsView = Collections.unmodifiableMap(starCounts);
    public Map<Integer, Integer> flagCountsView = Collections.unmodifiableMap(flagCounts);

    public static LevelRegistry INSTANCE = new LevelRegistry();

    public LevelRegistry() {
        // The list view is created but not kept
        Collections.unmodifiableList(pending);
    }

    public static int tileAt(int column, int row) {
        return INSTANCE.tileValues[column][row];
    }

    public static boolean isFlagClear(int column, int row) {
        // The mask keeps only the sign bit, and the arithmetic shift leaves it nonzero. This is
        // true exactly when the stored tile is non-negative.
        return (INSTANCE.tileValues[column][row] & 0x80000000) >> 18 == 0;
    }

    public static void setTile(int column, int row, int tile) {
        INSTANCE.tileValues[column][row] = tile;
    }

    /**
     * The index counts levels across all worlds in order. With worlds of 20 and 30 levels, index
     * 25 loads level 5 of the second world, and index 20 loads level 20 of the first.
     */
    public static void loadLevelByIndex(int index) {
        // Find the world that holds the level, falling back to the last world
        Iterator<WorldInfo> worldIterator = GameApp.instance.gameInfo.worlds.iterator();
        int remaining = index;
        WorldInfo info;
        do {
            if (!worldIterator.hasNext()) {
                info = GameApp.instance.gameInfo.worlds.peek();
                break;
            }
            info = worldIterator.next();
            // Stops at the first world where the running total reaches the index. A zero or
            // negative index stops at the first world.
            remaining -= info.levels.b_4;
        } while (remaining > 0);

        // Turn the overall index into the level number inside its world
        Iterator<WorldInfo> levelIterator = GameApp.instance.gameInfo.worlds.iterator();
        while (true) {
            if (!levelIterator.hasNext()) {
                // An index beyond all worlds loads level 0 of the last world. For example, index
                // 60 with worlds of 20 and 30 levels.
                index = 0;
                break;
            }
            int rest = index - levelIterator.next().levels.b_4;
            if (rest <= 0) {
                break;
            }
            index = rest;
        }
        loadLevel(info.name, index);
    }

    public static void loadLevel(String worldName, int level) {
        String levelsPath = GameApp.getPrefs().getLevelsPath();
        String levelPath = levelsPath + "/" + worldName + "/" + level + ".lvl";
        String tutorialPath = levelsPath + "/" + worldName + "/" + level + ".tutorial";

        SaveLoader.load(((i) GameRuntime.files).a(levelPath).j());
        // Tutorial moves are read only for levels listed for this world in SaveLoader.worldLevels.
        // Every other level leaves the map empty.
        boolean tutorialLevel = SaveLoader.worldLevels.containsKey(worldName)
                && Arrays.stream(SaveLoader.worldLevels.get(worldName)).filter(l -> level == l).findAny().isPresent();
        if(tutorialLevel) {
            INSTANCE.tutorialMoves.clear();
            try {
                n json = new n();
                i files = (i) GameRuntime.files;
                h tutorialFile = new h(files.c, tutorialPath, b.b.a.c_2.a_2.Internal);
                Object moves;
                try {
                    moves = json.a(HashMap.class, TutorialMoveDef.class, new o().a(tutorialFile));
                } catch (Exception e) {
                    throw new SerializationException("Error reading file: " + tutorialFile, e);
                }
                // The map object is replaced rather than filled, so references taken earlier still
                // point at the cleared map.
                INSTANCE.tutorialMoves = (HashMap) moves;
            } catch(Exception e) {
                // An unreadable tutorial leaves the moves empty
            }
        } else {
            INSTANCE.tutorialMoves.clear();
        }
        // Any stored progress value of zero or more counts as progress.
        INSTANCE.hasProgress = GameApp.getPrefs().getProgress() >= 0;
    }

    public static boolean isUnlockedLevel() {
        return GameApp.getPrefs().lastClassicLevel >= GameConfig.UNLOCK_LEVEL;
    }
}
