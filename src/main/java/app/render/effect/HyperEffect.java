/*
 * Reuses FxEffect's pulsing glow with the hyper region as main, fetched after super.load sets fx1
 * and fx2.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;

public class HyperEffect extends FxEffect {

   @Override
   public void load() {
      super.load();
      String name = "hyper" + GameAssets.getDensitySuffix();
      this.main = GameApp.getAssetInfo(GameAssets.inGame).findRegion(name);
   }
}
