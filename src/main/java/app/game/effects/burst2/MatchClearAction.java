/*
 * Board action that runs one colour clear. setup lifts and jiggles the triggering gem, darkens the
 * board and schedules a burst sequence. On its first call, act sends a wave from that gem to every
 * qualifying gem; each gem is either removed at once or queued in pendingGems. After the burst's
 * final run sets waiting, act clears one queued gem at a time as each settles on a cell, then
 * finishes by writing back the score saved in setup. The board's animator counter and spawner back
 * layer are shared by all clears running together.
 */
package app.game.effects.burst2;

import app.runtime.GameRuntime;

import app.ads.GameConfig;
import app.game.assets.SoundManager;
import game.board.GameBoardStage;
import app.board.render.Board;
import app.board.render.Tile;
import app.boosters.BoosterUtils;
import app.boosters.ParticleState;
import app.game.effects.items.SpecialEffects;
import app.game.effects.jiggle.GemJiggle;
import app.globals.GlobalPools;
import app.match.gem.board.Gem;
import app.match.gem.board.GemLayer;
import game.stage.rules.StageRules;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import com.zentafen.three.game.screens.GamePlayScreen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.effects2.PooledEffectGroup;

import java.util.Iterator;
import java.util.LinkedList;

public class MatchClearAction extends Action {

	public Gem gem;
	public Gem extraGem;
	public boolean useBonus;
	/**
	 * The value 4 matches every colour. With useBonus set, 1, 2 and 3 choose which type plain gems
	 * are converted to.
	 */
	public int matchType;
	/**
	 * Colour compared with each gem's color; setup may replace it when it is 7.
	 */
	public int column;
	public float originX;
	public float originY;
	/**
	 * Accumulates from the first act and is zeroed after each queued gem is cleared; the next one
	 * is taken only after 0.2 s.
	 */
	public float idleTime;
	public boolean started;
	public boolean finished;
	public boolean hasExtra;
	public GameBoardStage board;
	/**
	 * Set by the last run of the burst sequence in setup; queued gems are processed only after
	 * that.
	 */
	public boolean waiting;
	public int score;
	/**
	 * Value from board.animator.acquire, handed back to release when the burst ends.
	 */
	public int scoreCount;
	/**
	 * Simple-type gems waiting to be cleared; this same list is registered in
	 * EffectHelper.pending.
	 */
	public LinkedList<Gem> pendingGems = new LinkedList<Gem>();
	
