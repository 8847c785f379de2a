package app.match.core.game.board.stage;

import app.ads.GameApp;
import app.ads.GameConfig;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GameStage   extends	Stage{  
	
	@Override
	public Viewport getViewport() {
	    return (GameViewport) super.getViewport();
	}
	/** The world the viewport shows, in design units. */
	public final com.badlogic.gdx.math.Rectangle bounds = new com.badlogic.gdx.math.Rectangle();
	/** The same rectangle as bounds (its width and height are the viewport's world size). */
	public final com.badlogic.gdx.math.Rectangle size = bounds;

	public float getStageX() 					{ return getRoot().getX(); }
	public float getStageY() 					{ return getRoot().getY(); }
	 
	/**
	 * display stage
	 */
	public GameStage() {
		// layoutViewport reads fields set by the superclass constructor, so it must run after
		// super.
		super(
				new GameViewport(),GameApp.instance.shaderBatch);
	    layoutViewport();
	}
	
	/** Sizes the root to the design size and centers it in the viewport's world. */
	public void layoutViewport() 
	{
	     getRoot().setSize(GameConfig.designWidth,GameConfig.designHeight);
	     getRoot().setX(( getViewport() .getWorldWidth()-GameConfig.designWidth)/2.0F);
	     getRoot().setY((getViewport().getWorldHeight()-GameConfig.designHeight)/2.0F);
	     bounds.set(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
	}
	

	/**
	 * Lays out the root the same way as the default constructor, but with the given batch.
	 */
	public GameStage(Batch batch) {
		super(new GameViewport(),batch);
	    layoutViewport();
	}

	/** Drops every actor and action when the play screen lets the stage go. */
	public void reset() {
		clear();
	}

	/** Stage.dispose under the name the menu screen calls it by. */
	public void release() {
		dispose();
	}
}
