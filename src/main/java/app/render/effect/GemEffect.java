package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import b.b.a.p.q.y;

/**
 * Coloured gem frame that subclasses draw extra layers on top of.
 */
public abstract class GemEffect extends TextureEffect {

   @Override
   public void load() {
      String name = "gem" + GameAssets.getDensitySuffix();
      y frame = GameApp.getFrame(GameAssets.inGame, name, this.actor.color);
      this.setRegion(frame);
   }
}
