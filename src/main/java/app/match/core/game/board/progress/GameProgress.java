package app.match.core.game.board.progress;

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
			(LevelRegistry.INSTANCE.movesEnabled&&	movesKeyIndex<MOVES_KEYS.length)
			?	MOVES_KEYS[movesKeyIndex] :null;
	}
	/**
	 * With 10 levels and movesLeft 3 this gives 8.
	 */
	public static int	remainingLevels() {
	    return( (LevelRegistry.INSTANCE.levelCount )-movesLeft+1);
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
		LevelRegistry.INSTANCE.currentGroup==4? 5:
			LevelRegistry.INSTANCE.currentGroup==5? 4: 
				LevelRegistry.INSTANCE.currentGroup==6?3:
			LevelRegistry.INSTANCE.currentGroup==7?3:6;
		
	}
	/**
	 * Only levels limited by moves count down, and movesLeft never goes below zero.
	 */
	public static void decrementMoves() {
		if(LevelRegistry.INSTANCE.levelConfig.limitType()==LimitType.Moves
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
				BoosterUtils.getPackageInfo("package.exit.3").amount+=50;
			}
			
		}
	}

	public static int fixedCount() {
		return 17;
	}
}
