/*
 * Singleton Scaler that returns every value unchanged; it is Scaling's initial default.
 */
package app.platform;

public final class IdentityScaler
    implements Scaling.Scaler {
    public static final IdentityScaler instance = new IdentityScaler();

    private IdentityScaler() {
    }

    @Override
    public final float apply(float value) {
        return Scaling.identity(value);
    }
}
