/*
 * Pooled scene2d group that draws its children with alpha blending enabled and with the texture
 * held in batch bound. When finishWhenEmpty is set, the group removes itself once its last child
 * is gone and then returns to the pool.
 */
package app.game.effects.burst2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import app.runtime.GameRuntime;

public class BlendedGroup extends Group implements Pool.Poolable {
	
	public boolean finishWhenEmpty;
	public Texture batch;
	
	public BlendedGroup()
	{
		super();
		
		finishWhenEmpty = false;
		setTransform(false);
	}
	
	@Override
	public void act(float dt)
	{
		super.act(dt);
		
		if (finishWhenEmpty && getChildren().isEmpty()) {
			remove();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		// Ends the batch to flush earlier sprites before changing the GL blend state. The batch is
		// begun again at the end, so the caller's batch stays open.
		batch.end();	
		GameRuntime.gl.glEnable(GameRuntime.gl.GL_BLEND);
		GameRuntime.gl.glBlendFunc(GameRuntime.gl.GL_SRC_ALPHA, GameRuntime.gl.GL_ONE_MINUS_SRC_ALPHA);
			
		this.batch.bind();
		super.draw(batch, parentAlpha);
		
		GameRuntime.gl.glDisable(GameRuntime.gl.GL_BLEND);
		
		batch.begin();
	}
	
	@Override
	public void reset() 
	{
		clear();
		
		finishWhenEmpty = false;
		setPosition(0, 0);
	}
	
	@Override
	public void setStage(Stage stage) 
	{		
		super.setStage(stage);
		
		// Only groups flagged finishWhenEmpty go back to the pool when removed from the stage.
		if (stage == null && finishWhenEmpty) {
			clear();
			
			Pools.free(this);
		}
	}
}
