/*
 * Scales the actor by 1 - (sin x / x)^2, where x = elapsed * duration, until x reaches pulses *
 * pi, so a larger duration runs faster.
 */
package app.ui.effects2;

import com.badlogic.gdx.scenes.scene2d.Action;

public class PulseAction extends Action {
	
	public float elapsed;
	public double omega;
	public float duration;

	public PulseAction(int pulses, float duration) {
		this.omega = pulses * Math.PI;
		this.duration = duration;
	}
	
	@Override
	public boolean act(float delta) {
		if (elapsed * duration < this.omega) {
			// At x = 0, scale 0 is set directly, which is the limit of the formula there, to avoid
			// dividing by zero.
			actor.setScale(elapsed * duration == 0 ? 0f : (float) (1 - Math.pow((Math.sin(elapsed * duration) / (elapsed * duration)), 2)));
			elapsed += delta;
			return false;
		}
		
		return true;
	}

}
