/*
 * Static score and combo counters for the running round. updateScore sends a point delta to the
 * store of the current game mode, applyCombo and computeBonus derive points from a gem's type and
 * the combo streaks, and resetCounters zeroes every counter between rounds.
 */
package game.stage.rules;

import app.ads.GameApp;
import app.match.gem.board.Gem;
import app.match.core.game.board.progress.GameProgress;
import app.match.core.game.board.progress.LevelState;

/** Score and combo counters of the running round.
 */
public class StageRules {
	public static int comboStreak,plainCount,scoreTotal;
	public static int scoreValue,comboCount,lastScoreBonus;
	public static float comboScale,ratio;
	public static final int[]comboPoint={50,100,150,200,300,400,500};
	
	/**
	 * Ordinal 1 adds to the Scoring record's score and bonus, 2 adds to GameProgress.movesCount,
	 * and 0 adds to the LevelData's score and bonus. Any other ordinal drops the delta.
	 */
	public static void updateScore(int delta){
		// the cases are the ordinals of the current game mode
		switch(GameApp.shaderPool.mode.ordinal()){
			case 1:
				GameApp.shaderPool.scoring.score+=delta;
				GameApp.shaderPool.scoring.bonus+=delta;
				break;
				
			case 2:
				GameProgress.movesCount+=delta;
				break;
			case 0:
				LevelState.LevelData ld= GameApp.shaderPool.levelData;
				ld.score+=delta;
				ld.bonus+=delta;
			break;

		}
	}

	/** Counts the explosion and adds the gem's points plus the extra points to the score. */
	public static void applyCombo(Gem self,int multiplier) {
		scoreTotal++;
		// For example, a type-1 gem with multiplier 50 adds 300 + 50 = 350 through updateScore.
		int ns=getScoreComboPoint(self)+multiplier;
		self.getCenterX();
		self.getCenterY();
		updateScore(ns);
	}

	
	public static int getScoreComboPoint(Gem self){
		switch(self.type){
default: return 0;

case 9:return 100;
case 2:
case 3:return 200;
case 1:return 300;
case 4:return 1000;

	}
}
	/**
	 * Example: with p true, comboStreak 2 and comboCount 2, the streak becomes 3 and adds
	 * comboPoint[1] = 100. comboRes becomes 3 and adds comboPoint[0] = 50, for 150 in all. Streaks
	 * from 9 and comboRes from 10 both cap at the last entry, 500.
	 */
	public static int computeBonus(int value,boolean p){
		int res=0;
		if(p)comboStreak++;
		else plainCount++;
		scoreTotal+=value;
		int xcomboStreak=p? comboStreak:plainCount+lastScoreBonus;
		if(xcomboStreak>=2)
			res=xcomboStreak<9?
			comboPoint[-2+xcomboStreak]:comboPoint[-1+comboPoint.length];
		
		int comboRes=p? 1+comboCount:comboCount;
		if(comboRes>=3)
			res+=comboRes<10?
			comboPoint[comboRes-3]:comboPoint[-1+comboPoint.length];
	    return res;
}
	
	public static void resetCounters(){
		scoreValue=	comboCount=lastScoreBonus=
		comboStreak=
				scoreTotal=plainCount=0;
		comboScale=ratio=0;
	}

	public static int bonusForLevel(int level) {
		return level<4? 50:
			level>4?	200:
			100;
		
	}

	public static int bonusForResult(Gem self){
		return getScoreComboPoint(self);
	}

	public static void addScoreToMode(int delta){
		updateScore(delta);
	}

	/** The same as resetCounters. */
	public static void reset(){
		resetCounters();
	}

}
