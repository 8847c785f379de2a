/*
 * Builds a tutorial banner from a nine-patch background with a centered continue button. Tapping
 * the button clears the given tutorial layer and then fades it out over 0.4 seconds. The widget
 * takes its size from the background's top-right corner.
 */
package app.game.goal;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.screen.widget.MinSizeButton;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import app.ui.popup2.WoodenPopup;
import app.game.message.ShopHelper;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.zentafen.three.game.tutorial.TutorialLayer;

public class ContinueTutorialBanner extends BaseWidget {
    public ContinueTutorialBanner(TutorialLayer layer) {
        MinSizeButton bg = new MinSizeButton(
                GameApp.getAssetInfo(GameAssets.popupsContAtlas).createPatch("tutorial_bg"),
                0,
                0
        );

        OutlinedLabel btnLabel = GameApp.createStyledLabel(GameApp.getLocalizedText("tutorial_popup_continue"), "wooden_popup_paste_text");
        btnLabel.labelStyle.mix = 4.5f;
        btnLabel.labelStyle.setAlphaFraction(0.3f);
        // The callback clears the layer before it starts the fade. The label, vector, scale and
        // width arguments are handed to WoodenPopup as given.
        Actor btn = WoodenPopup.createActionButton(btnLabel, new Vector3(109.0f, 1.0f, 1.0f), 0.8f, 230, () -> {
            layer.clear();
            layer.fadeOut(0.4f);
        });

        // Centers the label across the button and places it 48 units below the button's top, with
        // the units converted by ShopHelper.toPixels.
        btnLabel.setX((btn.getWidth() - btnLabel.getWidth()) / 2f);
        btnLabel.setY(btn.getHeight() - ShopHelper.toPixels(48));

        bg.setHeight(245);

        // Runs after the height is fixed at 245. It centers the button across the background and
        // rests it on the bottom edge.
        btn.setPosition(
                bg.getWidth() / 2f - btn.getWidth() / 2f + 0,
                0
        );

        addActor(bg);
        addActor(btn);
        // Using the right and top edges means any offset of the background, here 0, is counted in
        // the size.
        setSize(bg.getRight(), bg.getTop());
    }
}
