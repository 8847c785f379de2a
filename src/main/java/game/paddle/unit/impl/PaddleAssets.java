package game.paddle.unit.impl;

import app.ads.GameConfig;
import b.b.a.p.q.y;
import b.b.a.u.a_2;

/**
 * Shared assets of the paddle: slot regions and per-type region arrays.
 */
public class PaddleAssets {

	public static y[] regions;
	public static y cellRegion;
	/**
	 * One pool per slot type, sized GameConfig.N - 1 and indexed by type.
	 */
	public static a_2<? extends y>[] pools = new a_2[GameConfig.N - 1];
}
