/*
 * Abstract base for effects that first draw the plain gem frame of the actor's color, then add
 * their own layers.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public abstract class GemEffect extends TextureEffect {

   @Override
   public void load() {
      String name = "gem" + GameAssets.getDensitySuffix();
      TextureRegion frame = GameApp.getFrame(GameAssets.inGame, name, this.actor.color);
      this.setRegion(frame);
   }
}
