/*
 * Default safe-area values: zero top and bottom insets and a base height of 50.
 */
package app.platform;

public abstract class SafeArea {
    public float getTopInset() {
        return 0f;
    }

    public float getBottomInset() {
        return 0f;
    }

    public float getBaseHeight() {
        return 50f;
    }
}
