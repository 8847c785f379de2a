/*
 * A watch handler that makes the stored group visible again when it is ticked, undoing the hide
 * done on timeout.
 */
package game.dailybonus;

import app.platform.WatchState;
import com.badlogic.gdx.scenes.scene2d.Group;

public final class ShowActorCallback implements WatchState.WatchHandler {
    private final Group actor;
   
    public ShowActorCallback(Group actor) {
        this.actor = actor;
    }
    
    @Override
    public final void onTick() {
        actor.setVisible(true);
    }
}
