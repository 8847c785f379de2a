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
		a(false);

		// Without copy the rectangle is shared, so changing it moves every sprite's walls.
		this.bounds = copy ? new Rectangle(bounds) : bounds;
		this.setSize(base.f, base.g);
		this.setOrigin(1);
		this.setPosition(x, y, 1);
		t();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		float x = getX(1) + velocityX * delta;
		float y = getY(1) + velocityY * delta;

		// Crossing an edge clamps to it and flips that velocity component.
		if (x < bounds.a) {
			x = bounds.a;
			velocityX *= -1;
		} else if (x > bounds.a + bounds.c) {
			x = bounds.a + bounds.c;
			velocityX *= -1;
		}

		if (y < bounds.b_4) {
			y = bounds.b_4;
			velocityY *= -1;
		} else if (y > bounds.b_4 + bounds.d) {
			y = bounds.b_4 + bounds.d;
			velocityY *= -1;
		}

		this.setPosition(x, y, 1);
	}
}
