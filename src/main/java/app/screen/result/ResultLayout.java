/*
 * Sets up the result screen's coin effect when onComplete runs. It resets, finds the money badge
 * in the upper panel and sets the badge's coins from GameRuntime.measure(), then tunes the effect.
 * It places the origin at the badge, offset by 20 and 25, and the target at the centre of the
 * stats panel's "COIN" child.
 */
package app.screen.result;

import app.boosters.BoosterUtils;
import app.runtime.GameRuntime;
import app.game.panel.BoardLayout;
import app.velvilia.ui.MainPanelGroup;
import app.velvilia.ui.MoneyBadge;
import app.velvilia.ui.TopPanel;
import app.ui.CoinEffectGroup;

public class ResultLayout extends CoinEffectGroup {

  @Override public void onComplete() {
    reset();

    ResultScreen screen = (ResultScreen) BoosterUtils.cellGroup.getChild(BoardLayout.VICTORY_PANEL_KEY);
    UpperPanel panel = (UpperPanel) screen.getChild(MainPanelGroup.UPPER_PANEL_KEY);
    StatsPanel statsPanel = (StatsPanel) screen.getChild(ResultScreen.STATS_PANEL_KEY);

    hudLayer = (MoneyBadge) ((TopPanel) panel.getChild(MainPanelGroup.UPPER_PANEL_KEY))
        .getChild(TopPanel.moneyItemName);
    hudLayer.setCoins(GameRuntime.measure());

    coinLimit = 1;
    coinScale = 0.7f;
    spread = 0.3f;
    fadeDistance = 0.8f;

    originX = panel.getX() + 20 + hudLayer.getX();
    originY = panel.getY() + 25 + hudLayer.getY();
    targetX =
        statsPanel.getX() + statsPanel.children.get("COIN").getX() + statsPanel.children.get("COIN")
            .getWidth() / 2;
    targetY =
        statsPanel.getY() + statsPanel.children.get("COIN").getY() + statsPanel.children.get("COIN")
            .getHeight() / 2;
  }
}
