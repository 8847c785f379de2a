/*
 * Adds a daily bonus group to the dialog layer, starts the menu intro and fades the group in over
 * 0.1 s; the action ends once the group leaves the stage.
 */
package app.action.impl;

import app.runtime.GameRuntime;

import com.zentafen.three.game.screens.NewMenuScreen;
import app.action.Action;
import game.dailybonus.DailyBonusGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class FadeInAction extends Action {

	public DailyBonusGroup fadeActor;

	@Override
	public void start() {
		fadeActor = new DailyBonusGroup();
		fadeActor.setColor(1, 1, 1, 0f);
		NewMenuScreen.instance.startIntro();
		NewMenuScreen.instance.dialogLayer.addActor(fadeActor);
		fadeActor.addAction(GameRuntime.fadeIn(0.1f));
	}
	

	@Override
	public boolean isComplete() {
		// Completion depends on the group being removed from its parent; the null check covers a
		// call before start.
		return fadeActor == null || fadeActor.getParent() == null;
	}

	@Override
	public int getPriority() {
		return 11;
	}

}
