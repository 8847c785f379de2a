/*
 * A board action queued once per star. When it runs, it credits that star's coin value to the
 * stats panel, spawns coins, and advances the star chest counter. At the moment the count reaches
 * STAR_CHEST_GOAL, it swaps the gift panel for the chest button. It looks up the result screen and
 * the stats panel by name each time, so both must be registered under those keys when it runs.
 */
package app.screen.result;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import app.game.assets.SoundManager;
import game.board.action.BaseAction;
import app.game.message.ShopHelper;
import app.game.panel.BoardLayout;
import app.runtime.GameRuntime;
import app.velvilia.ui.VelviLiaWidget;
import app.velvilia.ui.VictoryStarsGift;

public class StarScoreAction extends BaseAction {

	public final int starIndex;
	public final StarsPanel panel;

	public StarScoreAction(StarsPanel panel, int starIndex) {
		super();
		this.panel = panel;
		this.starIndex = starIndex;
	}

	@Override
	public void applyStarScore() {
		SoundManager.playSound(starIndex + 99);
		ResultScreen victoryPanel = (ResultScreen) BoosterUtils.cellGroup.getNamedActor(BoardLayout.VICTORY_PANEL_KEY);
		StatsPanel statsPanel = (StatsPanel) victoryPanel.getNamedActor(ResultScreen.STATS_PANEL_KEY);
		// starIndex is 1-based (1 to 3), so star 2 reads starIds[1]; a value outside that range
		// throws.
		int starPoint = panel.starIds[starIndex - 1];
		statsPanel.coinCounter.pulse();
		statsPanel.coinCount += starPoint;
		statsPanel.coinsLabel.setText("+" + statsPanel.coinCount);
		victoryPanel.resultTimer.spawnCoins(panel.starIds[starIndex - 1]);
		VelviLiaWidget velviLia = victoryPanel.chestComponents.velviLia;
		if (velviLia.chestStars < GameConfig.STAR_CHEST_GOAL) {
			// this star fills the chest
			if (velviLia.chestStars + 1 >= GameConfig.STAR_CHEST_GOAL) {
				velviLia.giftPanel.remove();
				velviLia.addActor(velviLia.chestButton);
				SoundManager.playSound(102);
				velviLia.timer = 0;
				velviLia.addAction(GameRuntime.delay(VelviLiaWidget.OPEN_DURATION / 2f,
						GameRuntime.run(() -> velviLia.spawnSparkles(10, 20))));
				ShopHelper.addTapListeners(velviLia, VelviLiaWidget::openVelviLiaScreen);
			}
		}
		// Updates the counter only while the gift panel is still on stage, so the star that fills
		// the chest skips it after the removal above; the label is re-centered on x 192 after
		// pack.
		if (velviLia.giftPanel.getStage() != null) {
			VictoryStarsGift giftPanel = velviLia.giftPanel;
			giftPanel.starCount++;
			giftPanel.countLabel.setText(giftPanel.starCount + "/20");
			giftPanel.countLabel.pack();
			giftPanel.countLabel.setPosition(192 - giftPanel.countLabel.getWidth() / 2f, 21);
			giftPanel.starIcon.pulse();
		}
		// Incremented last so every check above sees the count from before this star.
		velviLia.chestStars++;
	}

	@Override
	public void run() {
		applyStarScore();
	}
}
