/*
 * On each click, passes the configured duration to SoundManager.playSound; the no-argument
 * constructor keeps the default of 16.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.assets.SoundManager;

public class VibrateAction extends ClickListener {

    public int duration = 16;

    public VibrateAction(int duration) {
        this.duration = duration;
    }

    public VibrateAction() {

    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        SoundManager.playSound(duration);
    }

}