	@Override
	public boolean act(float delta) 
	{
		idleTime +=  delta;
		
		if (finished) {
			return true;
		}
		
		// The scan runs once, from row rows - 1 down to row 0 and left to right within each row.
		if (!started) {
			boolean all = matchType == 4;
			Gem neo;
			
			int start = GameConfig.rows - 1;
			int endY = -1;
			
			float effectTime  = 1.35f;
			
			// All waves of this clear share one pooled BlendedGroup drawn with the trail texture.
			// finishWhenEmpty is set after the scan, so once every wave has removed itself the
			// group leaves the stage and is pooled.
			BlendedGroup group = Pools.get(BlendedGroup.class, 64).obtain();
			group.batch = SpecialEffects.trailRegion.getTexture();
			
			GamePlayScreen.instance.attach(group, 1);
			
			for (int y = start; y > endY; --y) 
			{
				for (int x = 0; x < GameConfig.columns; ++x)
				{
					neo = board.getCell(x, y).gem;
					
					if (neo != null 
							&& !neo.isRemoving()
							&& !BoosterUtils.isCandidateType(neo)
							&& neo.getY() < GameConfig.topLimit 
							&& (all || neo.color == column))
					{
						// convert matching gems when the bonus applies
						if (useBonus)
						{
							if (matchType == 1) {
								if (neo.type == 0) {
									neo.setType(1);
								}															
							}
							else if (matchType == 2 || matchType == 3) 
							{
								if (neo.type == 0) {
									neo.setType(MathUtils.random.nextBoolean() ? 2:3);
								}														
							}
						}
						
						// move onto the spawner's back layer
						GameBoardStage board = neo.getBoard();
						if (board != null) {
							board.spawner.backActor.addActor(neo);
							neo.onBoard = true;
						}
	
						// Simple types wait in pendingGems and are cleared one by one later. Other
						// types are removed now with timing that matches the 1.35 s effect:
						// animated ones go through swapWith with the triggering gem, and the rest
						// drop and fade.
						if (BoosterUtils.isSimpleType(neo.type)) {
							pendingGems.add(neo);
						}
						else {
							neo.setRemoving(true);
							neo.setLocked(false);
							
							clearTileUnder(neo, effectTime);
							
							if (BoosterUtils.isAnimatedType(neo))
							{
								neo.swapWith(effectTime, gem, null);
							}
							else {
								neo.dropAfter(effectTime, 20);
								neo.fadeOut(effectTime);
							}
						}
						
						{
						WaveBurst wb = Pools.obtain(WaveBurst.class);
						
						wb.wave.skipBlend = true;
						
						// start2 and center are the same vector, so end becomes the offset from
						// the trigger's centre to this gem; the wave actor sits at the trigger,
						// and its path is local to it.
						Vector2 start2 = new Vector2(originX, originY);
						Vector2 end = new Vector2(neo.getCenterX(), neo.getCenterY());
						
						Vector2 center = start2;
										
						wb.period = MathUtils.random(0.8f, 1.2f); 
						wb.phase = MathUtils.random();
						wb.amplitude = MathUtils.random(5, 10);
						wb.frequency = MathUtils.random(.5f, 1);
						wb.count = 50;
						wb.index = MathUtils.random(wb.shapes.length - 1);
						wb.delay = MathUtils.random(0.3f);
						wb.center = GameConfig.cellSize / 1.5f;
						wb.duration = 0.5f;
						wb.setPosition(start2.x, start2.y);
						
						end.x -= center.x;
						end.y -= center.y;
						Vector2 normal = new Vector2(end);
						normal.nor();
										
						// The path is shifted sideways by a perpendicular of length center / 4
						// times the shape's offsets. The first and last points are doubled, so the
						// Catmull-Rom segment is a straight run from normal to end + normal.
						float offset = (wb.shapes[wb.index].startOffset + wb.shapes[wb.index].endOffset);
										
						normal = new Vector2(-normal.y, normal.x);
										
						normal.scl(wb.center / 4 * offset);
										
						wb.vectors[0].x = 0;
						wb.vectors[0].y = 0;
						wb.vectors[0].add(normal);
						wb.vectors[1].x = 0;
						wb.vectors[1].y = 0;
						wb.vectors[1].add(normal);
						wb.vectors[2].set(end);
						wb.vectors[2].add(normal);
						wb.vectors[3].set(end);
						wb.vectors[3].add(normal);
										
						CatmullRomSpline<Vector2> value = new CatmullRomSpline<Vector2>(wb.vectors, false);
						wb.wave.fillVectors(value, wb.count);
						
						// The target's shake and burst begin when its wave has fully arrived,
						// after delay plus the 0.5 s duration.
						EffectHelper.shakeAndBurst(neo, wb.duration + wb.delay);	
						group.addActor(wb);
						}						
					}
				}
			}
			
			group.finishWhenEmpty = true;
			
			started = true;
		}
		
		// Queued gems are taken only after the burst, 0.2 s after the previous one, and while the
		// board overlay is hidden.
		if (waiting
				&& pendingGems.size() > 0 
				&& idleTime > 0.2f
				&& !board.isOverlayVisible()) 
		{
			// At most one gem is cleared per call. Gems already removing are dropped, off-board
			// ones are skipped, and the first within 10 units of its cell centre is cleared.
			for (Iterator<Gem> i = pendingGems.iterator(); i.hasNext();) {
				Gem neo = i.next();
				
				if (neo.isRemoving()) {
					i.remove();
					continue;
				}
				
				int y = Board.toRow(neo.getCenterY());
				int x = Board.toColumn(neo.getCenterX());
				
				if (!board.isInBounds(x, y)) {
					continue;
				}
			
				float nx = neo.getBoard().getCell(x, y).getX() + GameConfig.cellSize / 2f;
				float ny = neo.getBoard().getCell(x, y).getY() + GameConfig.cellSize / 2f;
				// Example: a gem centred at (105, 98) over a cell centred at (100, 100) is about
				// 5.4 away, so it counts as settled.
				float dist = (float)Math.sqrt(((neo.getCenterX() - nx)
					* (neo.getCenterX() - nx)) + ((neo.getCenterY() - ny)
				* (neo.getCenterY() - ny)));
				
				if (dist < 10) {
					if (!BoosterUtils.isAnimatedType(neo)) {
						neo.setRemoving(true);
						neo.animateFall(20);
					}
					else {
						StageRules.applyCombo(neo, 20);
						neo.swapNow(this.gem);						
					}
					
					idleTime = 0;
					i.remove(); 
					break;
				} 
			}
		}
		
		// An empty queue after waiting ends the action: the score saved in setup is written back,
		// and later calls return true.
		if (waiting && pendingGems.size() <= 0) {
			GamePlayScreen.instance.setScore(score);
			
			finished = true;
		}
		
		return false;
	}
	
