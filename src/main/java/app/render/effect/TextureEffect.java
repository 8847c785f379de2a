/*
 * Draws one texture region at the gem's size, shifted to centre the gem horizontally in its cell.
 * load defaults to the gem frame of the actor's color.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureEffect extends AbstractEffect {

   public TextureRegion region;
   public float x;
   public float y;
   public float width;
   public float height;

   @Override
   public void render(Batch batch) {
      // This replaces the x and y computed by setRegion; subclasses drawing after super.render
      // reuse them. For example, a 60 cell with a 50-wide gem gives x of 5.
      x = (GameConfig.cellSize - this.actor.getWidth()) / 2.0F;
      y = 0;
      this.drawRegion(batch, this.region, x, y, this.actor.getWidth(), this.actor.getHeight());
   }

   @Override
   public void reset() {
      super.reset();
      this.region = null;
   }

   /**
    * Needs actor set and a non-null region; width and height take the region's pixel size.
    */
   public final void setRegion(TextureRegion region) {
      this.region = region;
      this.width = this.region.getRegionWidth();
      this.height = this.region.getRegionHeight();
      this.x = (this.actor.getWidth() - this.width) / 2.0F;
      this.y = (this.actor.getHeight() - this.height) / 2.0F;
   }

   @Override
   public void load() {
      String name = "gem" + GameAssets.getDensitySuffix();
      TextureRegion frame = GameApp.getFrame(GameAssets.inGame, name, this.actor.color);
      this.setRegion(frame);
   }
}
