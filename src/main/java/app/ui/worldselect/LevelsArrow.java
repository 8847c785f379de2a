/*
 * A non-touchable arrow whose inner image turns each frame toward targetRotation. Other widgets
 * set that angle together with the rotating flag, and only the image rotates, about its centre.
 */
package app.ui.worldselect;

import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class LevelsArrow extends BaseWidget {
    public IconButton arrowImage;
    public float targetRotation;
    public boolean rotating;

    public LevelsArrow() {
        setTouchable(Touchable.disabled);
        setTransform(false);
        arrowImage = new IconButton(GameAssets.metaAtlas, "levels_direction");
        rotating = false;
        arrowImage.setOrigin(1);
        setSize(arrowImage.getWidth(), arrowImage.getHeight());
        addActor(arrowImage);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Ease the arrow towards the target angle, snapping once it is close enough.
        if (Math.abs(targetRotation - arrowImage.getRotation()) > 1.0F) {
            arrowImage.setRotation(targetRotation - (float) ShopHelper.compoundValue(targetRotation - arrowImage.getRotation(), 0.8999999761581421, delta));
        } else {
            arrowImage.setRotation(targetRotation);
        }
    }
}
