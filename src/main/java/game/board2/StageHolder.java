/*
 * Wraps a single Board reference, fixed at construction.
 */
package game.board2;

import app.board.render.Board;

public class StageHolder {
	public final Board stage;

	public StageHolder(Board stage) {
		this.stage = stage;
	}
}
