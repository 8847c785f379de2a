/*
 * Supplies safe-area values from the launcher. The base height is the launcher's banner height.
 * The top and bottom insets are the display cutout's safe insets in pixels, divided by
 * Viewport.getScale to turn them into 480x800 reference units.
 */
package app.platform;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.zentafen.three.game.AndroidLauncher;

public class DisplayCutoutInsets extends SafeArea {
    public AndroidLauncher launcher;

    public DisplayCutoutInsets(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public float getBaseHeight() {
        return this.launcher.bannerHeight;
    }

    @Override
    public float getTopInset() {
        return getTopCutoutInsetImpl();
    }

    @Override
    public float getBottomInset() {
        return getBottomCutoutInsetImpl();
    }

    private float getBottomCutoutInsetImpl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = launcher.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return 0f;
            }
            // For example, a 90 px bottom inset at scale 2.25 gives 40 units.
            return (float) displayCutout.getSafeInsetBottom() / Viewport.getScale();
        }
        return 0f;
    }

    private float getTopCutoutInsetImpl() {
        // Display cutouts exist only from Android P (API 28). On older versions, or when the
        // window reports no cutout, the inset is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = launcher.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                return 0f;
            }
            return (float) displayCutout.getSafeInsetTop() / Viewport.getScale();
        }
        return 0f;
    }
}
