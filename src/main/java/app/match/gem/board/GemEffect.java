/*
 * Fires a reverse animation for a type 20 gem once enough moves have counted. While armed, each
 * run() call adds one to count and plays at two; Gem.act and onTick can also play it earlier.
 * playEffect zeroes the counter, disarms it, scales the gem up, starts the current ReverseEffect,
 * then scales back after the spark animation duration.
 */
package app.match.gem.board;

import app.runtime.GameRuntime;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.boosters.BoosterUtils;
import app.render.effect.AbstractEffect;
import app.render.effect.ReverseEffect;

public class GemEffect extends GemRef implements Runnable {
    public int count = 0;
    public boolean armed;
    public Runnable onTick = ()->{
        if(count>0&&armed){
            playEffect();
        }
    };
    public final void playEffect(){
            AbstractEffect effect = gem.behavior;
            ReverseEffect r = (ReverseEffect) effect;
            r.reversed = false;
            count = 0;
            armed = false;
            gem.addAction(GameRuntime.sequence(GameRuntime.scaleTo(1.2f, 1.2f, 0.1f),GameRuntime.run(() -> {
                // Reads the behavior again when the action runs, because it may have been replaced
                // since the effect was queued.
                ReverseEffect current = (ReverseEffect) gem.behavior;
                current.start(false);
            }),Actions.delay(BoosterUtils.sparkFactory.getAnimationDuration(),Actions.scaleTo(1f, 1f, 0.1f))));
    }

    @Override
    public void run() {
        if(gem==null||!armed){return;}
        count++;
        if(count>1){
            playEffect();
        }
    }
}
