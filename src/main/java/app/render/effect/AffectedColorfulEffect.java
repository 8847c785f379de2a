/*
 * Picks the affected_colorful frame for the gem's color, so actor must be set before load runs.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;

public class AffectedColorfulEffect extends TextureEffect {

   @Override
   public void load() {
      String name = "affected_colorful" + GameAssets.getDensitySuffix();
      this.setRegion(GameApp.getFrame(GameAssets.inGame, name, this.actor.color));
   }
}
