package app.actions;

import b.b.a.t.a.f_2;
import b.b.a.t.a.m.d_2;
import app.game.assets.SoundManager;

public class VibrateAction extends d_2 {

    /**
     * Passed to SoundManager.playSound; stays 16 when the no-argument constructor is used.
     */
    public int duration = 16;

    public VibrateAction(int duration) {
        this.duration = duration;
    }

    public VibrateAction() {

    }

    @Override
    public void b(f_2 event, float x, float y) {
        SoundManager.playSound(duration);
    }

}
