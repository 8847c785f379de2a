/*
 * Keeps, per column, pooled SlotItems for the cells whose gem can move, and links them into a
 * head-to-tail chain. updateSlots must run before rebuildQueue. It obtains or frees an item for
 * rows 0 to 7 from the cells' current gems, and rebuildQueue then threads the non-null items in
 * row order.
 */
package game.board2;

import app.ads.GameConfig;
import app.board.node.PoolNode;
import app.board.render.Tile;
import app.match.gem.board.Gem;
import app.ui.slots.SlotPair;
import com.badlogic.gdx.utils.Pools;
import game.board.GameBoardStage;

/**
 * One slot column per grid column. Each column tracks the movable gems
 * of its cells and can link them into a chain.
 */
public class SlotGrid {
	public final SlotColumn[] slots;

	public SlotGrid(GameBoardStage stage) {
		slots = new SlotColumn[8];
		for (int col = 0; col < GameConfig.COLUMNS; col++) {
			slots[col] = new SlotColumn(stage, col);
		}
	}

	public static class SlotItem extends PoolNode {
		public Gem actor;
		public float targetX;
		public float targetY;
		public float speed;
		public GameBoardStage board;
		public boolean active;

		/**
		 * Clears the links, gem, targets, board and active flag, so a pooled item comes back
		 * unlinked.
		 */
		@Override
		public void reset() {
			this.next = null;
			this.prev = null;
			this.actor = null;
			this.targetX = 0;
			this.targetY = 0;
			this.board = null;
			this.active = false;
		}
	}

	public class SlotColumn {
		public final SlotItem[] items;
		public final SlotPair<SlotItem> queue;
		public final GameBoardStage board;
		public final int index;
		public float elapsed;

		public SlotColumn(GameBoardStage board, int index) {
			this.items = new SlotItem[GameConfig.ROWS * 2];
			this.queue = new SlotPair<SlotItem>();
			this.board = board;
			this.index = index;
			this.elapsed = 0f;
		}

		public final Tile getCell(int row) {
			return board.getCell(index, row);
		}

		/**
		 * queue.first is the head and queue.second the tail. With items only at rows 1 and 4,
		 * first is item 1 and second is item 4, and they point at each other through next and
		 * prev.
		 */
		public final void rebuildQueue() {
			SlotPair<SlotItem> slotPair = this.queue;
			slotPair.first = null;
			slotPair.second = null;
			for (int i = 0; i < 8; ++i) {
				if (this.items[i] != null) {
					SlotItem slotItem = this.items[i];
					SlotItem slotItem2 = slotPair.second;
					slotItem.next = null;
					slotItem.prev = slotItem2;
					slotPair.second = slotItem;
					if (slotItem2 == null) {
						slotPair.first = slotItem;
					} else {
						slotItem2.next = slotItem;
					}
				}
			}
		}

		public final void updateSlots() {
			for (int i = 0; i < 8; ++i) {
				final Gem actor = this.getCell(i).gem;
				if (actor != null && actor.canMove()) {
					if (this.items[i] == null) {
						this.items[i] = Pools.obtain(SlotItem.class);
					}
					this.items[i].actor = actor;
					this.items[i].board = this.board;
				} else if (this.items[i] != null) {
					Pools.free(this.items[i]);
					this.items[i] = null;
				}
			}
		}
	}
}
