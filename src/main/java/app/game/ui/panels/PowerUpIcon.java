/*
 * Builds a booster icon inside a shared frame. The icon is centered in the frame and then nudged
 * by a fixed per-booster offset.
 */
package app.game.ui.panels;

import app.ads.GameAssets;
import app.boosters.BoosterUtils;
import app.game.message.ShopHelper;
import app.ui.BaseWidget;
import app.game.hud.IconButton;

public class PowerUpIcon extends BaseWidget {

    /**
     * Static, so changing it affects only icons created afterwards.
     */
    public static String iconSkin = GameAssets.popupsAtlas;
    public String powerUpId;

    public PowerUpIcon(String powerUpId) {
        this.powerUpId = powerUpId;
        IconButton outerFrame = new IconButton(iconSkin, "boost_continue_cont");
        this.addActor(outerFrame);
        setSize(outerFrame.getWidth(), outerFrame.getHeight());
        // The sprite name comes from the booster ID through BoosterUtils.
        IconButton icon = new IconButton(iconSkin, BoosterUtils.idToDisplayName(this.powerUpId));
        float x = outerFrame.getWidth() / 2f - icon.getWidth() / 2;
        float y = outerFrame.getHeight() / 2f - icon.getHeight() / 2;
        // the per-booster offsets are already in pixels
        x += (
            (switch (this.powerUpId) {
                case "DYNAMITE_ID" -> ShopHelper.toPixels(12f);
                case "LIGHTENING_ID" -> ShopHelper.toPixels(10f);
                case "HYPER_ID" -> ShopHelper.toPixels(5f);
                default -> 0f;
            })
        );
        y += (
            (switch (this.powerUpId) {
                case "DYNAMITE_ID" -> ShopHelper.toPixels(-5f);
                case "HYPER_ID" -> ShopHelper.toPixels(-3f);
                default -> 0f;
            })
        );
        icon.setX(x);
        icon.setY(y);
        addActor(icon);
    }
}
