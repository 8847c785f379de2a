/*
 * Keeps a shape's points, their targets and one velocity per point, where A to D name indices 0 to
 * 3. shiftX adds positive amounts to C's x velocity and all others, zero included, to A's; shiftY
 * does the same with D and B on y.
 */
package game.paddle.shape;

import com.badlogic.gdx.math.Vector2;
import game.paddle.Shiftable;

public abstract class PointShape implements Shiftable {

	public Vector2[] points;
	public Vector2[] targets;
	// Per-point velocities, reached through the corner accessors
	public final Vector2[] corners = new Vector2[] {
			new Vector2(0, 0), new Vector2(0, 0), new Vector2(0, 0), new Vector2(0, 0) };

	public Vector2 cornerD() {

		return corners[3];
	}
	public Vector2 cornerC() {

		return corners[2];
	}
	public Vector2 cornerA() {

		return corners[0];
	}
	public Vector2 cornerB() {

		return corners[1];
	}

	@Override
	public void shiftX(float x) {

		if (x > 0) cornerC().x += x;
		else cornerA().x += x;
	}

	@Override
	public void shiftY(float y) {

		if (y > 0) cornerD().y += y;
		else cornerB().y += y;
	}
}
