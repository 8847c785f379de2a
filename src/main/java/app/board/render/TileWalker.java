/*
 * Pooled cursor that scans one board line from a start cell toward an inclusive limit. Directions
 * move in index space: up and down step the column by +1 and -1, right and left step the row by +1
 * and -1. nextTile moves the cursor and remembers each tile it finds as candidate, so the next
 * call skips tiles grouped with it. hasMatchAhead runs the same scan on local copies of the
 * position and changes nothing.
 */
package app.board.render;

import app.ads.GameConfig;
import app.runtime.GameRuntime;
import com.badlogic.gdx.utils.Pool;
import game.board.GameBoardStage;

public class TileWalker implements Pool.Poolable {
    public int row;
    public int column;
    public Tile candidate;
    /** Cleared by the flood spread's setup, which copies it into candidate. */
    public Tile current;
    public Direction direction;

    /**
     * Playable means open on the grid and holding a nonzero kind or nonzero tileBits.
     */
    public static boolean isPlayable(int row, int column) {
        return GameBoardStage.getInstance().grid.isOpen(row, column) && (GameBoardStage.getInstance().grid.tiles[row][column].kind != 0 || GameBoardStage.getInstance().grid.tiles[row][column].tileBits != 0);
    }

    /**
     * Example: at row 2, column 3, facing up with columnLimit 5, columns 4 and 5 are checked.
     * Column 4 is passed over only when it and the candidate are both grouped tiles with matching
     * behaviour.
     */
    public boolean hasMatchAhead(int rowLimit, int columnLimit) {
        int nextColumn;
        int nextRow;
        switch (this.direction) {
            case up: {
                nextColumn = this.column + 1;
                nextRow = this.row;
                if (nextColumn > columnLimit) {
                    return false;
                }
                break;
            }
            case down: {
                nextColumn = this.column - 1;
                nextRow = this.row;
                if (nextColumn < columnLimit) {
                    return false;
                }
                break;
            }
            case right: {
                nextColumn = this.column;
                nextRow = this.row + 1;
                if (nextRow > rowLimit) {
                    return false;
                }
                break;
            }
            case left: {
                nextColumn = this.column;
                nextRow = this.row - 1;
                if (nextRow < rowLimit) {
                    return false;
                }
                break;
            }
            default: {
                nextColumn = 0;
                nextRow = 0;
                break;
            }
        }
        // The first step can leave the board even within the limit, so it is checked before any
        // cell is read.
        if (nextColumn > GameConfig.COLUMNS - 1 || nextColumn < 0 || nextRow > GameConfig.ROWS - 1 || nextRow < 0) {
            return false;
        }
        // Each playable cell is tested, then the scan steps on; passing the limit ends it with
        // false.
        do {
            if (isPlayable(nextRow, nextColumn)) {
                Tile cell = GameBoardStage.getInstance().getCell(nextRow, nextColumn);
                // It counts as a hit when there is no candidate, either tile is ungrouped, or
                // their behaviours differ. For AnimatedTile, differing behaviours mean a different
                // shared animation.
                if (this.candidate == null || (!GameRuntime.isGroupedTile(this.candidate) || !GameRuntime.isGroupedTile(cell)) || !TileComponent.areEqual(cell.behavior, this.candidate.behavior)) {
                    return true;
                }
            }
            switch (this.direction) {
                case up: {
                    ++nextColumn;
                    if (nextColumn <= columnLimit) break;
                    return false;
                }
                case down: {
                    --nextColumn;
                    if (nextColumn >= columnLimit) break;
                    return false;
                }
                case right: {
                    ++nextRow;
                    if (nextRow <= rowLimit) break;
                    return false;
                }
                case left: {
                    --nextRow;
                    if (nextRow >= rowLimit) break;
                    return false;
                }
            }
        } while (nextColumn < GameConfig.COLUMNS && nextRow < GameConfig.ROWS && nextColumn >= 0 && nextRow >= 0);
        return false;
    }

    // Steps along the direction and returns the next playable tile outside the current candidate's group.
    public Tile nextTile(int rowLimit, int columnLimit) {
        // The cursor moves before the first check, so the starting cell itself is never returned.
        switch (this.direction) {
            case up: {
                ++this.column;
                if (this.column <= columnLimit) break;
                return null;
            }
            case down: {
                --this.column;
                if (this.column >= columnLimit) break;
                return null;
            }
            case right: {
                ++this.row;
                if (this.row <= rowLimit) break;
                return null;
            }
            case left: {
                --this.row;
                if (this.row >= rowLimit) break;
                return null;
            }
        }
        if (this.column > GameConfig.COLUMNS - 1 || this.column < 0 || this.row > GameConfig.ROWS - 1 || this.row < 0) {
            return null;
        }
        do {
            if (isPlayable(this.row, this.column)) {
                Tile cell = GameBoardStage.getInstance().getCell(this.row, this.column);
                if (this.candidate == null || (!GameRuntime.isGroupedTile(this.candidate) || !GameRuntime.isGroupedTile(cell))) {
                    // Updating candidate here is what lets the following call skip the rest of
                    // this tile's group.
                    this.candidate = cell;
                    return this.candidate;
                }
                if (!TileComponent.areEqual(cell.behavior, this.candidate.behavior)) {
                    this.candidate = cell;
                    return this.candidate;
                }
            }
            switch (this.direction) {
                case up: {
                    ++this.column;
                    if (this.column <= columnLimit) break;
                    return null;
                }
                case down: {
                    --this.column;
                    if (this.column >= columnLimit) break;
                    return null;
                }
                case right: {
                    ++this.row;
                    if (this.row <= rowLimit) break;
                    return null;
                }
                case left: {
                    --this.row;
                    if (this.row >= rowLimit) break;
                    return null;
                }
            }
            if (this.row >= GameConfig.COLUMNS || this.row >= GameConfig.ROWS) {
                return null;
            }
        } while (this.column >= 0);
        return null;
    }

    @Override
    public void reset() {
        this.candidate = null;
        this.direction = null;
    }

    public enum Direction {
        up,
        down,
        right,
        left
    }
}
