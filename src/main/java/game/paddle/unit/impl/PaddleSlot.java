package game.paddle.unit.impl;

import b.b.a.p.Color;
import b.b.a.p.q.y;
import b.b.a.r.Vector2;
import b.b.a.r.i;

public class PaddleSlot {

	public i<Vector2> path;
	public float progress;
	public y region;
	public Color tint;
	public int type;

	public PaddleSlot(i<Vector2> path, float progress, int type) {

		position = new Vector2();
		velocity = new Vector2();

		setup(path, progress, type);
	}

	public Vector2 position;
	public Vector2 velocity;

	public void setup(i<Vector2> path, float progress, int type) {

		this.path = path;
		this.progress = progress;
		this.type = type;
		// regions must be loaded before any slot is set up; type indexes it directly.
		this.region = PaddleAssets.regions[type];

		// Created once, then reused on every later setup.
		if (tint == null)
			tint = new Color();

		tint.b(1, 1, 1, 1);
	}
}
