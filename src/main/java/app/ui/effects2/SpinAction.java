package app.ui.effects2;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Springs the rotation back to startRotation and snaps to it exactly once duration has elapsed.
 */
public class SpinAction extends Action {
	public float elapsed;
	public float frameTimer;
	public float duration;
	public float rotations;
	public float startRotation;
	public float velocity;
	public boolean rotatedOnce;

	// The values under the names the goal-item flight sets them by; it copies them into
	// rotations, duration, velocity, startRotation and elapsed.
	public float curve;
	public float decay;
	public float speed;
	public float start;
	public float end;

	public static float damping = 0.03f;
	public static float springiness = 0.15f;
	
	@Override
	public void restart() {
		this.velocity = 0f;
		this.elapsed = 0f;
		// 1 makes the first act after a restart step at once instead of waiting.
		this.frameTimer = 1f;
	}
	
	@Override
	public boolean act(float delta) {
		this.elapsed += delta;
		
		// Step at most 70 times per second
		if (this.frameTimer + delta < 1 / 70f) {
			this.frameTimer += delta; 
			return false;
		}
		
		this.frameTimer = 0;
		
		if (this.elapsed == 0f && !this.rotatedOnce) {
			// Remember the rotation to spring back to
			this.startRotation = this.actor.getRotation();
		}
		
		if (this.elapsed > this.duration) {
			actor.setRotation(this.startRotation);
			return true;
		}
		
		float acceleration = (this.startRotation - actor.getRotation())
				* damping - this.velocity * springiness;
		
		actor.setRotation(actor.getRotation() + this.velocity);
		this.velocity += acceleration; 
		return false;
	}

}
