/*
 * A board action that applies a burst gem's shockwave. It fades the gem, pushes gems in the gem's
 * column and the columns beside it, and hits the eight surrounding cells. While no overlay is
 * visible, it also launches gems upward in nearby open columns, pushes gems and movable tiles
 * within 270 units outward, and shakes the stage. ball must be set and retained before run;
 * setActor stores the board stage the casts rely on, and reset clears both.
 */
package app.game.effects.burst;

import app.ads.GameConfig;
import app.board.render.Board;
import app.board.render.Tile;
import app.board.render.TileComponent;
import app.board.render.Translatable;
import app.boosters.BoosterUtils;
import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.board.action.BaseAction;
import app.match.gem.board.Gem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import game.board.GameBoardStage;
import game.board2.EffectQueue;
import game.board2.SlotGrid;

public class ShockwaveStep extends BaseAction {

	/**
	 * Scratch ring of neighbours, ordered so that consecutive entries are adjacent cells and entry
	 * 7 sits next to entry 0.
	 */
	public Tile[] cells = new Tile[8];
	public Gem ball;

	public static Action shortDelay() {
		return GameRuntime.delay(0.02f);
	}

	@Override
	public void begin() {
		// Drops the reference retained in BurstEffect.playBurst.
		ball.releaseRef();
		ball.fadeOut(0.25f);
		int col0 = MathUtils.clamp(Board.toColumn(ball.getCenterX()), 0, GameConfig.COLUMNS - 1);

		pushColumn(col0);

		// Each side column is pushed only when it exists.
		if (col0 > 0) {
			pushColumn(col0 - 1);
		}
		if (col0 + 1 < 8) {
			pushColumn(col0 + 1);
		}

		// Take in adjacent gems.
		int col = Board.toColumn(ball.getCenterX());
		int row = Board.toRow(ball.getCenterY());

		// The ball's own cell is hit only when it is on the board; cellAt gives null for
		// neighbours the grid reports as not open.
		if (GameBoardStage.getInstance().isOnBoard(col, row)) {
			GameBoardStage.getInstance().getCell(col, row).applyGem(0.2f, ball);
		}
		cells[0] = cellAt(col + 1, row);
		cells[1] = cellAt(col + 1, row - 1);
		cells[2] = cellAt(col, row - 1);
		cells[3] = cellAt(col - 1, row - 1);
		cells[4] = cellAt(col - 1, row);
		cells[5] = cellAt(col - 1, row + 1);
		cells[6] = cellAt(col, row + 1);
		cells[7] = cellAt(col + 1, row + 1);

		// Deduplication: prev starts from entry 7 so the ring wraps around. An entry whose
		// behavior equals the previous one is cleared, so a component covering adjacent cells is
		// hit once per run; for example, if entries 2 and 3 share a component, entry 3 becomes
		// null. An empty cell or one without behavior resets prev.
		TileComponent prev = cells[7] != null && GameRuntime.hasBehavior(cells[7]) ? cells[7].behavior : null;
		for (int i = 0; i < cells.length; ++i) {
			if (cells[i] != null && GameRuntime.hasBehavior(cells[i])) {
				if (TileComponent.areEqual(prev, cells[i].behavior)) {
					prev = cells[i].behavior;
					cells[i] = null;
				} else {
					prev = cells[i].behavior;
				}
			} else {
				prev = null;
			}
		}

		for (int i = 0; i < cells.length; ++i) {
			if (cells[i] != null) {
				cells[i].applyGem(0.2f, ball);
			}
		}

		if (!((GameBoardStage) stage).isOverlayVisible()) {

			GameBoardStage game = (GameBoardStage) stage;

			float x = ball.getCenterX();
			float y = ball.getCenterY();

			SlotGrid column = game.columns;

			{
				if (column == null) {
					throw new NullPointerException();
				}

				for (int x2 = 0; x2 < GameConfig.COLUMNS; x2++) {
					SlotGrid.SlotColumn stack = column.slots[x2];

					if (stack == null) {
						throw new NullPointerException();
					}

					// Column distance from the ball; only absCol 0 or 1 goes on.
					int absCol = Math.abs(Board.toColumn(x) - stack.index);

					if (absCol > 1) {
						continue;
					}

					// Only columns with no blocking tile above the ball get pushed.
					boolean open = true;
					// Scans the rows above the ball's row; the first cell whose kind is in the
					// listed set blocks the whole column.
					for (int y2 = Board.toRow(y) + 1; y2 < GameConfig.ROWS; y2++) {
						switch (GameBoardStage.getInstance().getCell(stack.index, y2).kind) {
						case 1:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:
						case 14:
						case 16:
						case 17:
						case 19:
						case 21:
						case 23:
						case 24:
						case 25:
						case 26:
						case 27:
							open = false;
							break;
						default:
							break;
						}
						if (!open) {
							break;
						}
					}
					if (!open) {
						continue;
					}

					column.slots[x2].updateSlots();
					column.slots[x2].rebuildQueue();
					// The bottom edge of the ball's cell; only queued items above it are launched.
					float baseY = y - GameConfig.CELL_SIZE / 2.0f;
					int qi = 0;

					for (SlotGrid.SlotItem item = stack.queue.first; item != null; item = (SlotGrid.SlotItem) item.next) {
						if (item.actor.getY() <= baseY) {
							continue;
						}

						// Items stack one cell apart from three cells above baseY, half a cell
						// lower in side columns; for example, with CELL_SIZE 80, baseY 200, qi 0
						// and absCol 1: 0 + 240 + 200 - 40 = 400.
						float targetY = GameConfig.CELL_SIZE * qi + (3.0f * GameConfig.CELL_SIZE + baseY)
								- GameConfig.CELL_SIZE / 2.0f * absCol;
						qi++;

						if (item.actor.getY() < targetY) {
							// v2 is negative because the item is below its target, so the square
							// root is real only for a negative GRAVITY.
							float v2 = (targetY - item.actor.getY()) * -1.5f;
							float v = (float) Math.sqrt(v2 * GameConfig.GRAVITY);

							// Only raises the speed held in targetX and locks the actor; a larger
							// value from an earlier push is kept.
							if (item.targetX < v) {
								item.actor.setLocked(true);
								item.targetX = v;
							}
						}
					}
				}
			}

			{
				GameBoardStage board = (GameBoardStage) stage;

				for (int xi = 0; xi < GameConfig.COLUMNS; xi++) {
					for (int yi = 0; yi < GameConfig.ROWS; yi++) {
						// Gems within 270 of the ball gain 300 units of velocity pointing away
						// from it; a gem 100 units to the right gets +300 in x.
						if (board.getCell(xi, yi).gem != null && board.getCell(xi, yi).gem.isActive()) {
							Gem g = board.getCell(xi, yi).gem;
							float x2 = g.getCenterX();
							float y2 = g.getCenterY();
							float dis = (float) Math.sqrt(
									(x2 - ball.getCenterX()) * (x2 - ball.getCenterX()) + (y2 - ball.getCenterY()) * (y2 - ball.getCenterY()));

							if (dis < 270f) {
								float scale = 300;
								g.velocityX += (x2 - ball.getCenterX()) / dis * scale;
								g.velocityY += (y2 - ball.getCenterY()) / dis * scale;
							}
						}

						// Movable tiles get the same push through a translate on their behavior,
						// which must be Translatable; distances are measured between corner
						// positions, not centers.
						if (board.getCell(xi, yi) != null && GameRuntime.isMovableKind(board.getCell(xi, yi).kind)) {
							float x2 = board.getCell(xi, yi).getX();
							float y2 = board.getCell(xi, yi).getY();
							float dis = (float) Math.sqrt((x2 - ball.getX()) * (x2 - ball.getX())
									+ (y2 - ball.getY()) * (y2 - ball.getY()));

							if (dis < 270f) {
								float scale = 300;
								float vx = (x2 - ball.getX()) / dis * scale;
								float vy = (y2 - ball.getY()) / dis * scale;

								((Translatable) board.getCell(xi, yi).behavior).translate(vx, vy);
							}
						}
					}
				}
			}

			((GameBoardStage) stage).shake(0.75f, false, GameConfig.SHAKE_STRENGTH);
		}
	}

