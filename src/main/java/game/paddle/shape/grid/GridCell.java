package game.paddle.shape.grid;

import com.badlogic.gdx.utils.Pool;

/**
 * Single cell in the slot grid
 */
public class GridCell implements Pool.Poolable {

	public SlotGrid grid;
	public float x;
	public float size;

	/**
	 * Clears position and size; the grid link is left in place.
	 */
	@Override
	public void reset() {

		size = x = 0;
	}
}
