package app.game.assets;

/**
 * Holds one asset reference and nothing else.
 */
public class AssetHolder {
    public com.badlogic.gdx.graphics.Texture texture;
    /** Cleared by the screen assets' unload, which copies it into texture. */
    public com.badlogic.gdx.graphics.Texture first;
}
