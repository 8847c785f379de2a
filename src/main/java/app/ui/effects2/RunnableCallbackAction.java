package app.ui.effects2;

import b.b.a.t.a.f_2;
import b.b.a.t.a.m.d_2;

/**
 * Runs the runnable on every b call and ignores the event; a null runnable throws there.
 */
public final class RunnableCallbackAction extends d_2 {
    public final Runnable runnable;

    public RunnableCallbackAction(Runnable r) {
        this.runnable = r;
    }

    @Override
    public void b(final f_2 event, float x, float y) {
        runnable.run();
    }
}
