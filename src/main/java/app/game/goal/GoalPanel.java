/*
 * Goal panel showing a goal frame image with a centered title and a GoalRow of the level's goals.
 * The row is registered under MULTI_GOAL_COMP and placed over the frame on reset, at a position
 * that depends on whether the level is a score level.
 */
package app.game.goal;

import app.ads.GameApp;
import app.game.hud.IconButton;
import app.ui.BaseWidget;
import app.ui.WidgetContainer;
import app.ui.effects2.OutlinedLabel;
import game.level.registry.LevelRegistry;
import game.board2.ObjectiveType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class GoalPanel extends WidgetContainer {


    public BaseWidget goalIcon;
    public BaseWidget multiGoal;

    public GoalPanel() {
        setTransform(false);
        this.goalIcon = new IconButton("density_in_game_ui_atlas", "goal");
        final OutlinedLabel fontActorAligned = GameApp.createFontActorAligned("goal_popup_title", Color.WHITE);
        fontActorAligned.outline.setSize(0.2f);
        // Centers the title horizontally on the frame, with its top 15 units below the frame's
        // top.
        fontActorAligned.setPosition(this.goalIcon.getX(1) - fontActorAligned.getX(1), this.goalIcon.getHeight() - fontActorAligned.getHeight() - 15.0f);
        this.addActor(this.goalIcon);
        this.addActor(fontActorAligned);
        this.setSize(this.goalIcon.getWidth(), this.goalIcon.getHeight());
        (this.multiGoal = new GoalRow()).setTransform(false);
        this.multiGoal.setTouchable(Touchable.disabled);
        this.children.put("MULTI_GOAL_COMP", this.multiGoal);
        this.addActor(this.multiGoal);

    }
    @Override
    public void reset() {
        super.reset();

        if (LevelRegistry.INSTANCE.objective.getObjective() == ObjectiveType.Score) {

            // Centers the row on x = 200, so a 174-wide row starts at 113. The other branch puts
            // it 7 units further left, at 106, and 50 instead of 26 below the frame's middle. Both
            // read the row's size as it stands after super.reset().
            this.multiGoal.setPosition(200.0f - this.multiGoal.getWidth() / 2.0f, this.goalIcon.getY(1) - this.multiGoal.getHeight() / 2.0f + -26f);
        }
        else {

            this.multiGoal.setPosition(200.0f - this.multiGoal.getWidth() / 2.0f - 7.0f, this.goalIcon.getY(1) - this.multiGoal.getHeight() / 2.0f + -50f);
        }
    }


}
