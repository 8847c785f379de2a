/*
 * Data for one tutorial step: revealed board cells, expected move, banners.
 */
package com.zentafen.three.game.tutorial;

public class TutorialMoveDef {

	public int[][] visibleCells = new int[0][0];
	public int[][] expectedMove = new int[0][0];
	public TutorialBannerDef[] tutorials = new TutorialBannerDef[0];
	
}
