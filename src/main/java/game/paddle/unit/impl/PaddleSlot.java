/*
 * One slot on the paddle: where it sits along a path, its type with the region that type selects,
 * a tint, and scratch vectors for its point and tangent.
 */
package game.paddle.unit.impl;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;

public class PaddleSlot {

	public Path<Vector2> path;
	public float progress;
	public TextureRegion region;
	public Color tint;
	public int type;

	public PaddleSlot(Path<Vector2> path, float progress, int type) {

		position = new Vector2();
		velocity = new Vector2();

		setup(path, progress, type);
	}

	public Vector2 position;
	public Vector2 velocity;

	public void setup(Path<Vector2> path, float progress, int type) {

		this.path = path;
		this.progress = progress;
		this.type = type;
		// PaddleAssets.regions must be loaded and hold an entry for this type before any slot is
		// built or set up.
		this.region = PaddleAssets.regions[type];

		if (tint == null)
			tint = new Color();

		tint.set(1, 1, 1, 1);
	}
}
