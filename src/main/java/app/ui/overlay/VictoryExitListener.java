package app.ui.overlay;

import b.c.a.b_2;
import app.ui.effects2.AnimatedActor;
import app.runtime.GameRuntime;

public class VictoryExitListener extends b_2.b_3 {

    public final VictoryScreen screen;
    public final OverlayManager.SelectionCallback callback;
    public final int index;

    public VictoryExitListener(VictoryScreen screen, OverlayManager.SelectionCallback callback, int index) {
        this.screen = screen;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void c(b_2.f_2 event) {
        // Only the event named victory_exit is handled; all other events are ignored.
        if (event.a.a.equals("victory_exit")) {
            screen.backdrop.addAction(GameRuntime.a(0, 0.2f));
            for (AnimatedActor firework : screen.fireworks) {
                // Fireworks are hidden at once, while the backdrop gets its own 0.2 action.
                firework.setColor(1, 1, 1, 0);
                firework.animationState.a(0, 0);
            }
            // After 0.5 the screen removes itself, reports the index, and only then sets finished.
            screen.addAction(GameRuntime.a(0.5f, GameRuntime.a(() -> {
                screen.popup.animationState.a(0, 0);
                screen.remove();
                callback.onSelected(index);
                screen.finished = true;
            })));
        }
    }

}
