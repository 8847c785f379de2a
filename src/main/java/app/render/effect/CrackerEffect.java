/*
 * Draws a colored gem with a wrapper on top, tinted through a u_colorize shader uniform chosen by
 * the gem's color. While progress is 100000 or more, the wrapper is the static cracker_wrap
 * region. Setting progress lower switches it to the smoke animation, which advances, thickens and
 * raises the tint scale each frame. Reset returns to the idle static wrapper.
 */
package app.render.effect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BoosterUtils;
import com.badlogic.gdx.Gdx;
import app.ui2.DrawUtils;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class CrackerEffect extends GemEffect {

   /**
    * HUES and SATURATIONS are parallel arrays indexed by actor.color; with six entries, color must
    * be 0 to 5.
    */
   public static final float[] HUES = new float[]{309.0F, 57.0F, 206.0F, 108.0F, 341.0F, 282.0F};
   public static final float[] SATURATIONS = new float[]{0.79F, 1.0F, 0.91F, 1.0F, 1.0F, 1.0F};
   public TextureRegion region2;
   // 100000 or more means the wrap is idle and not animating
   public float progress = 100000.0F;

   public float scale = 1.0F;

   @Override
   public void render(Batch batch) {
      super.render(batch);
      int color = this.actor.color;
      float delta = Gdx.graphics.getDeltaTime();
      // Flushing first keeps the gem drawn by super.render out of the colorize uniform set next.
      batch.flush();
      batch.getShader().setUniformf("u_colorize", HUES[color], SATURATIONS[color], this.scale);

      TextureRegion wrap;
      float thickness;
      if(progress < 100000) {
         wrap = BoosterUtils.smokeFactory.getKeyFrame(progress);
         region2 = wrap;
         // The wrapper grows with progress: 0.05 gives 1.1, and from 0.15 on it stays at 1.3.
         thickness = MathUtils.clamp(1.0F + progress * 2.0F, 1.0F, 1.3F);
         DrawUtils.drawActorTransformed(batch, actor, region2, x, y, actor.getWidth(), actor.getHeight(),
               thickness, thickness, 0.0F);
         scale += delta;
         // Scale rises by frame time up to 1.2; the uniform was already set above, so the new
         // value takes effect next frame.
         this.scale = MathUtils.clamp(scale, 1.0F, 1.2F);
         progress += delta;
      } else {
         wrap = GameApp.getAtlasRegion(GameAssets.inGame, "cracker_wrap" + GameAssets.getDensitySuffix());
         region2 = wrap;
         this.scale = 1.0F;
         this.drawRegion(batch, region2, this.x, this.y, this.actor.getWidth(), this.actor.getHeight());
      }

      batch.flush();
      // Flushing and zeroing the uniform stops the tint from reaching later draws.
      batch.getShader().setUniformf("u_colorize", 0.0F, 0.0F, 0.0F);
   }

   @Override
   public void reset() {
      super.reset();
      this.region2 = null;
      this.progress = 100000.0F;
      this.scale = 1.0F;
   }

   @Override
   public void load() {
      super.load();
      this.region2 = GameApp.getAtlasRegion(GameAssets.inGame, "cracker_wrap" + GameAssets.getDensitySuffix());
   }
}
