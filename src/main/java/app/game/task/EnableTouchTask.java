/*
 * Runnable that, when run, makes the given scene2d group touchable again so it and its children
 * can receive input events.
 */
package app.game.task;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public final class EnableTouchTask implements Runnable {

    private final Group actor;

    public EnableTouchTask(Group actor) {
        this.actor = actor;
    }

    @Override
    public final void run() {
        actor.setTouchable(Touchable.enabled);
    }
}
