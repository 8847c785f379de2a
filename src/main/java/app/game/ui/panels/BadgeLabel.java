/*
 * Builds a small badge: a shop-atlas background with a white outlined caption centered on it. The
 * widget takes the background's size and pivots around its center.
 */
package app.game.ui.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import app.game.hud.IconButton;

public class BadgeLabel extends BaseWidget {

    static {
        Color defaultColor = GameConfig.defaultColor;
    }

    public BadgeLabel(String text, String labelKey) {
        IconButton background = new IconButton(GameApp.getAtlasRegionByName(GameAssets.shopAtlas, "lbl_batch"));
        // labelKey selects the label's font or style, which comes from the caller's item data.
        OutlinedLabel xLabel = GameApp.createLabelWithAlign(text, labelKey, Color.WHITE);
        xLabel.setAlignment(Align.center);
        xLabel.pack();
        // The caption is centered on the background and then raised 5 units to sit slightly above
        // its middle.
        xLabel.setPosition(background.getX(Align.center), background.getY(Align.center) + 5, Align.center);
        this.setSize(background.getWidth(), background.getHeight());
        // A centered origin makes any scale or rotation applied by the parent pivot around the
        // badge's middle.
        this.setOrigin(Align.center);
        this.addActor(background);
        this.addActor(xLabel);
    }
}
