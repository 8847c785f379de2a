/*
 * Poolable paddle that a frame loop advances and draws, and that game logic places, queries,
 * consumes and refills by slot type.
 */
package game.paddle.unit;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;

public interface PaddleUnit extends Pool.Poolable {

	void act(float delta);

	void drawCorners();

	void draw(Batch batch, float alpha);

	void restoreDefaults();

	void setPosition(float x, float y);

	void activateType(int type);

	boolean hasType(int type);

	int countFilled();
}
