/*
 * Shows the score, high score and coins earned on the result panel. refresh() sets the score
 * target from GameProgress.movesCount and pays a coin bonus for stars above the stored count.
 * act() eases the shown score toward the target each frame and, if the target beat the high score,
 * pops in the high-score badge once it settles. reset() loads highScore from prefs, so it must run
 * before refresh(), which compares against it. StarScoreAction advances coinCount and coinsLabel.
 */
package app.screen.result;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import app.match.core.game.board.progress.GameProgress;
import app.game.hud.IconButton;
import app.runtime.GameRuntime;
import app.screen.widget.MinSizeButton;
import app.ui.Refreshable;
import app.ui.WidgetContainer;
import app.ui.effects2.ScalePulseGroup;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.Align;

public class StatsPanel extends WidgetContainer implements Refreshable {

	public static final String atlasName = GameAssets.metaAtlas;

	public MinSizeButton statsBox;
	public IconButton coinIcon;
	public Label scoreLabel, highScoreLabel, coinsLabel, scoreValueLabel, highScoreValueLabel;
	public VictoryHeader highScoreBadge;
	public double shownScore, targetScore;
	public int coinCount, highScore, unlockStars;
	public ScalePulseGroup coinCounter;
	/**
	 * Reused every frame: cleared and refilled rather than building a new string.
	 */
	public StringBuilder text;
	public boolean animating;

