package app.ui.effects2;

import app.ads.GameApp;
import b.b.a.p.Color;
import b.b.a.p.q.Batch;
import b.b.a.p.q.r;
import b.b.a.t.a.Actor;
import b.c.a.Animation;
import b.c.a.AnimationState;
import b.c.a.Skeleton;

public class AnimatedActor extends Actor {
	public Skeleton skeleton;
    public AnimationState animationState;

    /**
     * skeleton and animationState must be assigned before act, draw or addAnimation is called.
     */
    public AnimatedActor(AnimatedActorConfig config) {

    }

	/** Adds an animation that is played after the current. If several animations are queued they are
	 * played in the order queued. */
    public void addAnimation (int trackIndex, String animationName, boolean loop, float delay) {
		Animation animation = animationState.a.a.a(animationName);
		if (animation == null) {
			throw new IllegalArgumentException("Animation not found: " + animationName);
		} else {
			// Walks to the end of the track's queue. The new entry is chained after the last one.
			AnimationState.TrackEntry last = animationState.a(trackIndex);
			while (last != null && last.b_4 != null) {
				last = last.b_4;
			}
			AnimationState.TrackEntry entry = animationState.a(trackIndex, animation, loop, last);
			// If the track is empty, the entry starts at once and the queue order is irrelevant.
			if (last ==  null) {
				animationState.a(trackIndex, entry, true);
				animationState.e.a();
			} else {
				last.b_4 = entry;
				// A positive delay is used as given. Otherwise it is derived from the last entry.
				// With m - l = 2 and q = 3, a looping entry gives 2 * (1 + 1) = 4 and a
				// non-looping one max(2, 3) = 3, minus the mix value between the two animations.
				if (delay <= 0.0F) {
					float duration = last.m - last.l;
					if (duration != 0.0F) {
						delay += last.g ? (duration * (1.0F + (float)((int)(last.q / duration)))) : Math.max(duration, last.q);
						delay -= animationState.a.a(last.a, animation);
					} else {
						delay = last.q;
					}
				}
			}

			entry.p = delay;
		}
	}

	/** Updates the animation state, applies it and updates the skeleton. */
    @Override
	public void act (float delta) {
		animationState.a(delta);
		animationState.apply(skeleton);
		skeleton.a();
        super.act(delta);
	}

    @Override
    public void clearActions() {
        super.clearActions();
        this.animationState.d.clear();
    }

    /** Draws the skeleton. */
    @Override
    public void draw (Batch batch, float parentAlpha) {
		// When drawn with a plain batch, it swaps to textureLoader and restores the batch
		// afterwards.
		boolean useSb = !(batch instanceof r);
		if (useSb) {
			batch.r();
            r shader = GameApp.instance.textureLoader;
			shader.b(batch.d());
			shader.a(batch.h());
			shader.begin();
		}
		Color color = skeleton.k;
		float oldAlpha = color.d;
		color.d *= getColor().d * parentAlpha;
        Skeleton skel = skeleton;
        skel.o = getX();
        skel.p = getY();
        GameApp.instance.cameraFactory.a(batch, skeleton);
		// The alpha is restored so the tint does not compound over frames.
		color.d = oldAlpha;
		if (useSb) {
            GameApp.instance.textureLoader.r();
			batch.begin();
		}
	}
}
