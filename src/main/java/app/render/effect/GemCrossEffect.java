package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import b.b.a.p.q.d_2;
import b.b.a.p.q.y;

/**
 * render and reset only delegate; the only change from TextureEffect is the cross frame, chosen by
 * gem colour.
 */
public class GemCrossEffect extends TextureEffect {

   @Override
   public void render(d_2 batch) {
      super.render(batch);
   }

   @Override
   public void reset() {
      super.reset();
   }

   @Override
   public void load() {
      String name = "gem_cross" + GameAssets.getDensitySuffix();
      y frame = GameApp.getFrame(GameAssets.inGame, name, this.actor.color);
      this.setRegion(frame);
   }
}
