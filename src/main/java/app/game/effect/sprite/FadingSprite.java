/*
 * Pooled actor for a one-shot animation. act advances elapsed, and draw shows the frame for
 * elapsed. When act removes the actor, the resulting setStage(null) call hands it back to the
 * libGDX pool.
 */
package app.game.effect.sprite;

import game.board.GameBoardStage;
import app.game.effects.items.SpecialEffects;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pools;
import app.ui2.DrawUtils;

/**
 * Draws the region SpecialEffects.callback gives for elapsed, and removes itself once elapsed
 * passes SpecialEffects.callback's animation duration.
 */
public class FadingSprite extends Actor {
	public float elapsed;
	
	@Override
	public void act(float dt) 
	{
		super.act(dt);
		
		elapsed += dt;
		
		if (elapsed > SpecialEffects.callback.getAnimationDuration() ) {
			remove();
		}
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		float x = getX();
		float y = getY();
		
		// Saves the batch colour so that the alpha tint set below does not leak into later draws.
		float pc = batch.getPackedColor();
		
		batch.setColor(1, 1, 1, parentAlpha * GameBoardStage.getInstance().getColor().a);
		DrawUtils.drawRegionSized(batch, SpecialEffects.callback.getKeyFrame(elapsed), x, y, 0);
		batch.setPackedColor(pc);
	}
	
	@Override
	public void setStage(Stage stage) 
	{		
		super.setStage(stage);
		
		// A null stage means the actor was taken off its stage, so it goes back to the pool for
		// reuse.
		if (stage == null) {
			Pools.free(this);
		}
	}
}
