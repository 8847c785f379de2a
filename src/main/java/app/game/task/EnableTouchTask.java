package app.game.task;

import b.b.a.t.a.e_2;
import b.b.a.t.a.j;

/**
 * Runnable that sets the given actor's touchable state to enabled.
 */
public final class EnableTouchTask implements Runnable {

    private final e_2 actor;

    public EnableTouchTask(e_2 actor) {
        this.actor = actor;
    }

    @Override
    public final void run() {
        actor.setTouchable(j.enabled);
    }
}
