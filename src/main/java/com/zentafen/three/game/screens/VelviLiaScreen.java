/*
 * ChestScreen opened with RewardManager's box effect and the "star_gift" name.
 */
package com.zentafen.three.game.screens;

import game.dailybonus.RewardManager;

public class VelviLiaScreen extends ChestScreen
{
	public VelviLiaScreen()
	{
		super(RewardManager.boxEffect, "star_gift");
	}

}
