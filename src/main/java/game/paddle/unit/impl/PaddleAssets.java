package game.paddle.unit.impl;

import app.ads.GameConfig;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * Shared assets of the paddle: slot regions and per-type region arrays.
 */
public class PaddleAssets {

	public static TextureRegion[] regions;
	public static TextureRegion cellRegion;
	/**
	 * One pool per slot type, sized GameConfig.COLORS - 1 and indexed by type.
	 */
	public static Array<? extends TextureRegion>[] pools = new Array[GameConfig.COLORS - 1];
}
