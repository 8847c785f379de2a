package app.game.hud;

import com.framework.Analytics;
import app.platform.WatchState;
import app.boosters.BoosterUtils;
import app.match.core.game.board.progress.GameProgress;
import com.puzzle.match.app.screen.game.panels.PanelKeys;

public class HyperAdListener implements WatchState.WatchListener {

    public final HyperAdButton button;

    public HyperAdListener(HyperAdButton button){
        this.button = button;
    }

    /**
     * When the watch reports ready, this hides the button, records the reward, grants 4 bonus
     * moves and sets timerDisabled on the bottom booster panel.
     */
    @Override
    public void onReady() {
        button.setVisible(false);
        Analytics.dispatchReward(Analytics.RewardKind.Receive, Analytics.BoosterType.Hyper, 1, "gamePlayWatchAd");
        GameProgress.bonusMoves.add(4);
        ((BoosterPanel)BoosterUtils.cellGroup.get(PanelKeys.BOTTOM_PANEL_KEY)).timerDisabled = true;
    }

    @Override
    public void onTimeout() {
        // The button stays visible for another try unless watching is no longer allowed.
        if(!WatchState.isWatchAllowed()) button.setVisible(false);
    }

    @Override
    public String getTag() {
        return "InGameHyper";
    }
}
