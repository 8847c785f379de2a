/*
 * A trail emitter image that flies from its center at a velocity damped each frame and describes a
 * streak for TrailGroup. The streak runs from a point pulled toward (leftBound, bottomBound) by
 * the current scale to the current center, and its width shrinks with the scale.
 */
package app.game.effects.burst;

import app.game.effects.items.SpecialEffects;
import app.game.message.ShopHelper;
import app.game.trail.TrailGroup;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Debris extends Image implements TrailGroup.Emitter {
	public float velocityX, velocityY;
	public float width, leftBound, bottomBound;
	/**
	 * Passed with the frame time to ShopHelper.compoundValue to shrink both velocity components on
	 * each step.
	 */
	public float damping = 0.7f;

	public Debris(TextureRegion base, float width, float leftBound, float lowestY) {
		super(base);
		this.width = width;
		this.leftBound = leftBound;
		this.bottomBound = lowestY;
		this.setOrigin(1);
		this.setScale(0.5f + MathUtils.random() * 0.5f);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Caps the step at 0.017 s, so a long frame cannot move or damp the debris in one large
		// jump.
		delta = Math.min(delta, 0.017f);

		float x = getX(1) + velocityX * delta;
		float y = getY(1) + velocityY * delta;
		velocityX = (float) ShopHelper.compoundValue(velocityX, damping, delta);
		velocityY = (float) ShopHelper.compoundValue(velocityY, damping, delta);
		this.setPosition(x, y, 1);
	}

	@Override
	public float getOffsetY() {
		return getY(1);
	}

	@Override
	public float getSize() {
		// Width times the X scale, so the streak thins as the debris shrinks.
		return width * getScaleX();
	}

	@Override
	public float getPosY() {
		// Moves from the center toward bottomBound by the Y scale; for example, a center of 100, a
		// bottomBound of 0 and a scale of 0.5 give 50, and a scale of 0 gives the center itself.
		return getOffsetY() - (getOffsetY() - bottomBound) * getScaleY();
	}

	@Override
	public float getOffsetX() {
		return getX(1);
	}

	@Override
	public TextureRegion getRegion() {
		return SpecialEffects.flashRegion;
	}

	@Override
	public float getPosX() {
		return getOffsetX() - (getOffsetX() - leftBound) * getScaleX();
	}

	@Override
	public float getStartX() {
		return getPosX();
	}

	@Override
	public float getStartY() {
		return getPosY();
	}

	@Override
	public float getEndX() {
		return getOffsetX();
	}

	@Override
	public float getEndY() {
		return getOffsetY();
	}

	@Override
	public float getThickness() {
		return getSize();
	}

}
