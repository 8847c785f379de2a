package app.ui.effects2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Pulses scale around the centre: baseScale + amplitude * sin(π * elapsed / period). Period 0.4
 * and amplitude 0.1 give 1.1 at 0.2 s.
 */
public class ScalePulseGroup extends Group {
	
	public Actor target;
	public float baseScale = 1;
	public double elapsed, amplitude, period, duration, offset;
	public boolean finished = false;
	
	public ScalePulseGroup(Actor target, double period, double amplitude) {
		super();
		this.target = target;
		this.period = period; // duration of one pulse
		this.amplitude = amplitude; // size of pulse effect
		addActor(target);
		setSize(this.target.getWidth(), this.target.getHeight());
		
		// force end of period as soon as it is initialized
		elapsed += this.period;
		
		setOrigin(1); // center
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);	// act children first
		
		// The target can change size, so the size and centre origin are refreshed every frame.
		setSize(target.getWidth(), target.getHeight());
		setOrigin(1);
		
		elapsed += (double) delta;
		
		if (elapsed <= period) {
			offset = amplitude * Math.sin((Math.PI * elapsed) / period);
			this.setScale((float) (baseScale + offset));
		} else {
			offset = 0;
			// baseScale is reapplied only after a restart has set finished.
			if (finished) {
				this.setScale(baseScale);
			}
		}
	}
	
	public void restart() {
		// Don't allow restart if already in the middle of an animation
		if (elapsed >= this.period) {
			setSize(target.getWidth(), target.getHeight());
			setOrigin(1);
			
			elapsed = 0;
			
			finished = true;
		}
	}

	/** The same as restart. */
	public void reset() {
		restart();
	}

	/** The same as restart. */
	public void dispose() {
		restart();
	}

	/** The same as restart. */
	public void pulse() {
		restart();
	}
}
