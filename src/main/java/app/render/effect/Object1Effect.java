/*
 * Loads the density-specific object1 region, which TextureEffect draws over the gem.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;

public class Object1Effect extends TextureEffect {
    @Override
    public void load() {
        String name = "object1" + GameAssets.getDensitySuffix();
        setRegion(GameApp.getAtlasRegion(GameAssets.inGame, name));
    }
}
