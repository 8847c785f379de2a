/*
 * EffectGroup that keeps a list of gems in flight and lands them on tiles. Landing puts the gem on
 * the tile, moves it into the spawner's front layer, frees a second pooled gem and adds score.
 * showScorePopup plays a combo sound and shows an additive ring effect and a growing, fading glow
 * image at a tile's center. reset frees every tracked gem on top of the base cleanup.
 */
package game.effects.groups;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.assets.SoundManager;
import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import app.match.gem.board.GemLayer;
import app.board.render.Tile;
import game.board.GameBoardStage;
import game.effects.EffectGroup;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.LinkedList;

public class ParticleCollector extends EffectGroup {

    public LinkedList<Gem> particles;

    public ParticleCollector(){
        particles = new LinkedList<>();
        this.setTransform(false);
    }

    /**
     * The landed gem is reparented under the spawner layer's front actor; particlePool is a
     * separate gem that goes back to its pool, and from itself is kept.
     */
    public void collectParticle(Gem from, Tile to, Gem particlePool, int score){
        particles.remove(from);
        to.setGem(from);
        GemLayer layer = GameBoardStage.getInstance().spawner;
        from.flying = false;
        layer.frontActor.addActor(from);
        Pools.free(particlePool);
        GamePlayScreen.instance.addScore(score);
    }


    public static void delayRemove(Gem gem){
        // Only fades the gem over 0.1 seconds; it stays attached to its parent.
        gem.addAction(Actions.fadeOut(0.1f));
    }

    @Override
    public void reset(){
        super.reset();
        for(Gem item : particles){
            Pools.free(item);
        }
        particles.clear();
    }

    public void showScorePopup(int lastCombo, Tile item){

        // Combo 1 gives 97 and combo 3 gives 99; combo 0 gives 96, which is clamped up to 97.
        int id = lastCombo + 97-1;

        // Combos up to the third use their own sound, longer ones reuse the last one with rising volume.
        if(id <= 99) SoundManager.playSound(MathUtils.clamp(id,97,99));
        else SoundManager.playSoundWithVolume(99, 1+(lastCombo-3)*0.05f);

        // addAdditive restarts the effect again and adds it to the additive list, so it is drawn
        // additively and freed when complete.
        final ParticleEffectPool.PooledEffect ringEffect = BoosterUtils.ringPool.obtain();
        ringEffect.setPosition(item.getX(Align.center), item.getY(Align.center));
        ringEffect.reset(true);
        this.addAdditive(ringEffect);

        Image ring = new Image(GameApp.loadSkin(GameAssets.glowingCircle));
        ring.setOrigin(Align.center);
        ring.setScale(0.1f);

        ring.setPosition(item.getX(Align.center), item.getY(Align.center), Align.center);
        ScaleToAction scaleAction = Actions.scaleTo(1.4f,1.4f,1.0f, Interpolation.pow3In);
        Interpolation quadOut = Interpolation.pow3In;
        // This action takes alpha down to 0 over 0.8 seconds with pow3In easing.
        AlphaAction fadeIn = Actions.action(AlphaAction.class);
        fadeIn.setAlpha(0.0f);
        fadeIn.setDuration(0.8f);
        fadeIn.setInterpolation(quadOut);
        // Scaling runs for 1.0 seconds and the fade starts after 0.2 seconds and lasts 0.8, so
        // both end together before the image is removed.
        ring.addAction(Actions.sequence(Actions.parallel(scaleAction, Actions.delay(0.2f, fadeIn)), Actions.removeActor()));
        // Placing the image under the anchor draws it in the additive pass of EffectGroup.draw.
        this.anchor.addActor(ring);
    }




}
