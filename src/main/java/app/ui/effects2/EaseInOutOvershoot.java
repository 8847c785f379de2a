/*
 * Interpolation that dips back before rising and overshoots past 1 before settling; tensions are
 * doubled because each half works on an input stretched to the range 0 to 1.
 */
package app.ui.effects2;

import com.badlogic.gdx.math.Interpolation;

public class EaseInOutOvershoot extends Interpolation {
	public final float tensionIn;
	public final float tensionOut;

	public EaseInOutOvershoot(float tensionIn, float tensionOut) {
		this.tensionIn = tensionIn * 2;
		this.tensionOut = tensionOut * 2;
	}

	@Override
	public float apply(float a) {
		if (a <= 0.5f) {
			a *= 2;
			return a * a * ((tensionIn + 1) * a - tensionIn) / 2;
		}
		// Maps a from (0.5, 1] onto (-1, 0], so a = 1 gives exactly 1.
		a--;
		a *= 2;
		return a * a * ((tensionOut + 1) * a + tensionOut) / 2 + 1;
	}
}
