package game.paddle.shape.grid;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import game.board.SlotGridBase;

/**
 * Container of GridCell, arranged in rows of 2, 3 and 4 cells.
 * The row of 4 is filled first, then the row of 3, then the row of 2.
 */
public class SlotGrid extends SlotGridBase implements Pool.Poolable {

	/**
	 * Amount of requested slots
	 */
	public int slotCount;
	/**
	 * All available slots
	 */
	public GridCell[][] rows;

	public SlotGrid() {

		int count = MathUtils.clamp(9, 0, 9);

		slotCount = count;

		// Row 0 holds 2 cells, row 1 holds 3, row 2 holds 4; unfilled entries stay null.
		rows = new GridCell[][] { new GridCell[2], new GridCell[3], new GridCell[4] };

		float xOffset = 2;

		// Cells are spaced 27 apart, and each shorter row starts 14 further right (2, 16, 30).
		for (int i = 0; i < Math.min(4, count); i++) {

			GridCell cell = rows[2][i] = new GridCell();
			cell.grid = this;
			cell.x = xOffset;
			cell.size = 10;

			xOffset = xOffset + 27;
		}

		// With a count of 6, all four cells here fill, two in the row of 3, and none in the row of
		// 2.
		count = Math.max(0, count - 4);
		xOffset = 16;

		for (int i = 0; i < Math.min(3, count); i++) {

			GridCell cell = rows[1][i] = new GridCell();
			cell.grid = this;
			cell.x = xOffset;
			cell.size = 36;

			xOffset = xOffset + 27;
		}

		xOffset = 30;
		count = Math.max(0, count - 3);

		for (int i = 0; i < Math.min(2, count); i++) {

			GridCell cell = rows[0][i] = new GridCell();
			cell.grid = this;
			cell.x = xOffset;
			cell.size = 62;

			xOffset = xOffset + 27;
		}
	}

	@Override
	public void reset() {

	}
}
