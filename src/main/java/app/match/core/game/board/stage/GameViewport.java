package app.match.core.game.board.stage;

import app.ads.GameConfig;
import app.ui2.DrawUtils;
import b.b.a.n.a.l;
import b.b.a.p.h;
import b.b.a.r.n;
import b.b.a.u.b0;

public class GameViewport extends b.b.a.u.o0.b_2  {

	public b0 scaling;
	public GameViewport() {
		l sz=((l)a.d.b.b_2.d);
		// screens taller than the design fill the width, wider ones fill the height
		boolean b = (float)sz.c/sz.b_4 >= (float)GameConfig.designHeight / GameConfig.designWidth;
		if (b) {
			c=DrawUtils.getUnitHeight();
			b_4     = GameConfig.designWidth;
			scaling=b0.fillX;
			 float scale = b_4 / GameConfig.designWidth;
			 int w = (int)(sz.b_4 / scale);
		} else {
			b_4=DrawUtils.getUnitWidth();
			c = GameConfig.designHeight;
			scaling=b0.fillY;
			 float scale = c / GameConfig.designHeight;
			  int h = (int)(sz.c / scale);
		}
		
		
			
		a_5=new h();
	}
	/**
	 * Leftover screen space is split evenly around the scaled view. A screen 1080 wide with a
	 * scaled width of 1000 gives 40 on each side. Integer division drops an odd leftover pixel.
	 */
	@Override
	public void a(int screenWidth,int screenHeight,boolean centerCamera){
		 n scaled = scaling.a(b_4, c, screenWidth, screenHeight);
			int viewportWidth = Math.round(scaled.a);
			int viewportHeight =  Math.round(scaled.b_4);
		 d = (screenWidth - viewportWidth) / 2;
		 e = (screenHeight - viewportHeight) / 2;
		 f = viewportWidth;
		g = viewportHeight;
		 
		a(centerCamera);
	}
	
}