	/**
	 * If the board has a tile at the gem's centre, detaches the gem from it and hits the tile with
	 * the tile's own level and variant after time.
	 */
	public final void clearTileUnder(Gem neo, float time) 
	{
		int x = Board.toColumn(neo.getCenterX());
		int y = Board.toRow(neo.getCenterY());
	
		if (board.hasTile(x, y)) {
			Tile cell = board.getCell(x, y);
			cell.updateGem(null);
			cell.onHit(time, cell.level, cell.variant);
		}
	}

	@Override
	public void reset() 
	{
		super.reset();
			
		board = null;
		gem = null;
		extraGem = null;
		started = false;
		finished = false;
		hasExtra = false;
		waiting = false;
		score = 0;
		scoreCount = 0;
		pendingGems.clear();
		
		// Removes the entry that setup put into EffectHelper.pending.
		EffectHelper.pending.remove(this);
	}
	
	/**
	 * Must be called before the action runs; it takes the board and the origin from the gem.
	 */
	public void setup(Gem gem, int column, int matchType, boolean bonus)
	{
		this.board = gem.getBoard(); 
		this.gem = gem;
		this.column = column;
		this.matchType = matchType;
		this.useBonus = bonus;
		this.originX = gem.getCenterX();
		this.originY = gem.getCenterY();
		
		// When column is 7 and matchType is not 4, a colour index is picked uniformly among the
		// entries of dropScheduler.counts above zero, and matchType becomes 0. For counts {0, 3,
		// 0, 2}, count is 2, and index 1 skips entry 1 and picks column 3.
		if (column == 7 && matchType != 4) {
			// pick one of the entries with a positive count at random
			GameBoardStage.getInstance().dropScheduler.refreshCounts();
			int[] data = GameBoardStage.getInstance().dropScheduler.counts;
			int count = 0;
			
			for (int i = 0; i < data.length; ++i) {
				if (data[i] > 0) {
					++count;
				}
			}
			
			int index = MathUtils.random(count - 1);
			
			for (int i = 0; i < data.length; ++i) {
				if (data[i] > 0) {
					if (index == 0) {
						this.column = i;
						break;
					}
					
					--index;
				}
			}
			
			this.matchType = 0;
		}
		
		EffectHelper.pending.put(this, pendingGems);
		
		// Only a gem that is not already removing gets the lift, flame, jiggle and burst sequence,
		// and only that sequence sets waiting.
		if (!gem.isRemoving())
		{
			gem.retain();
			gem.setRemoving(true);
			
			final Gem main = gem;
			final int px = Board.toColumn(main.getCenterX());
			final int py = Board.toRow(main.getCenterY());
			
			// Saved now and restored with setScore when the action finishes.
			score = GamePlayScreen.instance.getScore();
			// The overlay fades in only if no other clear is running; the animator counts running
			// clears, and the last release fades it out.
			if (!board.animator.isBusy()) {
				board.darkOverlay.fadeIn(.2f);
			}
			
			scoreCount = board.animator.acquire();
			
			final GemJiggle jiggle;
			
			ParticleEffectPool.PooledEffect particle = BoosterUtils.flamePool.obtain();
			particle.reset(true);
			particle.setPosition(main.getCenterX(), main.getCenterY());
			
			final ParticleState finalParticle = GamePlayScreen.instance.particleEffects.addEffect(particle);
			GamePlayScreen.instance.addToLayer(main, 3);
			
			jiggle = Pools.get(GemJiggle.class).obtain();
			jiggle.gem = main;
			GamePlayScreen.instance.addToLayer(jiggle, 0);
			
			// A damping above 1 makes the jiggle amplitude grow by 4.5% per update until the
			// jiggle is removed 1.3 s later.
			jiggle.damping = 1.045f;
			jiggle.amplitude += .02f;
			jiggle.strength = 1;
			jiggle.baseX = jiggle.gem.getX();
			jiggle.baseY = jiggle.gem.getY();
			
			board.shake(0, true, 0);
			
			ScaleToAction grow = Actions.scaleTo(1.5f, 1.5f, .1f);
			RotateByAction spin = Actions.action(RotateByAction.class);
			spin.setAmount(6);
			spin.setDuration(.1f);
			spin.setInterpolation(null);
									
			Action action = GameRuntime.parallel(grow, spin);					
			
			Action action2 = 
				GameRuntime.run(
					new Runnable() {										
						@Override
						public void run() 
						{
							PooledEffectGroup group = GamePlayScreen.instance.particleEffects;
							ParticleEffectPool.PooledEffect region = finalParticle.region;
							region.free();
							
							Pools.free(finalParticle);
							
							group.activeEffects.removeValue(finalParticle, true);
							jiggle.remove();
						}
					}
				);
			
			// Sequence: grow and spin for 0.1 s, hold for 1.2 s, free the flame and jiggle, shrink
			// back over 0.05 s, then the finishing run.
			main.addAction(
				GameRuntime.sequence(
						action, 
						GameRuntime.delay(1.2f),
						action2,
						GameRuntime.scaleTo(1.0f, 1.0f, 0.05f),
						GameRuntime.run(new Runnable() { public void run() {
							if (main.type == 0x10) {
								BoosterUtils.spawnParticles(GlobalPools.bonusPool, originX, originY, 30);
							}															
							else if (main.type == 4) {
								BoosterUtils.spawnParticles(GlobalPools.allColorsPool, originX, originY, 30);
							}
							
							// release this clear; once none are running, move lifted gems back
							board.animator.release(scoreCount);
							
							// Only the last running clear moves the lifted gems back to the front
							// layer. addActor takes each gem out of backActor, so the loop ends.
							if (!board.animator.isBusy()) {
								board.darkOverlay.fadeOut(.2f);
								
								GemLayer layer = board.spawner;
								Array<Actor> children = layer.backActor.getChildren();
							
								while (children.size > 0) 
								{
									Actor gem = children.peek();
									layer.frontActor.addActor(gem);
									((Gem) gem).onBoard = false;
								}
							}
							
							// screen shake
							
							board.shake(2, true, 0.85f);
								
								main.releaseRef();
								SoundManager.playSound(56); 
								
								// px and py are the trigger gem's cell as computed in setup,
								// before it was lifted.
								if (board.grid.isOpen(px, py)) {
									board.grid.tiles[px][py].applyHit(0);
								}

								// clear the extra gem as well
								if (hasExtra) {
									// Releases the reference that explodeWith took with retain.
									extraGem.releaseRef();
									extraGem.setRemoving(true);
									extraGem.setLocked(false);
									
									clearTileUnder(extraGem, 0);
									
									if (BoosterUtils.isAnimatedType(extraGem)) {
										extraGem.swapNow(MatchClearAction.this.gem);										
									}
									else {
										extraGem.animateFall(0);
									}
								}
								
								// From here on, act starts clearing the queued gems.
								waiting = true;
							}				
							})
							)
				);
		}
	}
}
