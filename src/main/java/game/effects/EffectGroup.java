/*
 * Keeps pooled particle effects in three lists: additive, normal, and linked to an actor. Each
 * effect is added through a method that restarts it. draw renders one additive pass (linked
 * effects, additive effects, then the anchor group) and then one normal-blend pass (normal
 * effects, then the other children). Completed effects go back to their pool and leave their list
 * during draw. reset frees the additive and normal effects and empties every list and the anchor.
 */
package game.effects;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import app.ui2.Pair;

public class EffectGroup extends Group {

    public Array<ParticleEffectPool.PooledEffect> additiveEffects = new Array<>();
    public Array<ParticleEffectPool.PooledEffect> normalEffects = new Array<>();

    /**
     * Each pair holds an effect and the actor whose center it follows while that actor is on a
     * stage.
     */
    public Array<Pair<ParticleEffectPool.PooledEffect, Actor>> linkedEffects = new Array<>();

    /**
     * Holds children drawn with additive blending; draw detaches it around drawChildren so it is
     * not drawn again with normal blending.
     */
    public Group anchor;

    public EffectGroup(){
        anchor = new Group();
        anchor.setTransform(false);
        addActor(anchor);
    }

    public void addAdditive(ParticleEffectPool.PooledEffect effect){
        // Restarting clears particles left from earlier pool use, and disabling blend cleanup
        // stops emitters from resetting the batch blend function that draw sets once per pass.
        effect.reset(true);
        effect.setEmittersCleanUpBlendFunction(false);
        additiveEffects.add(effect);
    }

    public void addEffect(ParticleEffectPool.PooledEffect effect){
        effect.reset(true);
        effect.setEmittersCleanUpBlendFunction(false);
        normalEffects.add(effect);
    }

    public void addLinked(ParticleEffectPool.PooledEffect effect, Actor screenParent){
        effect.reset(true);
        effect.setEmittersCleanUpBlendFunction(false);
        linkedEffects.add(new Pair<>(effect, screenParent));
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        Matrix4 t = computeTransform();
        applyTransform(spriteBatch, t);

        int i;
        // The additive blend is set only when there is additive content, so a group with only
        // normal effects leaves the blend function untouched.
        if(this.additiveEffects.size > 0 || this.linkedEffects.size > 0 || this.anchor.hasChildren()) {
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            // Walking from the end lets removeIndex drop an entry without shifting entries still
            // to be visited.
            for (i = this.linkedEffects.size - 1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = this.linkedEffects.get(i).first;
                Actor target = this.linkedEffects.get(i).second;
                effect.draw(spriteBatch, Gdx.graphics.getDeltaTime());

                if(target.getStage() != null){
                    // Follow the actor the effect is attached to.
                    effect.setPosition(target.getX(Align.center), target.getY(Align.center));
                }
                else {
                    // With the target gone from the stage, non-continuous emitters with zero
                    // duration emit nothing new, so existing particles fade out and the effect
                    // completes and is freed.
                    for (ParticleEmitter particleEffect : effect.getEmitters()) {
                        particleEffect.setContinuous(false);
                        particleEffect.duration = 0.0f;
                    }
                    if (effect.isComplete()) {
                        effect.free();
                        this.linkedEffects.removeIndex(i);
                    }
                }
            }

            for (i = this.additiveEffects.size - 1; i >= 0; i--) {
                ParticleEffectPool.PooledEffect effect = this.additiveEffects.get(i);
                effect.draw(spriteBatch, Gdx.graphics.getDeltaTime());
                if (effect.isComplete()) {
                    effect.free();
                    this.additiveEffects.removeIndex(i);
                }
            }

            anchor.draw(spriteBatch, parentAlpha);
            // Returns to standard alpha blending for the normal effects and the remaining
            // children.
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
        for(i = normalEffects.size - 1; i >= 0; i--){
            ParticleEffectPool.PooledEffect effect =  this.normalEffects.get(i);
            effect.draw(spriteBatch, Gdx.graphics.getDeltaTime());
            if (effect.isComplete()) {
                effect.free();
                this.normalEffects.removeIndex(i);
            }
        }

        // The anchor is removed and re-added after drawChildren, which keeps it a child but skips
        // drawing it twice.
        anchor.remove();
        drawChildren(spriteBatch, parentAlpha);
        this.addActor(anchor);
        resetTransform(spriteBatch);
    }

    public void reset(){

        for(int i = additiveEffects.size - 1; i >= 0; i--){
            ParticleEffectPool.PooledEffect effect = additiveEffects.get(i);
            effect.free();
        }
        for(int i = normalEffects.size - 1; i >= 0; i--){
            ParticleEffectPool.PooledEffect effect = normalEffects.get(i);
            effect.free();
        }
        additiveEffects.clear();
        normalEffects.clear();
        linkedEffects.clear();
        anchor.clear();
    }
}
