package app.platform;

import com.badlogic.gdx.Gdx;

public class Viewport {
    public static float getAspectRatio() {
        // Always 2.0, independent of getScale().
        return 1600f / 800f;
    }

    /**
     * Fits a 480×800 reference area. For example, height 1920 and width 1080 give ratio 1.78 ≥ 1.67,
     * so scale = 1080 / 480 = 2.25.
     */
    public static float getScale() {
        final float ratio = (float) (Gdx.graphics.getHeight()) / (float) (Gdx.graphics.getWidth());

        final float scale;

        if (ratio >= 800f / 480f) {
            scale = (float) (Gdx.graphics.getWidth()) / 480f;
        } else {
            scale = (float) (Gdx.graphics.getHeight()) / 800f;
        }

        return scale;
    }

    /**
     * Half the spare space in reference units. With 1080 and scale 2.25, (1080 − 1080) / 2 = 0.
     */
    public static float getOffsetX() {
        float width = (float) (Gdx.graphics.getWidth()) - 480f * Viewport.getScale();
        width /= 2f;

        return width / Viewport.getScale();
    }

    /**
     * With 1920 and scale 2.25, (1920 − 1800) / 2 / 2.25 ≈ 26.7.
     */
    public static float getOffsetY() {
        float height = (float) (Gdx.graphics.getHeight()) - 800f * Viewport.getScale();
        height /= 2f;

        return height / Viewport.getScale();
    }

    /**
     * A length in the 480x800 reference units, in the units the stage is laid out in: the stage
     * works in reference units, so the value comes back unchanged (as ShopHelper.toPixels).
     */
    public static float toPixels(float value) {
        return value;
    }

    /** The same as getOffsetX. */
    public static float getSideOffset() {
        return getOffsetX();
    }
}
