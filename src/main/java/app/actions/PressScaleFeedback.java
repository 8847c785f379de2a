/*
 * Gives touch feedback by shrinking the touched actor about its centre while it is held, then
 * restoring it on release. touchDown records the actor's current scale, multiplies it by minScale
 * and moves the actor's running actions into savedActions. touchUp puts the recorded scale back,
 * re-adds those actions and empties the list. The pressed flag refuses a second press until the
 * first is released.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class PressScaleFeedback extends InputListener {
    public boolean pressed;
    public float originalScaleX = 1f;
    public float originalScaleY = 1f;
    public float minScale = 0.95f;

    public com.badlogic.gdx.utils.Array<com.badlogic.gdx.scenes.scene2d.Action> savedActions = new com.badlogic.gdx.utils.Array<>();

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Without this check a second pointer would record the already shrunk scale as the
        // original, and the actor would never return to full size.
        if (pressed) return false;
        pressed = true;
        Actor actor = event.getListenerActor();
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        originalScaleX = actor.getScaleX();
        originalScaleY = actor.getScaleY();
        // Example: a scale of 1 becomes 0.95 on both axes while the actor is held.
        actor.setScale(originalScaleX * minScale, originalScaleY * minScale);
        savedActions.addAll(actor.getActions());
        actor.clearActions();
        // Returning true claims the touch, so scene2d delivers the matching touchUp to this
        // listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        pressed = false;
        event.getListenerActor().setScale(originalScaleX, originalScaleY);

        for (com.badlogic.gdx.scenes.scene2d.Action savedAction : savedActions) {
            event.getListenerActor().addAction(savedAction);
        }
        savedActions.clear();

    }
}
