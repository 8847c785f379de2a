/*
 * Draws the gem frame, then the scale-suffixed time region stretched over a full cell at the
 * origin. super.load must run first so the gem frame is set.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TimeEffect extends GemEffect {

   public TextureRegion region3;

   @Override
   public void render(Batch batch) {
      super.render(batch);
      this.drawRegion(batch, this.region3, 0.0F, 0.0F, GameConfig.cellSize, GameConfig.cellSize);
   }

   @Override
   public void load() {
      super.load();
      this.region3 = GameApp.getAssetInfo(GameAssets.inGame).findRegion(GameAssets.withScaleSuffix("time"));
   }
}
