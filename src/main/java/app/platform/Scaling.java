/*
 * Applies the active Scaler to a value. On first use with none set, it picks defaultScaler, which
 * starts as IdentityScaler and returns values unchanged.
 */
package app.platform;

public class Scaling {
    public static Scaler defaultScaler = IdentityScaler.instance;

    public static Scaler active;

    public interface Scaler {
        float apply(float value);
    }

    public static float identity(float value) {
        return value;
    }

    public static float scale(float value) {
        if (active == null) {
            active = defaultScaler;
        }

        return active.apply(value);
    }
}