	/**
	 * For each gem in the column whose y lies in [ball.getY() - 90, ball.getY() + 90), skipping
	 * removing and stripe gems, this cancels any effect queue not shared with the ball and kicks
	 * the gem away with 200 units of velocity. After a delay it then drops the gem or swaps it to
	 * the ball's color and type.
	 */
	public final void pushColumn(int col) {

		float ballCenterY = ball.getY();
		float ballRadius = ball.getY();
		GameBoardStage board = (GameBoardStage) stage;
		Gem ball = this.ball;
		// Captured now, so the deferred callback uses the ball's values as they were at push time.
		int color = ball.color;
		int type = ball.type;

		for (int row = 0; row < GameConfig.ROWS; row++) {
			Gem g = board.grid.tiles[col][row].gem;

			if (g == null || g.isRemoving() || BoosterUtils.isStripeType(g)) {
				continue;
			}

			// Highlighted gems are placed by their cell's y instead of their own.
			float y2 = g.isHighlighted() ? g.cell.getY() : g.getY();

			if (y2 < ballCenterY - 90.0f || y2 >= 90.0f + ballRadius) {
				continue;
			}

			EffectQueue tc = g.effect;

			if (tc != null && tc != ball.effect) {
				tc.cancel();
			}

			float dis = (float) Math.sqrt(
					(g.getX() - ball.getCenterX()) * (g.getX() - ball.getCenterX()) + (g.getY() - ball.getCenterY())
							* (g.getY() - ball.getCenterY()));
			float scale = 200;
			g.velocityX += (g.getX() - ball.getCenterX()) / dis * scale;
			g.velocityY += (g.getY() - ball.getCenterY()) / dis * scale;

			// Gems that are both delayed and animated get the plain 0.02 s delay; all others get
			// the bounce.
			boolean smallDelay = !BoosterUtils.isDelayedType(g) || !BoosterUtils.isAnimatedType(g);

			g.addAction(GameRuntime.sequence(smallDelay ? bounceAction() : shortDelay(), GameRuntime.run(() -> {
				// Checks the gem again, since it may have been removed or pooled during the delay.
				if (!g.isRemoving() && !g.isPooled()) {
					if (!BoosterUtils.isAnimatedType(g)) {
						g.animateFall(20);
					} else {
						g.startSwap(color, type);
					}

					// Type 4 and delayed gems are left unmarked.
					if (g.type != 4 && !BoosterUtils.isDelayedType(g)) {
						g.setRemoving(true);
					}
				}
			})));
		}
	}

	@Override
	public void reset() {
		super.reset();
		stage = null;
		ball = null;
	}

	/** The same object as actor: the board stage this step runs on. */
	public com.badlogic.gdx.scenes.scene2d.Actor stage;

	@Override
	public void setActor(com.badlogic.gdx.scenes.scene2d.Actor actor) {
		stage = actor;
		super.setActor(actor);
	}

	@Override
	public void run() {
		begin();
	}

	public static Tile cellAt(int col, int row) {
		if (GameBoardStage.getInstance().grid.isOpen(col, row)) {
			return GameBoardStage.getInstance().grid.tiles[col][row];
		}
		return null;
	}

	/**
	 * Scales up to 1.4 over 0.02 s, then waits 0.02 s; nothing here scales it back.
	 */
	public static Action bounceAction() {
		return GameRuntime.sequence(
				GameRuntime.scaleTo(1.4f, 1.4f, 0.02f),
				GameRuntime.delay(0.02f));
	}
}