	public StatsPanel() {
		setTouchable(Touchable.disabled);
		text = new StringBuilder();
		NinePatch statsRegion = GameApp.getAssetInfo(atlasName).createPatch("stats_cont");
		statsBox = new MinSizeButton(new NinePatch(statsRegion, statsRegion.getColor()), 0, 0);
		coinIcon = new IconButton(GameApp.getAtlasRegionByName(atlasName, "coin_stats"));
		highScoreBadge = new VictoryHeader();
		statsBox.setWidth(440);
		scoreLabel = GameApp.createLabelStyle("wooden_popup_victory_score");
		highScoreLabel = GameApp.createLabelStyle("wooden_popup_victory_highscore");
		coinsLabel = GameApp.createFontLabelStyled((CharSequence) "+0", GameApp.getFontPath("wooden_popup_victory_coins"));
		scoreValueLabel = GameApp.createFontLabelStyled((CharSequence) "0", GameApp.getFontPath("wooden_popup_victory_score"));
		highScoreValueLabel = GameApp.createFontLabelStyled((CharSequence) "0", GameApp.getFontPath("wooden_popup_victory_highscore"));
		scoreLabel.setPosition(20, statsBox.getHeight() / 2 + 1.5f);
		highScoreLabel.setPosition(20, statsBox.getHeight() / 2 - 1.5f - highScoreLabel.getHeight());
		scoreValueLabel.setPosition(scoreLabel.getRight() + 8, statsBox.getHeight() / 2 + 1.5f);
		highScoreValueLabel.setPosition(highScoreLabel.getRight() + 8,
				statsBox.getHeight() / 2 - 1.5f - highScoreLabel.getHeight());
		coinIcon.setPosition(335, statsBox.getHeight() / 2 - coinIcon.getHeight() / 2);
		coinCounter = new ScalePulseGroup(coinsLabel, 0.2, 0.4);
		coinCounter.duration = 0.2;
		coinCounter.setPosition(coinIcon.getRight() + -12, statsBox.getHeight() / 2 - coinsLabel.getHeight() / 2 + 0);

		addActor(statsBox);
		addActor(scoreLabel);
		addActor(highScoreLabel);
		addActor(coinIcon);
		addActor(coinCounter);
		addActor(scoreValueLabel);
		addActor(highScoreValueLabel);
		// Registers parts by name for lookups; the badge is registered here but joins the stage
		// only when it pops in.
		children.put("STATS_CONT", statsBox);
		children.put("COIN", coinIcon);
		children.put("HEIGHSCORE_TAG", highScoreBadge);
		setSize(statsBox.getWidth(), statsBox.getHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		boolean shouldPushBadge = false;
		// Closes a tenth of the remaining gap per frame: from 0 toward 100 it shows 10, 19, 27.1,
		// and so on, then snaps once the gap is under 1.
		if (Math.abs(targetScore - shownScore) >= 1) {
			shownScore += (targetScore - shownScore) / 10;
		} else {
			shownScore = targetScore;
			// animating is set only when the target beats the high score, so the badge pops in at
			// most once per refresh.
			if (animating) {
				animating = false;
				shouldPushBadge = true;
			}
		}
		text.setLength(0);
		text.append((int) shownScore);
		scoreValueLabel.setText(text);
		// Once the counting score reaches the old high score, the high-score label follows it.
		if (shownScore >= highScore) {
			highScoreValueLabel.setText(text);
		}
		if (shouldPushBadge) {
			// Pack first so getRight() reflects the new text width before the badge is placed
			// beside it.
			highScoreValueLabel.pack();
			highScoreBadge.setPosition(highScoreValueLabel.getRight() + -1,
					highScoreValueLabel.getY() + -31);
			highScoreBadge.setColor(1, 1, 1, 0.0f);
			highScoreBadge.setOrigin(Align.center);
			// The badge starts transparent at double size and over 0.1 seconds fades in and scales
			// to 1.
			highScoreBadge.setScale(2);
			highScoreBadge.addAction(
					GameRuntime.parallel(GameRuntime.fadeIn(0.1f), GameRuntime.scaleTo(1, 1, 0.1f)));
			addActor(highScoreBadge);
		}
	}

	@Override
	public void refresh() {
		targetScore = GameProgress.movesCount;
		// Shows the stored high score until the counting score overtakes it.
		highScoreValueLabel.setText("" + highScore);
		if (targetScore > highScore) {
			animating = true;
		}
		int earnedStars = BoosterUtils.tierOf(GameProgress.movesCount);
		int storedStars = GameApp.getPrefs().getLevelStars();
		unlockStars = 0;
		// Pays coins for stars storedStars+1 through earnedStars. Example, stored 1 and earned 3:
		// STAR_TWO_COINS + STAR_THREE_COINS. Earned 1 implies stored 0, and the last two branches
		// cover stored 0 with earned 2 or 3.
		if (earnedStars > storedStars) {
			if (earnedStars == 1) {
				unlockStars = GameConfig.STAR_ONE_COINS;
			} else if (storedStars == 1) {
				if (earnedStars == 2) {
					unlockStars = GameConfig.STAR_TWO_COINS;
				} else {
					unlockStars = GameConfig.STAR_TWO_COINS + GameConfig.STAR_THREE_COINS;
				}
			} else if (storedStars == 2) {
				unlockStars = GameConfig.STAR_THREE_COINS;
			} else if (earnedStars == 2) {
				unlockStars = GameConfig.STAR_ONE_COINS + GameConfig.STAR_TWO_COINS;
			} else {
				unlockStars = GameConfig.STAR_ONE_COINS + GameConfig.STAR_TWO_COINS + GameConfig.STAR_THREE_COINS;
			}
			GameRuntime.addCoins(unlockStars);
		}
	}

	@Override
	public void reset() {
		super.reset();
		scoreValueLabel.clearActions();
		scoreValueLabel.setText("0");
		scoreValueLabel.pack();
		shownScore = 0;
		targetScore = 0;
		text.setLength(0);
		highScoreBadge.remove();
		highScoreBadge.clearActions();
		coinsLabel.setText("+0");
		coinCount = 0;
		// The high score is keyed by mode index and level index.
		highScore = GameApp.getPrefs().getHighScore(GameApp.getPrefs().currentMode.index,
				GameApp.getPrefs().levelIndex);
		animating = false;
	}

}
