/*
 * Handles a watch session started from a HyperAdButton. On success it hides the button, reports
 * one received Hyper booster, adds 4 to GameProgress.queue and sets timerDisabled on the bottom
 * booster panel. On timeout it hides the button only if a new watch is not allowed.
 */
package app.game.hud;

import app.platform.EventHub;
import app.platform.WatchState;
import app.boosters.BoosterUtils;
import app.match.core.game.board.progress.GameProgress;
import app.game.panel.BoardLayout;

public class HyperAdListener implements WatchState.WatchListener {

    public final HyperAdButton button;

    public HyperAdListener(HyperAdButton button){
        this.button = button;
    }

    @Override
    public void onReady() {
        button.setVisible(false);
        EventHub.dispatchReward(EventHub.RewardKind.Receive, EventHub.BoosterType.Hyper, 1, "gamePlayWatchAd");
        GameProgress.queue.add(4);
        ((BoosterPanel)BoosterUtils.cellGroup.getChild(BoardLayout.BOTTOM_PANEL_KEY)).timerDisabled = true;
    }

    @Override
    public void onTimeout() {
        if(!WatchState.isWatchAllowed()) button.setVisible(false);
    }

    @Override
    public String getTag() {
        return "InGameHyper";
    }
}
