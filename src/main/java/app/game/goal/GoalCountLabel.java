/*
 * Text widget showing the level's score goal, formatted from the text_goal template with
 * LevelRegistry's bonus value, and sized to that text.
 */
package app.game.goal;

import app.ads.GameApp;
import game.level.registry.LevelRegistry;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GoalCountLabel extends BaseWidget {
    public Label label;

    public GoalCountLabel() {
        this.reset();
    }

    @Override
    public void reset() {
        // Null only during the first call from the constructor; later calls drop the old label
        // before adding a fresh one.
        if (this.label != null) {
            this.label.remove();
        }
        this.addActor(this.label = GameApp.createStyledLabel((CharSequence)GameApp.formatText("text_goal", LevelRegistry.INSTANCE.bonus), GameApp.getTextFontFile("text_goal")));
        this.setSize(this.label.getWidth(), this.label.getHeight());
    }
}
