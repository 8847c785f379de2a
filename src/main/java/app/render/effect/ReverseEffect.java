/*
 * Plays the shared spark animation over a gem once per start call, then holds its last frame.
 * start picks the play mode and the sound. While started, render advances time and swaps the
 * region, and it always draws through TextureEffect. load shows frame 0 until start is called.
 */
package app.render.effect;

import app.boosters.BoosterUtils;
import app.game.assets.SoundManager;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ReverseEffect extends TextureEffect {

   public boolean started = false;
   public boolean reversed;
   public float time;
   public Animation.PlayMode mode;


    /**
     * Passing true selects NORMAL play mode and plays sound 83; false selects REVERSED and plays
     * no sound.
     */
    public void start(boolean reversed) {
        time = 0.0F;
        this.reversed = reversed;
        mode = this.reversed?Animation.PlayMode.NORMAL:Animation.PlayMode.REVERSED;
        started = true;
        if(this.reversed) {
            SoundManager.playSound(83);
        }
    }

   @Override
   public void reset() {
      super.reset();
      // mode keeps its value here; load sets it to NORMAL.
      this.started = false;
      this.reversed = false;
      this.time = 0.0F;
   }

   @Override
   public void render(Batch batch) {
      if(this.started) {
         this.time += Gdx.graphics.getDeltaTime();
         Animation animation = BoosterUtils.sparkFactory;
         // play the shared animation in this effect's direction, then restore it
         animation.setPlayMode(this.mode);
         this.setRegion((TextureRegion)animation.getKeyFrame(this.time));
         BoosterUtils.sparkFactory.setPlayMode(Animation.PlayMode.NORMAL);
         // Stops once time reaches sparkFactory's animation duration; the last region set stays on screen.
         if(this.time >= BoosterUtils.sparkFactory.getAnimationDuration()) {
            this.started = false;
            this.time = 0.0F;
         }
      }

      // This runs every frame whether started or not, so the gem keeps showing its current spark
      // frame.
      super.render(batch);
   }

   @Override
   public void load() {
      this.mode = Animation.PlayMode.NORMAL;
      TextureRegion firstFrame = (TextureRegion)BoosterUtils.sparkFactory.getKeyFrame(0.0F);
      this.setRegion(firstFrame);
   }
}
