/*
 * A viewport that keeps the design size fixed along one axis. Screens at least as tall for their
 * width as the design get a world of design width by DrawUtils.getUnitHeight() with fillX scaling.
 * Wider screens get DrawUtils.getUnitWidth() by design height with fillY. update scales that world
 * to the screen and centers it.
 */
package app.match.core.game.board.stage;

import app.ads.GameConfig;
import app.ui2.DrawUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class GameViewport extends com.badlogic.gdx.utils.viewport.Viewport  {

	public Scaling scaling;
	public GameViewport() {
		Graphics sz=Gdx.graphics;
		// screens taller than the design fill the width, wider ones fill the height
		boolean b = (float)sz.getHeight()/sz.getWidth() >= GameConfig.designHeight / GameConfig.designWidth;
		if (b) {
			setWorldHeight(DrawUtils.getUnitHeight());
			setWorldWidth(GameConfig.designWidth);
			scaling=Scaling.fillX;
			 float scale = getWorldWidth() / GameConfig.designWidth;
			 int w = (int)(sz.getWidth() / scale);
		} else {
			setWorldWidth(DrawUtils.getUnitWidth());
			setWorldHeight(GameConfig.designHeight);
			scaling=Scaling.fillY;
			 float scale = getWorldHeight() / GameConfig.designHeight;
			  int h = (int)(sz.getHeight() / scale);
		}
		
		
			
		setCamera(new OrthographicCamera());
	}
	@Override
	public void update(int screenWidth,int screenHeight,boolean centerCamera){
		 // Example with fillX: a 720 x 1400 world on a 1080 x 1920 screen scales by 1.5 to 1080 x
		 // 2100. That gives screenY = (1920 - 2100)/2 = -90, so the overflow is cut evenly at top
		 // and bottom.
		 Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
			int viewportWidth = Math.round(scaled.x);
			int viewportHeight =  Math.round(scaled.y);
		 setScreenX((screenWidth - viewportWidth) / 2);
		 setScreenY((screenHeight - viewportHeight) / 2);
		 setScreenWidth(viewportWidth);
		setScreenHeight(viewportHeight);
		 
		// Viewport.apply sets the GL viewport and camera size from these bounds, and centers the
		// camera on the world when centerCamera is true.
		apply(centerCamera);
	}
	
}
