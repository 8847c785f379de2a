package app.ui.effects2;

import b.b.a.t.a.f_2;
import b.b.a.t.a.m.d_2;

/**
 * Runs the runnable immediately on every b call; a null runnable throws at that point.
 */
public final class RunnableDelayAction extends d_2 {

    public final Runnable runnable;

    public RunnableDelayAction(Runnable r) {
        this.runnable = r;
    }

    @Override
    public void b(f_2 event, float x, float y) {
        runnable.run();
    }
}
