/*
 * Handles the rewarded-ad coin button inside TopPanel. A reward hides the button, dispatches a
 * 30-coin event, reserves the coins and starts the panel's coin animation from the money badge
 * toward the button. When the ad closes and watching is not allowed, the button hides. A one-shot
 * WatchState handler fades it back in later. The last three overrides forward WatchState's names
 * to this class's.
 */
package app.velvilia.ui;

import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.platform.EventHub;
import app.platform.WatchState;

public class MoneyAdRewardListener implements WatchState.WatchListener
{
	public final AdsRewardButton button;
	public MoneyAdRewardListener(AdsRewardButton button)
	{
		this.button = button;
	}
	@Override public void onReward()
	{
		button.setVisible(false);
		EventHub.dispatchReward(EventHub.RewardKind.Receive, EventHub.BoosterType.Coins, 30, "moneyAdRewardButton");
		// The button must be a child of TopPanel, or this cast throws.
		TopPanel tp = (TopPanel) button.getParent();
		tp.coinCounter.coinLimit = 5;
		tp.coinCounter.coinScale = .7f;
		tp.coinCounter.spread = .2f;
		tp.coinCounter.fadeDistance = .6f;
		AdsRewardButton ib = (AdsRewardButton) tp.children.get(TopPanel.moneyRewardName);
		tp.coinCounter.hudLayer = (MoneyBadge) tp.children.get(TopPanel.moneyItemName);
		tp.coinCounter.originX = tp.coinCounter.hudLayer.getX() + 20;
		tp.coinCounter.originY = tp.coinCounter.hudLayer.getY() + 25;
		tp.coinCounter.targetX = ib.getX() + ib.getWidth() / 2;
		tp.coinCounter.targetY = ib.getY() + ib.getHeight() / 2f;
		int coins = 30;
		GameRuntime.reserve(coins);
		// Thirty coins over a coinLimit of 5 spawn 6 coin sprites.
		tp.coinCounter.spawnCoins(coins / tp.coinCounter.coinLimit);
		tp.addAction(GameRuntime.delay(.5f, GameRuntime.run(tp.coinCounter::animateCoins)));
	}
	@Override public void onAdClosed()
	{
		if (!WatchState.isWatchAllowed())
		{
			button.setVisible(false);
			// The handler clears itself, so the button fades back in only once.
			WatchState.handler = () ->
			{
				button.setColor(1f, 1f, 1f, 0f);
				button.setVisible(true);
				button.addAction(GameRuntime.fadeIn(.2f));
				WatchState.handler = null;
			};
		}
	}
	@Override public String getName()
	{
		return "MoneyAdReward";
	}
	/** WatchState calls onReady, onTimeout and getTag: they hand on to this class's names. */
	@Override public void onReady()
	{
		onReward();
	}
	@Override public void onTimeout()
	{
		onAdClosed();
	}
	@Override public String getTag()
	{
		return getName();
	}
}
