/*
 * Picks one random unflipped tile next to a flipped one on the 8x8 board and flips it as a hint.
 * revealHint first marks cells of kind 2 as flipped and active cells of kind 0 as flippable. It
 * then gathers the flippable cells that have a flipped orthogonal neighbour, shuffles them and
 * converts the first. Finally it notifies the goal listener and plays a sound.
 */
package game.board2;

import app.board.render.Tile;
import app.game.assets.SoundManager;
import app.match.goals.GoalListenerRegistry;
import game.board.GameBoardStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MoveHinter {
	public final boolean[][] flipped;
	public final boolean[][] flippable;
	public final List<Tile> candidates;
	public final GameBoardStage board;
	public boolean skipNext;
	public boolean dirty;

	public MoveHinter(GameBoardStage board) {
		this.flipped = new boolean[8][8];
		this.flippable = new boolean[8][8];
		this.candidates = new ArrayList<Tile>(64);
		this.board = board;
	}

	public final void revealHint() {
		// A set skipNext swallows exactly one call and clears itself.
		if (this.skipNext) {
			this.skipNext = false;
			return;
		}
		for (int i = 0; i < 8; ++i) {
			for (int j = 0; j < 8; ++j) {
				final Tile cell = this.board.getCell(i, j);
				this.flipped[i][j] = false;
				if (cell.kind == 2) {
					this.flipped[i][j] = true;
				}
				this.flippable[i][j] = false;
				if (cell.active && cell.kind == 0) {
					this.flippable[i][j] = true;
				}
			}
		}
		// A flippable cell is a candidate when any orthogonal neighbour is already flipped.
		for (int i = 0; i < 8; ++i) {
			for (int j = 0; j < 8; ++j) {
				if (this.flippable[i][j]) {
					if (i > 0 && this.flipped[i - 1][j]) {
						this.candidates.add(this.board.getCell(i, j));
					} else if (i + 1 < 8 && this.flipped[i + 1][j]) {
						this.candidates.add(this.board.getCell(i, j));
					} else if (j > 0 && this.flipped[i][j - 1]) {
						this.candidates.add(this.board.getCell(i, j));
					} else if (j + 1 < 8 && this.flipped[i][j + 1]) {
						this.candidates.add(this.board.getCell(i, j));
					}
				}
			}
		}
		if (!this.candidates.isEmpty()) {
			final List<?> candidates = this.candidates;
			final Random random = com.badlogic.gdx.math.MathUtils.random;
			Collections.shuffle(candidates, random);
			// Shuffling with the shared MathUtils random and taking index 0 gives a uniformly
			// random pick among the candidates.
			final Tile tile = this.candidates.get(0);
			if (tile.kind == 0) {
				tile.kind = 2;
				tile.fadeAction.restart();
				tile.fadeAction.setTime(0.0f);
				// restart and setTime rewind the fade, and it is added only when not already
				// attached, so it never runs twice on one tile.
				if (!tile.getActions().contains(tile.fadeAction, true)) {
					tile.addAction(tile.fadeAction);
				}
				GoalListenerRegistry.getListener().onTileKindChanged(tile, 0, 2, true);
			}
			// Cleared so the next call starts from an empty candidate list.
			this.candidates.clear();
			SoundManager.playSound(74);
		}
	}
}
