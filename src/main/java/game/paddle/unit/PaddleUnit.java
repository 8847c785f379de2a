package game.paddle.unit;

import b.b.a.p.q.d_2;
import b.b.a.u.Pool;

/**
 * Poolable, so reset() runs when an instance goes back to its pool.
 */
public interface PaddleUnit extends Pool.Poolable {

	void act(float delta);

	void drawCorners();

	void draw(d_2 batch, float alpha);

	void restoreDefaults();

	void setPosition(float x, float y);

	void activateType(int type);

	boolean hasType(int type);

	int countFilled();
}
