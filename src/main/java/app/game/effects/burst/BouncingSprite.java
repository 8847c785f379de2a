/*
 * An image that moves its center by a per-second velocity each frame and bounces inside a
 * rectangle, clamping to the crossed edge and flipping that velocity component.
 */
package app.game.effects.burst;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BouncingSprite extends Image {
	public float velocityX;
	public float velocityY;

	public Rectangle bounds;

	public BouncingSprite(TextureRegion base, float x, float y, Rectangle bounds, boolean copy) {
		super(base);
		setLayoutEnabled(false);

		// With copy false the sprite shares the caller's rectangle, so later changes to it move
		// the walls too.
		this.bounds = copy ? new Rectangle(bounds) : bounds;
		this.setSize(base.getRegionWidth(), base.getRegionHeight());
		this.setOrigin(1);
		this.setPosition(x, y, 1);
		layout();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Position is tracked by center (alignment 1), so the bounds limit the center point rather
		// than the image edges.
		float x = getX(1) + velocityX * delta;
		float y = getY(1) + velocityY * delta;

		if (x < bounds.x) {
			x = bounds.x;
			velocityX *= -1;
		} else if (x > bounds.x + bounds.width) {
			x = bounds.x + bounds.width;
			velocityX *= -1;
		}

		if (y < bounds.y) {
			y = bounds.y;
			velocityY *= -1;
		} else if (y > bounds.y + bounds.height) {
			y = bounds.y + bounds.height;
			velocityY *= -1;
		}

		this.setPosition(x, y, 1);
	}
}
