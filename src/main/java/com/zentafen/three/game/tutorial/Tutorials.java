/*
 * Returns the tutorial layer of the current screen: the menu or gameplay screen's shared layers,
 * or null for any other screen.
 */
package com.zentafen.three.game.tutorial;

import app.ads.GameApp;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;

public class Tutorials {
	
	public static TutorialLayer getCurrLayer() {
		if (GameApp.instance.getScreen() instanceof NewMenuScreen) {
			return NewMenuScreen.layers.tutorialLayer;
		}
		
		if (GameApp.instance.getScreen() instanceof GamePlayScreen) {
			return GamePlayScreen.layers.tutorialLayer;
		}
		
		return null;
	}

}
