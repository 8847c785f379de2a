/*
 * Shows GameProgress.timeLeft as mm:ss. act compares whole seconds each frame and redraws the
 * label only when the floored value changes.
 */
package app.game.hud;

import app.ads.GameApp;
import app.game.assets.FontRegistry;
import app.ui.BaseWidget;
import app.util.LayoutUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.match.core.game.board.progress.GameProgress;

import java.util.Locale;

/**
 * Label displaying the remaining time.
 */

public class TimerDisplay extends BaseWidget {
    public static final String FONT = FontRegistry.bitmap29Key;
    public Label label;
    public int lastSeconds;

    public TimerDisplay() {
        lastSeconds = (int) Math.floor(GameProgress.timeLeft);
        // Until the first reset the label shows the plain second count, such as "90" rather than
        // "01:30"; LimitPanel resets the timer before adding it.
        label = GameApp.createFontLabelStyled(LayoutUtils.newBuilder("").append(lastSeconds).toString(), FONT);
        label.setAlignment(Align.center);
        label.setPosition(-label.getWidth() / 2, 5);

        addActor(label);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if ((int) Math.floor(GameProgress.timeLeft) != lastSeconds) {
            reset();
        }
    }

    @Override
    public void reset() {
        if (label != null) {
            lastSeconds = (int) Math.floor(GameProgress.timeLeft);

            // 125.7 seconds floors to 125, which gives 2 minutes and 5 seconds and the text
            // "02:05".
            final int mins = lastSeconds / 60;
            final int secs = lastSeconds % 60;
            final String time = String.format(Locale.getDefault(),"%02d:%02d", mins, secs);

            label.setText(time);
            label.setAlignment(Align.center);
            label.pack();
            label.setPosition(-label.getWidth() / 2, 5);
        }
    }

    @Override
    public void dispose() {
        remove();
        label = null;
    }
}
