package app.ui.effects2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Runs the runnable immediately on every click; a null runnable throws at that point.
 */
public final class RunnableDelayAction extends ClickListener {

    public final Runnable runnable;

    public RunnableDelayAction(Runnable r) {
        this.runnable = r;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        runnable.run();
    }
}
