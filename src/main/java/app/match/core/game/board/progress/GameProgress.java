package app.match.core.game.board.progress;

import app.ads.GameApp;
import game.level.registry.LevelRegistry;
import game.board2.LimitType;
import app.boosters.BoosterUtils;
import com.badlogic.gdx.utils.Array;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameProgress {
	public static boolean	paused, locked, dirty;
	public static boolean finished,victory;
	public static int moveLimit,movesLeft,
	movesCount,
	exitKeyIndex,movesKeyIndex;
	/**
	 * Returns null when moves are disabled or all four moves keys have been used.
	 */
	public static String currentKey(){
		return 
			(LevelRegistry.INSTANCE.objective.getLimit()==LimitType.Moves&&	movesKeyIndex<MOVES_KEYS.length)
			?	MOVES_KEYS[movesKeyIndex] :null;
	}
	/**
	 * The number of the move being played: with a limit of 10 and movesLeft 3 this gives 8.
	 */
	public static int	currentMoveNumber() {
	    return( (LevelRegistry.INSTANCE.targetScore )-movesLeft+1);
    }
	public static float progressRate;
	public static Map<Integer,Integer>
	levelGroups = new LinkedHashMap<>() ,
	levelCounts= new LinkedHashMap<>() , 
	levelScores= new LinkedHashMap<>() , 
	levelTargets= new LinkedHashMap<>() , 
	levelStars= new LinkedHashMap<>() , 
	levelTimes= new LinkedHashMap<>() ,
	levelLocks= new LinkedHashMap<>() ,
	levelHints= new LinkedHashMap<>() ;
	public static String[]MOVES_KEYS=
		 {"package.moves.1",
	    "package.moves.2",		
		"package.moves.3",

		"package.moves.4"
	};	public static String[]EXIT_KEYS=new String[]
			 {"package.exit.1",
		    "package.exit.2",		
			"package.exit.3",
		};
	public static boolean hintShown;
	public static boolean isQueueEmpty() {
		return queue.isEmpty();
	}

	
	
	public static Array<Integer>queue=new Array<>();

	/**
	 * Groups 4 and 5 get 5 and 4 moves, groups 6 and 7 get 3, and every other group gets 6.
	 */
	public static void updateLevelGroup() {
		moveLimit=
		GameApp.getPrefs().selectedWorld.index==4? 5:
			GameApp.getPrefs().selectedWorld.index==5? 4: 
				GameApp.getPrefs().selectedWorld.index==6?3:
			GameApp.getPrefs().selectedWorld.index==7?3:6;
		
	}
	/**
	 * Only levels limited by moves count down, and movesLeft never goes below zero.
	 */
	public static void decrementMoves() {
		if(LevelRegistry.INSTANCE.objective.getLimit()==LimitType.Moves
				&&movesLeft>0)movesLeft--;
		
	}

	/**
	 * Matching is by substring, so a key containing both words advances both indexes. The moves
	 * index is not capped. The exit index stops at the last key, and each exit recorded at the cap
	 * adds 50 to the amount of "package.exit.3".
	 */
	public static void recordKey(String key) {
		if(key.contains("moves")){
			movesKeyIndex++;
		}
		if(key.contains("exit")){
			exitKeyIndex++;
			if(exitKeyIndex>=EXIT_KEYS.length){
				exitKeyIndex=EXIT_KEYS.length-1;
				BoosterUtils.getPackageInfo("package.exit.3").count+=50;
			}
			
		}
	}

	public static int fixedCount() {
		return 17;
	}

	/**
	 * Goal counters of the running level, one map per goal group: gem colours, special gem types,
	 * props on the cells and what lies under them. Each goal stands under its key and, as a copy,
	 * under key + 1000000; the copy drops when a goal is hit and the key itself when its effect
	 * lands.
	 */
	public static Map<Integer,Integer> colorGoals = new LinkedHashMap<>(), typeGoals = new LinkedHashMap<>(),
			cellGoals = new LinkedHashMap<>(), swapGoals = new LinkedHashMap<>();
	/**
	 * The level's goals per group as loaded, with no copies; a prop that spreads on the board
	 * raises its total.
	 */
	public static Map<Integer,Integer> gemKeys = new LinkedHashMap<>(), specialKeys = new LinkedHashMap<>(),
			propKeys = new LinkedHashMap<>(), underKeys = new LinkedHashMap<>();
	// The same maps under the names their readers use.
	public static Map<Integer,Integer> gemValues = colorGoals, specialValues = typeGoals, propValues = cellGoals,
			underValues = swapGoals, colorCounts = colorGoals, typeCounts = typeGoals,
			limits = colorGoals, targets = typeGoals, scores = cellGoals, stars = swapGoals;
	public static Map<Integer,Integer> cellTotals = propKeys, swapTotals = underKeys,
			gemGoalTypes = gemKeys, specialGoalTypes = specialKeys, upperGoalTypes = propKeys, underGoalTypes = underKeys,
			baseLimits = gemKeys, baseTargets = specialKeys, baseScores = propKeys, baseStars = underKeys;
	/**
	 * Gem types waiting to be put on the board (boosters picked before the level or bought in it).
	 */
	public static Array<Integer> pendingCandies = queue, pendingBoosts = queue;

	public static boolean won, lost, started, movesLocked, levelEnded, offerShown;
	public static int movesLimit, comboStreak, starsEarned, scoreThreshold, state;
	public static float timeLeft, comboTime, timer;

	/**
	 * Clears what one level leaves behind before the next one starts: the end flag, the offer
	 * steps, the combo time and the gems still queued.
	 */
	public static void reset() {
		levelEnded = false;
		finished = false;
		victory = false;
		offerShown = false;
		hintShown = false;
		movesKeyIndex = 0;
		exitKeyIndex = 0;
		comboTime = 0;
		queue.clear();
	}

	/** The same as reset. */
	public static void maxLevel() {
		reset();
	}

	/** The same as reset. */
	public static void prepareGameMusic() {
		reset();
	}
}
