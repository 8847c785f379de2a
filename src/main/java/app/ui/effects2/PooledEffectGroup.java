package app.ui.effects2;

import app.boosters.ParticleState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

/**
 * Holds pooled particle effects in the parent's coordinates. Each effect and its ParticleState go
 * back to their pools together, when the effect completes or on clear.
 */
public class PooledEffectGroup extends Group {

	public Array<ParticleState> activeEffects = new Array<ParticleState>();

	public PooledEffectGroup() {
		super();
		this.setTouchable(Touchable.disabled);
		// addEffect adds the group's position itself, because the batch is not moved for this
		// group.
		this.setTransform(false); //Do not transform this group
	}

	public ParticleState addEffect(ParticleEffectPool.PooledEffect effect) {

		effect.setEmittersCleanUpBlendFunction(false);

		//Offset the effect by this group's position
		float x = this.getX();
		float y = this.getY();
		// The position is set only here. positionChanged is empty, so moving the group later
		// leaves effects already running where they are.
		effect.setPosition(x + effect.getEmitters().get(0).getX(), y + effect.getEmitters().get(0).getY());

		ParticleState state = Pools.get(ParticleState.class, 64).obtain();
		state.region = effect;
		activeEffects.add(state);

		return state;
	}

	@Override
	public void positionChanged() {

	}

	@Override
	public void clear() {
		super.clear();
		for (int i = activeEffects.size - 1; i >= 0; i--) {
			ParticleState state = activeEffects.get(i);
			state.region.free(); //Free into pool to be reused later
			Pools.free(state);
		}
		activeEffects.clear();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Draw each active effect, freeing those that have completed
		for (int i = activeEffects.size - 1; i >= 0; i--) {
			// Walking backwards keeps the unvisited indices valid when entry i is removed.
			ParticleState state = activeEffects.get(i);

			// A null or hidden tint leaves the effect at its last position.
			if (state.tint != null && state.tint.isVisible()) {
				//Follow the tracked actor's position
				float x = state.tint.getX() + state.offsetX;
				float y = state.tint.getY() + state.offsetY;
				state.region.setPosition(x, y);
			}

            // Effects advance here in draw, by the step read from the runtime, not by act's delta.
            float delta = Gdx.graphics.getDeltaTime();
			state.region.draw(batch, delta);

			//If this effect is complete, remove it
			if (state.region.isComplete()) {
				state.region.free(); //Free into pool to be reused later
				Pools.free(state);
				activeEffects.removeIndex(i);
			}
		}
		// GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA, so children draw with normal alpha blending.
		batch.setBlendFunction(770, 771);

		drawChildren(batch, parentAlpha);

		if (isTransform())
            resetTransform(batch);
	}
}
