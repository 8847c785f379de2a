package app.game.trail;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class TrailActor extends TemporalAction {
    public Listener listener;
    /** Duration and reverse as the burst effect sets them; it copies them into the action. */
    public float duration;
    public boolean reverse;

    @Override
    public void update(float delta) {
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
