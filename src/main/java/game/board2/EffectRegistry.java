/*
 * Static array of three texture-region animations, each null until assigned.
 */
package game.board2;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class EffectRegistry {
	public static Animation<? extends TextureRegion>[] effects = new Animation[3];
}
