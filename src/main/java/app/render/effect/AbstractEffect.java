/*
 * Base for pooled effects tied to one Gem: load fetches the regions, render draws them through
 * drawRegion relative to that gem.
 */
package app.render.effect;

import app.match.gem.board.Gem;
import app.ui2.DrawUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

public abstract class AbstractEffect
   implements Pool.Poolable {

   public Gem actor;

   public abstract void render(Batch batch);

   public abstract void load();

   public void drawRegion(Batch batch, TextureRegion region, float x, float y, float width, float height) {
      DrawUtils.drawActor(batch, this.actor, region, x, y, width, height);
   }

   @Override
   public void reset() {
      // Clearing the gem lets the pool hand this effect to another gem.
      this.actor = null;
   }
}
