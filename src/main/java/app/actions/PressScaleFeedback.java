package app.actions;

import b.b.a.t.a.b_2;
import b.b.a.t.a.f_2;
import b.b.a.t.a.g_2;

public class PressScaleFeedback extends g_2 {
    public boolean pressed;
    public float originalScaleX = 1f;
    public float originalScaleY = 1f;
    /**
     * Pressed scale as a fraction of the current scale; for example 2.0 becomes 1.9.
     */
    public float minScale = 0.95f;

    public b.b.a.u.a_2<b.b.a.t.a.a_2> savedActions = new b.b.a.u.a_2<>();

    @Override
    public boolean a(f_2 event, float x, float y, int pointer, int button) {
        // Further presses are ignored until b resets pressed, so a second pointer cannot shrink
        // the already shrunk size.
        if (pressed) return false;
        pressed = true;
        b_2 actor = event.c;
        // Centering the origin keeps the shrink centered on the actor.
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        originalScaleX = actor.getScaleX();
        originalScaleY = actor.getScaleY();
        actor.setScale(originalScaleX * minScale, originalScaleY * minScale);
        // Running actions are stashed and cleared so they cannot override the pressed scale; b
        // re-adds them in order.
        savedActions.a(actor.getActions());
        actor.clearActions();
        return true;
    }

    @Override
    public void b(f_2 event, float x, float y, int pointer, int button) {
        pressed = false;
        event.c.setScale(originalScaleX, originalScaleY);

        for (b.b.a.t.a.a_2 savedAction : savedActions) {
            event.c.addAction(savedAction);
        }
        savedActions.clear();

    }
}
