/*
 * Goal panel that flies to targetX/targetY and reports index to callback when tapped. A tap clears
 * running actions and then runs several actions in parallel: a fade that starts after 0.1 s, and a
 * move and shrink to zero over 0.2 s with pow3 easing. At the end it removes itself and calls
 * callback. It starts hidden and fully transparent, so it must be made visible, and target, index
 * and callback set, before a tap does anything useful. dismissWithCallback and complete report at
 * once, without the flight.
 */
package app.ui.overlay;

import app.ui.BaseWidget;
import app.game.goal.GoalPanel;
import app.ui.effects2.PausableSequenceAction;
import app.game.assets.SoundManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class DismissibleItem extends BaseWidget {

    public BaseWidget art;
    /** art under the name ArcadeGamePlayScreen reads (the same widget). */
    public BaseWidget content;

    public float targetX;
    public float targetY;

    public int index;

    public boolean dismissing;
    public OverlayManager.SelectionCallback callback;

    public DismissibleItem() {
        art = new GoalPanel();
        content = art;
        setSize(art.getWidth(), art.getHeight());
        // Origin 1 is the centre, so the scale to zero shrinks towards the middle of the panel.
        setOrigin(1);
        setColor(1, 1, 1, 0);
        setVisible(false);
        addActor(art);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // After markDismissing, taps return here until clearActions, remove or the end
                // step resets the flag.
                if (dismissing) return;
                dismissing = true;

                clearActions();

                float initialDelay = 0.1f;
                // The fade runs from 0.1 s to 0.2 s, so it ends together with the 0.2 s move and
                // scale, which set the length of the parallel step.
                DelayAction delayAction = Actions.delay(initialDelay, Actions.fadeOut(0.1f));
                addAction(Actions.sequence(
                    Actions.parallel(
                        delayAction,
                        Actions.moveTo(targetX, targetY, 0.2f, Interpolation.pow3),
                        Actions.scaleTo(0, 0, 0.2f, Interpolation.pow3),
                        Actions.delay(0.1f)
                    ),
                    Actions.run(() -> {
                        remove();
                        clearActions();
                        callback.onSelected(index);
                        dismissing = false;
                    })
                ));
            }
        });
    }

    public void dismissWithCallback(OverlayManager.SelectionCallback callback, int index) {
        remove();
        clearActions();
        callback.onSelected(index);
        SoundManager.playSound(33);
        dismissing = false;
    }

    @Override
    public void clearActions() {
        dismissing = false;
        super.clearActions();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Only this widget's own rectangle is tested, never its children, so every tap inside
        // 0..width by 0..height reaches the ClickListener here.
        if (touchable && !isTouchable()) return null;
        if (!isVisible()) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public boolean remove() {
        dismissing = false;
        return super.remove();
    }

    public static class ClampedDeltaAction extends PausableSequenceAction {
        @Override
        public boolean act(float delta) {
            // A long frame is cut to 0.016 s: a 0.1 s hitch advances the sequence by only 0.016 s,
            // so no step is skipped.
            return super.act(Math.min(delta, 0.016f));
        }
    }

    public void markDismissing() {
        dismissing = true;
    }

    /** The same as markDismissing: ArcadeGamePlayScreen's intro marks the item before it flies. */
    public void highlight() {
        markDismissing();
    }

    /** The same as dismissWithCallback. */
    public void complete(OverlayManager.SelectionCallback callback, int index) {
        dismissWithCallback(callback, index);
    }

    /** ClampedDeltaAction under the name ArcadeGamePlayScreen's intro obtains. */
    public static class IntroSequence extends ClampedDeltaAction {
    }

}
