package app.match.core.game.board.stage;

import app.ads.GameApp;
import app.ads.GameConfig;
import b.b.a.p.q.d_2;
import b.b.a.t.a.i;

public class GameStage   extends	i{  
	
	@Override
	public b.b.a.u.o0.b_2 w() {
	    return (GameViewport) a_5;
	}
	public float getStageX() 					{ return c.getX(); }
	public float getStageY() 					{ return c.getY(); }
	 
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
	     c.setSize(GameConfig.designWidth,GameConfig.designHeight);
	     c.setX(( a_5 .b_4-GameConfig.designWidth)/2.0F);
	     c.setY((a_5.c-GameConfig.designHeight)/2.0F);
	}
	

	/**
	 * Lays out the root the same way as the default constructor, but with the given batch.
	 */
	public GameStage(d_2 batch) {
		super(new GameViewport(),batch);
	    layoutViewport();
	}
}
