/*
 * Static entry points that start gem-clear effects. explode and explodeWith queue a
 * MatchClearAction on the gem's board and play a sound. shakeAndBurst shakes one gem and plays a
 * glow and a ring burst over it. The shared pending map links each running MatchClearAction to its
 * list of gems still waiting to be cleared; MatchClearAction adds its entry in setup and removes
 * it in reset.
 */
package app.game.effects.burst2;

import app.runtime.GameRuntime;

import app.game.assets.SoundManager;
import game.board.GameBoardStage;
import app.game.effects.items.SpecialEffects;
import app.match.gem.board.Gem;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;

import com.zentafen.three.game.screens.GamePlayScreen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.effects2.BlendGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class EffectHelper { 	
	
	public static Pool<EffectPoolItem> pool = 
				new ReflectionPool<EffectPoolItem>(EffectPoolItem.class, 1024, 1024);
		
	public static Map<MatchClearAction, LinkedList<Gem>> pending = new HashMap<MatchClearAction, LinkedList<Gem>>();
	
	/**
	 * Like explode, but the colour and type of the clear come from the extra gem. If that gem is
	 * neither removing nor pooled, it is lifted to the spawner's back layer and retained, and
	 * hasExtra tells the action to clear it at the end of the burst.
	 */
	public static void explodeWith(Gem gem, Gem extra, boolean available)
	{		
		MatchClearAction action = GameRuntime.action(MatchClearAction.class);
		action.extraGem = extra;
		action.hasExtra = !extra.isRemoving() && !extra.isPooled();
		
		if (action.hasExtra) {
			GameBoardStage stage = extra.getBoard();
			
			if (stage != null) {
				stage.spawner.backActor.addActor(extra);
				extra.onBoard = true;
			}
			
			// Retained here and released by MatchClearAction's final run with releaseRef.
			extra.retain();
		}
		
		action.setup(gem, extra.color, extra.type, available);
		gem.getBoard().addAction(action);
		
		SoundManager.playSound(55);
	}
	
	public static void explode(Gem gem, int color, int type, boolean available)
	{		
		MatchClearAction action = GameRuntime.action(MatchClearAction.class);
		action.setup(gem, color, type, available);
		gem.getBoard().addAction(action);
		
		SoundManager.playSound(55);
	}
	
	/**
	 * Shakes the gem from mainTime onward and stops the shake at 1.35 s. It also adds a blended
	 * group on layer 3 holding a glow that fades in over mainTime and a burst of 30 ring particles
	 * spawned at mainTime. The group fades out from 1.35 s and then removes itself.
	 */
	public static void shakeAndBurst(final Gem gem, float mainTime)
	{
		int dir;
		
		gem.getColor().a = 1;
		gem.setOrigin(5);
		
		// dir is 0, 1 or 2 degrees. The first four rotations sum to zero, so the endless loop
		// starts from the gem's original angle.
		dir = MathUtils.random(2);
		
		final Action shakeAction = GameRuntime.delay(mainTime, GameRuntime.sequence(				  			
			GameRuntime.rotateBy(dir, .01f),
			GameRuntime.rotateBy(-dir, .01f),
			GameRuntime.rotateBy(dir + 1, .02f),
			GameRuntime.rotateBy(-dir - 1, .02f),
			GameRuntime.forever(GameRuntime.sequence(GameRuntime.rotateBy(-3, .04f), GameRuntime.rotateBy(3, .04f)))
		));
				
		gem.addAction(shakeAction);
		
		// The forever shake never ends by itself, so this run at 1.35 s removes it and resets the
		// rotation.
		gem.addAction(GameRuntime.delay(1.35f,
				GameRuntime.run(
					new Runnable() {
	
						@Override
						public void run() 
						{								
							gem.setRotation(0);
							gem.removeAction(shakeAction);
						}
					}
				)
		));
		
		// AURA BURST BLUSH
		final BlendGroup group = new BlendGroup();
		
		Actor actor = new Image(SpecialEffects.burstRegion);
		actor.setOrigin(1);
		actor.setScale(MathUtils.random(1, 1.4f));
		actor.setPosition(gem.getCenterX(), gem.getCenterY(), 1);
		actor.getColor().a = 0;
		actor.addAction(Actions.alpha(1, mainTime, Interpolation.pow2));
		group.addAction(GameRuntime.delay(1.35f, GameRuntime.sequence(GameRuntime.fadeOut(.2f), GameRuntime.removeActor())));
		group.addActor(actor);
		
		group.addAction(GameRuntime.delay(mainTime, GameRuntime.run(
			new Runnable() {
				@Override
				public void run() 
				{
					FallingParticle p;
					float velocity;
					float r;
					
					for (int i = 0; i < 30; ++i) {
			      p = new FallingParticle(SpecialEffects.ringRegion);
			      p.setPosition(gem.getCenterX(), gem.getCenterY(), 1);
			      p.drag = 0.95f;
			      // Each particle gets a speed from 110 to 150 in a random direction (6.2831855 is
			      // 2π) and a start delay of up to 1.2 s. It fades over 0.1 to 0.2 s after 0.2 s
			      // of motion.
			      velocity = 110 + 40 * MathUtils.random();
			      r = MathUtils.random() * 6.2831855f;
			      
			      p.velocityX = MathUtils.cos(r) * velocity;
			      p.velocityY = MathUtils.sin(r) * velocity;
			      p.startTime = MathUtils.random(1.2f);
			      p.setScale(MathUtils.random(.1f, .2f));
			      
			    	p.maxAlpha = MathUtils.random(.4f, .7f);
						p.getColor().a = p.maxAlpha;

			      p.fadeStart = .2f;
			      p.fadeLength = MathUtils.random(.1f, .2f);
			      
			      group.addActor(p);
					}
				}
			}
		)));
		
		GamePlayScreen.instance.addToLayer(group, 3);
	}
}
