/*
 * Settings for one tutorial banner: text, position, scale and optional board-relative offset.
 */
package com.zentafen.three.game.tutorial;

public class TutorialBannerDef {
	
	public boolean isContinue;
	public boolean isBoardRelative = false;
	public String text;
	public String upperRegion;
	public float textTopOff = 0;
	public int[] position = new int[0];
	public float scale = 1f;
	
}
