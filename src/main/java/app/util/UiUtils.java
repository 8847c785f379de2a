package app.util;

import app.game.message.ShopHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The popups' layout and tap helpers under the names the popups call them; the work is done by
 * ShopHelper, the game's shared helper class (the same layout steps call ShopHelper directly in
 * LoseLevelPopup).
 */
public class UiUtils {

    /** A length in layout units; the layout scale is 1 (ShopHelper.toPixels). */
    public static float dpToPx(float value) {
        return ShopHelper.toPixels(value);
    }

    /** A length back from pixels to layout units (ShopHelper.fromPixels). */
    public static float getScale(float value) {
        return ShopHelper.fromPixels(value);
    }

    /** Press feedback, vibration, tap tracking under label, then runnable on a click. */
    public static Actor addClickAction(Actor target, String label, Runnable runnable) {
        return ShopHelper.addTapListenersWithLabel(target, label, runnable);
    }
}
