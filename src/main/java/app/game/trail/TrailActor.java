package app.game.trail;

import b.b.a.t.a.k.p;

public class TrailActor extends p {
    public Listener listener;

    @Override
    public void a(float delta) {
        if (listener != null) {
            listener.onUpdate(delta);
        }
    }

    @Override
    public void reset() {
        super.reset();
        listener = null;
    }

    public interface Listener {
        void onUpdate(float delta);
    }
}
