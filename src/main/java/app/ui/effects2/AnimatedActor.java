package app.ui.effects2;

import app.ads.GameApp;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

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
		Animation animation = animationState.getData().getSkeletonData().findAnimation(animationName);
		if (animation == null) {
			throw new IllegalArgumentException("Animation not found: " + animationName);
		} else {
			animationState.addAnimation(trackIndex, animation, loop, delay);
		}
	}

	/** The same as addAnimation. */
	public void setAnimation (int trackIndex, String animationName, boolean loop, float delay) {
		addAnimation(trackIndex, animationName, loop, delay);
	}

	/** Updates the animation state, applies it and updates the skeleton. */
    @Override
	public void act (float delta) {
		animationState.update(delta);
		animationState.apply(skeleton);
		skeleton.updateWorldTransform();
        super.act(delta);
	}

    @Override
    public void clearActions() {
        super.clearActions();
        this.animationState.clearListeners();
    }

    /** Draws the skeleton. */
    @Override
    public void draw (Batch batch, float parentAlpha) {
		// When drawn with a plain batch, it swaps to polygonBatch and restores the batch
		// afterwards.
		boolean useSb = !(batch instanceof PolygonSpriteBatch);
		if (useSb) {
			batch.end();
            PolygonSpriteBatch shader = GameApp.instance.polygonBatch;
			shader.setProjectionMatrix(batch.getProjectionMatrix());
			shader.setTransformMatrix(batch.getTransformMatrix());
			shader.begin();
		}
		Color color = skeleton.getColor();
		float oldAlpha = color.a;
		color.a *= getColor().a * parentAlpha;
        Skeleton skel = skeleton;
        skel.setX(getX());
        skel.setY(getY());
        GameApp.instance.cameraFactory.draw(useSb ? GameApp.instance.polygonBatch : batch, skeleton);
		// The alpha is restored so the tint does not compound over frames.
		color.a = oldAlpha;
		if (useSb) {
            GameApp.instance.polygonBatch.end();
			batch.begin();
		}
	}
}
