/*
 * Loads the density-specific object2 region, which TextureEffect draws over the gem.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;

public class Object2Effect extends TextureEffect {
    @Override
    public void load() {
        String name = "object2" + GameAssets.getDensitySuffix();
        setRegion(GameApp.getAtlasRegion(GameAssets.inGame, name));
    }
}
