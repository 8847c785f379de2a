package app.ui.effects2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Runs the runnable on every click and ignores the event; a null runnable throws there.
 */
public final class RunnableCallbackAction extends ClickListener {
    public final Runnable runnable;

    public RunnableCallbackAction(Runnable r) {
        this.runnable = r;
    }

    @Override
    public void clicked(final InputEvent event, float x, float y) {
        runnable.run();
    }
}
