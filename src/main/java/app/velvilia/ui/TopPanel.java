/*
 * The top HUD bar: panel image, money badge, a rewarded-coin button and, unless ads were removed,
 * an ads-removal button. Layout branches on the ads-removed preference. The reward button is added
 * only when WatchState allows watching; otherwise a WatchState handler adds it later and clears
 * itself. A pooled coin counter supplies the coin animation; its stage is a child and it is
 * advanced in act. MoneyAdRewardListener finds the badge and reward button through the children
 * names.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.platform.WatchState;
import app.ui.BaseWidget;
import app.ui.WidgetContainer;
import com.badlogic.gdx.utils.Pools;

import java.util.Map;

public class TopPanel extends WidgetContainer
{
	/**
	 * bottomPanelName holds the atlas name passed as IconButton's first argument.
	 */
	public static String bottomPanelName = GameAssets.metaAtlas, upperPanelName = "upper_panel", moneyItemName = "money_item";
	public static String adsRemoveButtonName = "ads_remove_btn", moneyRewardName = "money_reward";
	/**
	 * The Y values are offsets measured down from the panel's top edge.
	 */
	public float padding, moneyItemX, moneyItemY, adsInsetX, adsY, rewardX, baseY;
	public static float panelOffset = 135;
	public ButtonStyleCompact coinCounter;
	
	public TopPanel()
	{
		padding = 10;
		moneyItemX = 70;
		// 135 + 10 + 3 = 148 below the top.
		moneyItemY = panelOffset + padding + 3;
		rewardX = 296;
		baseY = panelOffset + padding;
		adsInsetX = 70;
		adsY = panelOffset + padding + 1;
		
		this.setTransform(false);
		
		IconButton upperPanel = new IconButton(bottomPanelName, upperPanelName);
		MoneyBadge moneyItem = new MoneyBadge();
		AdsRewardButton moneyReward = new AdsRewardButton();
		AdsFreeButton adsRemove = new AdsFreeButton();
		
		this.setSize(upperPanel.getWidth(), upperPanel.getHeight());
		
		moneyItem.setPosition(moneyItemX, getTop() - moneyItem.getHeight() - moneyItemY);
		
		((Map) children).put(upperPanelName, upperPanel);
		((Map) children).put(moneyItemName, moneyItem);
		((Map) children).put(adsRemoveButtonName, adsRemove);
		children.put(moneyRewardName, moneyReward);
		
		addActor(upperPanel);
		addActor(moneyItem);
		
		if (!GameApp.getPrefs().isAdsRemoved())
		{
			moneyReward.setPosition(rewardX, getTop() - moneyReward.getHeight() - baseY);
			adsRemove.setPosition(getRight() - adsRemove.getWidth() - adsInsetX, getTop() - adsRemove.getHeight() - adsY);
			addActor(adsRemove);
		} else
		{
			// centre the reward button in the space right of the money item
			float rXUp = moneyItem.getRight() + (480 - (moneyItem.getRight() - (getWidth() - 480) / 2f)) / 2f;
			moneyReward.setPosition(rXUp - moneyReward.getWidth() / 2f, getHeight() - moneyReward.getHeight() - baseY);
		}
		
		if (WatchState.isWatchAllowed())
		{
			addActor(moneyReward);
		} else
		{
			WatchState.handler = () ->
			{
				WatchState.handler = null;
				addActor(moneyReward);
			};
		}
		
		// A pooled object may carry earlier state, so it is reset before use.
		coinCounter = Pools.obtain(ButtonStyleCompact.class);
		coinCounter.reset();
		addActor(coinCounter.stage);
		
		if (moneyReward.hasParent())
		{
			if (moneyReward.isVisible())
			{
			
			}
		}
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		coinCounter.act(delta);
	}
	
	@Override
	public void reset()
	{
		super.reset();
		coinCounter.reset();
		BaseWidget moneyReward = children.get(moneyRewardName);
		BaseWidget moneyItem = children.get(moneyItemName);
		// If ads were removed after construction, the removal button goes and the reward button is
		// centred by the same formula as the constructor.
		if (GameApp.getPrefs().isAdsRemoved())
		{
			BaseWidget adsButton = children.get(adsRemoveButtonName);
			adsButton.remove();
			float rXUp = moneyItem.getRight() + (480 - (moneyItem.getRight() - (getWidth() - 480) / 2f)) / 2f;
			moneyReward.setPosition(rXUp - moneyReward.getWidth() / 2f, getHeight() - moneyReward.getHeight() - baseY);
		}
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
	}
	
	public void showRewardItem()
	{
		final BaseWidget moneyReward = children.get(moneyRewardName);
		// Nothing changes when the button is shown, attached and watching is allowed. If watching
		// is blocked it is detached and re-added later by the handler. Otherwise it is shown and
		// added now.
		if ((moneyReward.isVisible() && moneyReward.getParent() != null) || !WatchState.isWatchAllowed())
		{
			if (!WatchState.isWatchAllowed())
			{
				moneyReward.remove();
				moneyReward.setVisible(true);
				WatchState.handler = () ->
				{
					WatchState.handler = null;
					addActor(moneyReward);
				};
			}
		} else
		{
			moneyReward.setVisible(true);
			addActor(moneyReward);
		}
	}
}
