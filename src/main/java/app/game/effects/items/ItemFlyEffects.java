/*
 * Flies a collected under-tile item from the board to its goal icon in the HUD. flyItem first
 * clears each listed tile: it locks the tile for a moment, then takes every unreleased gem in that
 * column whose center lies within the tile's vertical span. Each such gem goes to
 * SpecialEffects.runArcadeBlast or pops and fades out, and then scores a combo. Next an item image
 * joins screen layer 3 and runs five steps: straighten and drift halfway to the stage center,
 * recenter the origin, spin, fly to the icon while shrinking, then play a sound and report the
 * collection. Nothing happens while the overlay is visible.
 */
package app.game.effects.items;

import app.runtime.GameRuntime;

import app.ads.GameConfig;
import app.board.render.PropAtlas;
import app.board.render.Tile;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.game.assets.SoundManager;
import app.game.hud.GoalItemView;
import app.game.hud.GoalPanel;
import app.game.hud.UpperPanel;
import app.game.panel.BoardLayout;
import app.match.gem.board.Gem;
import app.match.goals.GoalListenerRegistry;
import app.ui.WidgetContainer;
import app.ui.effects2.PausableSequenceAction;
import app.ui.effects2.SpinAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.board.GameBoardStage;
import game.stage.rules.StageRules;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.LinkedList;

public class ItemFlyEffects {

	/**
	 * The pop timing is derived so that pop plus shrink lasts 0.2 s: moveDuration is 0.16 and
	 * moveDelay is 0.2 - 0.16 = 0.04.
	 */
	public static float popDuration = 0.04f;
	public static float popScale = 1.15f;
	public static float shrinkScale = 0.382f;
	public static float shrinkDuration = 0.2f - popDuration;
	public static float moveDuration = 0.2f - popDuration;
	public static float moveDelay = 0.2f - moveDuration;

	static {
		new Interpolation.Swing(1.5f);
	}

	public static void flyItem(LinkedList<Tile> testList, int type, float x, float y, float w, float h,
			float angle) {
		if (GameBoardStage.getInstance().isOverlayVisible()) {
			return;
		}

		Image item = new Image(PropAtlas.getUnderObject(type));
		item.setPosition(x, y);
		item.setSize(w, h);
		item.setOrigin(1);
		item.setRotation(angle);
		// A rotated item is shifted by (-h + CELL_SIZE/2, -CELL_SIZE/2); for example, h 160 and
		// CELL_SIZE 80 give (-120, -40).
		if (angle != 0) {
			item.moveBy(-h + GameConfig.CELL_SIZE / 2f, -GameConfig.CELL_SIZE / 2f);
		}

		for (Tile cell : testList) {
			int col = cell.column;
			GameBoardStage board = cell.board.game;
			cell.lockFor(0.2f);

			// Walks rows 0 through the tile's row in its column.
			for (int y2 = 0; y2 <= cell.row; y2++) {
				Gem gem = board.getCell(col, y2).gem;

				if (gem != null && gem.releaseCount == 0 && gem.getCenterY() >= cell.getY()
						&& gem.getCenterY() <= cell.getTop()) {
					if (SpecialEffects.hasCollectTarget(gem)) {
						SpecialEffects.runArcadeBlast(null, gem);
					} else {
						// This 0.2 s shrink to zero runs alongside the pop sequence below, and
						// both scale the same gem.
						gem.addAction(Actions.scaleTo(0, 0, 0.2f, Interpolation.pow3In));

						gem.addAction(GameRuntime.sequence(GameRuntime.parallel(
								Actions.scaleTo(popScale, popScale, popDuration, Interpolation.pow3In),
								GameRuntime.delay(popDuration,
										Actions.scaleTo(shrinkScale, shrinkScale, shrinkDuration, Interpolation.pow3)),
								Actions.delay(moveDuration, Actions.alpha(0, moveDelay, Interpolation.pow3In))),
								GameRuntime.run(() -> gem.setRemoving(true))));

						gem.swapNow(null);
					}

					// Every taken gem scores the combo, whichever branch handled it.
					StageRules.applyCombo(gem, 20);
				}
			}
		}

		WidgetContainer upperPanel = (WidgetContainer) GamePlayScreen.instance.hud.getChild(BoardLayout.UPPER_PANEL_KEY);
		GoalPanel goalPanel = (GoalPanel) upperPanel.getChild(UpperPanel.TARGETS_KEY);
		// Goal entry 16, the same one credited in the final step.
		GoalItemView goalIcon = goalPanel.underItems.get(16);

		Actor target = goalIcon.itemIcon;
		// The icon center is summed through the upper panel, goal panel and item view, then half
		// the item size is taken away because moveTo places the bottom-left corner.
		float targetX = upperPanel.getX() + goalPanel.getX() + goalIcon.getX() + target.getX(1)
				- item.getWidth() / 2;
		float targetY = upperPanel.getY() + goalPanel.getY() + goalIcon.getY() + target.getY(1)
				- item.getHeight() / 2;
		// Half the distance from the item center to the stage center, so step 0 covers half of
		// that gap.
		float dx = (GameBoardStage.getInstance().getWidth() / 2f - item.getX(1)) / 2;
		float dy = (GameBoardStage.getInstance().getHeight() / 2f - item.getY(1)) / 2;

		GamePlayScreen.instance.addToLayer(item, 3);
		SoundManager.playSound(85);

		Action[] steps = new Action[5];
		RotateToAction zeroAction = Actions.action(RotateToAction.class);
		zeroAction.setRotation(0.0f);
		zeroAction.setDuration(0.3f);
		zeroAction.setInterpolation(Interpolation.pow3In);
		steps[0] = Actions.parallel(zeroAction, Actions.scaleTo(1.2f, 1.2f, 0.3f, Interpolation.pow3In),
				Actions.moveBy(dx, dy, 0.4f, Interpolation.pow3In));
		steps[1] = GameRuntime.run(() -> item.setOrigin(1));
		// The fields are set first, then copied onto their counterparts; duration takes decay 0.9
		// and velocity takes speed -10.
		SpinAction spin = GameRuntime.action(SpinAction.class);
		spin.curve = SpinAction.damping;
		spin.decay = 0.9f;
		spin.speed = -10.0f;
		spin.start = 0.0f;
		spin.end = 0.0f;
		spin.rotations = spin.curve;
		spin.duration = spin.decay;
		spin.velocity = spin.speed;
		spin.startRotation = spin.start;
		spin.elapsed = spin.end;
		steps[2] = spin;
		steps[3] = Actions.parallel(Actions.moveTo(targetX, targetY, 0.6f, Interpolation.pow3In),
				Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f, Interpolation.pow3In),
						Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.pow3)));
		steps[4] = GameRuntime.run(() -> {
			SoundManager.playSound(81);
			GoalListenerRegistry.getListener().onItemCollected(null, 16, 0, false);
		});
		item.addAction(PausableSequenceAction.create(steps));
	}
}
