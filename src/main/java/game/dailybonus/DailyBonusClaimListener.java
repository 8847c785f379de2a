/*
 * Handles the outcome of a watch started from the doubled-claim panel. When ready, it sets the
 * selected card's claim state and runs the shared claim runnable. On timeout, it hides the panel
 * and installs a ShowActorCallback as the WatchState handler so the panel can be shown again.
 */
package game.dailybonus;

import app.platform.WatchState;
import com.badlogic.gdx.scenes.scene2d.Group;

public class DailyBonusClaimListener implements WatchState.WatchListener {

    public final Runnable runnable;
    public final DailyBonusGroup group;
    public final Group claimGroup;

    public DailyBonusClaimListener(final DailyBonusGroup group, Runnable runnable, Group actor) {
        this.group = group;
        this.runnable = runnable;
        this.claimGroup = actor;
    }

    @Override
    public void onReady() {
        group
                .selectedItem
                .card
                .onClaim
                .setState(2);
        runnable.run();
    }

    @Override
    public void onTimeout() {
        claimGroup.setVisible(false);
        WatchState.handler = new ShowActorCallback(claimGroup);
    }

    @Override
    public String getTag() {
        return "DailyBonus";
    }
}
