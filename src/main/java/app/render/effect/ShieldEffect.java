/*
 * Loads the density-specific shield region, which TextureEffect draws over the gem.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;

public class ShieldEffect extends TextureEffect {

   @Override
   public void load() {
      String name = "shield" + GameAssets.getDensitySuffix();
      this.setRegion(GameApp.getAtlasRegion(GameAssets.inGame, name));
   }
}
