/*
 * Jiggles the target around the position it had on the first act: it picks a random velocity kick,
 * then picks a new one each second of elapsed time. On each call the target moves by speed times
 * velocity, a spring pulls it back toward the start and damping slows it. The action does not end
 * by itself.
 */
package app.ui.effects2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WobbleAction extends Action {

	public float startX;
	public float startY;
	public float amplitudeX;
	public float amplitudeY;
	public float speed;
	public float time;
	public boolean started;
	public boolean finished;
	public static float stiffness = 0.005f;
	public static float damping = 0.02f;
	public Vector2 velocity = new Vector2();
	
	@Override
	public boolean act(float delta) {
		
		if (this.finished) {
			return true;
		}		
		
		// Initialize on first run
		if (!this.started) {
			if (!this.started) {
				Actor actor = this.target;
				this.started = true;
				this.finished = false;
				this.startX = actor.getX();
				this.startY = actor.getY();
				this.time = 0f;
				// Each axis gets a random sign, since random(1) yields 0 or 1, and a random size
				// from 0 up to its amplitude.
				velocity.x = (MathUtils.random(1) == 1 ? 1 : -1) * MathUtils.random(amplitudeX);
				velocity.y = (MathUtils.random(1) == 1 ? 1 : -1) * MathUtils.random(amplitudeY);
			}
		}

		if (time >= 1f) {
			velocity.x = (MathUtils.random(1) == 1 ? 1 : -1) * MathUtils.random(amplitudeX);
			velocity.y = (MathUtils.random(1) == 1 ? 1 : -1) * MathUtils.random(amplitudeY);
			time = 0f;
		} 
		
		// The spring step is per call, not scaled by delta; e.g. 10 units right of start with
		// velocity 0 gives acceleration -0.05.
		float acceleration = ((startX - target.getX()) * stiffness) - (velocity.x * damping);
		target.setX(target.getX() + (speed * velocity.x));
		velocity.x += acceleration;

		acceleration = ((startY - target.getY()) * stiffness) - (velocity.y * damping);
		target.setY(target.getY() + (speed * velocity.y));
		velocity.y += acceleration;

		time += delta;
		return false;
	}
	
	/**
	 * Clearing started makes the next act record a new start position and pick a new kick.
	 */
	@Override
	public void reset() {
		this.started = false;
		this.finished = false;
	}

}
