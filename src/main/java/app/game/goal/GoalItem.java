/*
 * One goal entry: the goal's icon, tinted by a color index and scaled about its center, with the
 * remaining count in a label centered beneath it.
 */
package app.game.goal;

import app.ads.GameApp;
import app.game.hud.AtlasImage;
import app.game.hud.ScaledImage;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GoalItem extends BaseWidget {

    public GoalItem(final String iconName, final int count, final int colorIndex, final boolean scaled, final float scale) {
        this.setTransform(false);
        Actor actor;
        if (scaled) {
            actor = new ScaledImage("in_game", iconName, colorIndex);
        }
        else {
            actor = new AtlasImage("in_game", iconName, colorIndex);
        }
        actor.setOrigin(1);
        actor.setScale(scale);
        final Actor label = GameApp.createStyledLabel((CharSequence)("" + count), GameApp.getTextFontFile("goal_popup_count"));
        // Centers the label under the icon: with a 60-wide icon and a 20-wide label, the label's x
        // becomes 30 - 10 = 20; the icon is then raised by the label's height.
        label.setPosition(actor.getX(1) - label.getX(1) + 0.0f, 0.0f);
        actor.setY(label.getHeight() + 0.0f);
        this.addActor(actor);
        this.addActor(label);
        this.setSize(label.getRight(), actor.getHeight());
    }

    @Override
    public void dispose() {
        this.remove();
    }
}
