/*
 * Shows the gem_cross frame for the gem's color. render and reset only pass through to
 * TextureEffect, so it adds no state of its own.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GemCrossEffect extends TextureEffect {

   @Override
   public void render(Batch batch) {
      super.render(batch);
   }

   @Override
   public void reset() {
      super.reset();
   }

   @Override
   public void load() {
      String name = "gem_cross" + GameAssets.getDensitySuffix();
      TextureRegion frame = GameApp.getFrame(GameAssets.inGame, name, this.actor.color);
      this.setRegion(frame);
   }
}
