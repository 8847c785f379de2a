/*
 * Shows LevelRegistry.INSTANCE.bonus as a label centred on the widget's origin. reset rereads the
 * value, and GoalPanel calls it for score objectives.
 */
package app.game.hud;

import app.ads.GameApp;
import app.ui.BaseWidget;
import app.util.LayoutUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import game.level.registry.LevelRegistry;

/**
 * Label displaying the target score of the level.
 */

public class TargetScoreDisplay extends BaseWidget {
    public Label label;

    public TargetScoreDisplay() {
        setTransform(false);
        label = GameApp.createLabel("" + LevelRegistry.INSTANCE.bonus, GameApp.getTextFontFile("upper_panel_target_score_val"));

        reset();
        addActor(label);
    }

    @Override
    public void reset() {
        // dispose nulls the label, after which reset does nothing.
        if (label != null) {
            label.setText(LayoutUtils.newBuilder("").append(LevelRegistry.INSTANCE.bonus).toString());
            label.setAlignment(Align.center);
            label.pack();
            label.setPosition(-label.getWidth() / 2, 0);
        }
    }

    @Override
    public void dispose() {
        remove();
        label = null;
    }
}
