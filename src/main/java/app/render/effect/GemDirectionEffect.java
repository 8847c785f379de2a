/*
 * Shows a striped gem frame in the gem's color: type 3 picks the vertical art and any other type
 * the horizontal. render and reset just delegate to TextureEffect.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GemDirectionEffect extends TextureEffect {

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
      String name = "gem" + (this.actor.type == 3?"_vertical":"_horizontal") + GameAssets.getDensitySuffix();
      TextureRegion frame = GameApp.getFrame(GameAssets.inGame, name, this.actor.color);
      this.setRegion(frame);
   }
}
