/*
 * Loads the density-specific affected_x2_v2 region; TextureEffect draws it over the gem.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;

public class AffectedX2V2Effect extends TextureEffect {
   @Override
   public void load() {
      String name = "affected_x2_v2" + GameAssets.getDensitySuffix();
      this.setRegion(GameApp.getAtlasRegion(GameAssets.inGame, name));
   }
}
