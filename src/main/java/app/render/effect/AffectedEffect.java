/*
 * Loads the density-specific affected region; TextureEffect draws it over the gem.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;

public class AffectedEffect extends TextureEffect {

   @Override
   public void load() {
      String name = "affected" + GameAssets.getDensitySuffix();
      this.setRegion(GameApp.getAtlasRegion(GameAssets.inGame, name));
   }
}
