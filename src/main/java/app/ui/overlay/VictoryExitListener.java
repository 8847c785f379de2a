/*
 * Spine listener that finishes the victory overlay when the popup's "victory_exit" track
 * completes. It fades the backdrop and hides and empties every firework. Half a second later it
 * clears the popup track, removes the screen, reports index and marks the screen finished.
 * Completions of other animations are ignored.
 */
package app.ui.overlay;

import com.esotericsoftware.spine.AnimationState;
import app.ui.effects2.AnimatedActor;
import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class VictoryExitListener extends AnimationState.AnimationStateAdapter {

    public final VictoryScreen screen;
    public final OverlayManager.SelectionCallback callback;
    public final int index;

    public VictoryExitListener(VictoryScreen screen, OverlayManager.SelectionCallback callback, int index) {
        this.screen = screen;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void complete(AnimationState.TrackEntry event) {
        if (event.getAnimation().getName().equals("victory_exit")) {
            screen.backdrop.addAction(Actions.alpha(0, 0.2f));
            for (AnimatedActor firework : screen.fireworks) {
                firework.setColor(1, 1, 1, 0);
                firework.animationState.setEmptyAnimation(0, 0);
            }
            // The 0.5 s wait outlasts the 0.2 s backdrop fade, so removal comes after the fade
            // ends.
            screen.addAction(Actions.delay(0.5f, Actions.run(() -> {
                screen.popup.animationState.setEmptyAnimation(0, 0);
                screen.remove();
                callback.onSelected(index);
                screen.finished = true;
            })));
        }
    }

}
