/*
 * A tappable replay control for the result screen: an action-button patch wrapped in a color tint
 * group, with a replay icon centered over it. refresh() copies the current level from prefs into
 * score. The tap listener uses that stored value to set the current level, load it, and then
 * either restart gameplay directly or push a start-level popup, depending on the level. hit() and
 * setScale() are overridden so the whole widget rectangle is the tap area and the scale reaches
 * both inner actors.
 */
package app.screen.result;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.assets.SoundPlayer;
import app.match.core.game.board.progress.GameProgress;
import app.game.hud.IconButton;
import game.level.registry.LevelRegistry;
import app.game.message.ShopHelper;
import app.platform.AdManager;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.BaseWidget;
import app.ui.Refreshable;
import app.ui.popup.PopupStack;
import app.ui.popup2.StartLevelPopup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.zentafen.three.game.screens.GamePlayScreen;

public class ReplayButton extends BaseWidget implements Refreshable {

	public Group replaySign, actionButton;
	/**
	 * Holds a level index, not a score; only refresh() sets it, so a tap before any refresh uses
	 * the int default of 0.
	 */
	public int score;

	public ReplayButton() {
		setTransform(false);
		com.badlogic.gdx.graphics.g2d.NinePatch actionBtnRegion = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("action_btn");
		replaySign = new IconButton(GameApp.getAtlasRegionByName(GameAssets.popupsAtlas, "replay_sign"));
		replaySign.setOrigin(Align.center);
		actionButton = new MinSizeButton(actionBtnRegion, 0, 0);
		actionButton.setOrigin(Align.center);
		ColorTintGroup winColorIO = new ColorTintGroup(actionButton, new com.badlogic.gdx.math.Vector3(237f, 0.63f, 1f));
		// Centers the icon on the button, nudged 2 pixels right and 2 up.
		replaySign.setPosition(actionButton.getWidth() / 2 + 2, actionButton.getHeight() / 2 + 2, Align.center);
		Group buttonGroup = new Group();
		buttonGroup.setTransform(false);
		buttonGroup.addActor(winColorIO);
		buttonGroup.addActor(replaySign);
		buttonGroup.setSize(actionButton.getWidth(), actionButton.getHeight());
		addActor(buttonGroup);
		// The level is written to prefs first because the branch below reads currentLevel back
		// from prefs, not from score.
		ShopHelper.addTapListeners(this, () -> {
			GameApp.getPrefs().setCurrentLevel(score);
			LevelRegistry.loadLevelByIndex(score);
			GameProgress.updateLevelGroup();
			// Levels below START_POPUP_LEVEL restart at once, with a sound and an
			// AdManager.reset(); any other level goes through the start-level popup instead.
			if (GameApp.getPrefs().currentLevel < GameConfig.START_POPUP_LEVEL) {
				SoundPlayer.play(17);
				AdManager.reset();
				GamePlayScreen.instance.restartLevel();
			} else {
				PopupStack.getInstance().push(new StartLevelPopup(), false);
			}
		});
		setSize(buttonGroup.getWidth(), buttonGroup.getHeight());
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// Any point inside [0,width)x[0,height) returns this widget, so children never receive the
		// hit; with width 100, x = 100 already misses.
		if (touchable && !isTouchable())
			return null;
		if (!isVisible())
			return null;
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
	}

	@Override
	public void refresh() {
		score = GameApp.getPrefs().currentLevel;
	}

	@Override
	public void setScale(float scaleX, float scaleY) {
		// The widget and its inner group have transform off, which in libGDX means a group's scale
		// is not applied to its children when drawing, so the scale is pushed to both children
		// directly.
		replaySign.setScale(scaleX, scaleY);
		actionButton.setScale(scaleX, scaleY);
		super.setScale(scaleX, scaleY);
	}

}
