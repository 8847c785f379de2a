package app.game.assets;

/**
 * Holds one asset reference and nothing else.
 */
public class AssetHolder {
    public b.b.a.p.k asset;
}
