package app.render.effect;

import app.boosters.BoosterUtils;
import app.game.assets.SoundManager;
import a.d.b.b_2;
import b.b.a.n.a.l;
import b.b.a.p.q.c_2;
import b.b.a.p.q.d_2;
import b.b.a.p.q.y;

/**
 * Plays the shared spark animation once per start, then keeps showing its last frame.
 */
public class ReverseEffect extends TextureEffect {

   public boolean started = false;
   public boolean reversed;
   public float time;
   public c_2.a_2 mode;


    /**
     * Calling again while playing restarts the animation from zero; the sound plays only when
     * reversed is true.
     */
    public void start(boolean reversed) {
        time = 0.0F;
        this.reversed = reversed;
        mode = this.reversed?c_2.a_2.NORMAL:c_2.a_2.REVERSED;
        started = true;
        if(this.reversed) {
            SoundManager.playSound(83);
        }
    }

   @Override
   public void reset() {
      super.reset();
      this.started = false;
      this.reversed = false;
      this.time = 0.0F;
   }

   @Override
   public void render(d_2 batch) {
      if(this.started) {
         this.time += ((l) b_2.d).b();
         c_2 animation = BoosterUtils.sparkFactory;
         // play the shared animation in this effect's direction, then restore it
         animation.f = this.mode;
         this.setRegion((y)animation.a(this.time));
         // Restored so other users of the shared animation, including load reading frame 0, see
         // NORMAL.
         BoosterUtils.sparkFactory.f = c_2.a_2.NORMAL;
         // Stops once time reaches sparkFactory.c; the last region set stays on screen.
         if(this.time >= BoosterUtils.sparkFactory.c) {
            this.started = false;
            this.time = 0.0F;
         }
      }

      super.render(batch);
   }

   @Override
   public void load() {
      this.mode = c_2.a_2.NORMAL;
      y firstFrame = (y)BoosterUtils.sparkFactory.a(0.0F);
      this.setRegion(firstFrame);
   }
}
