package game.board2;

import app.ads.GameConfig;
import app.board.render.Board;
import app.board.render.Tile;
import app.board.render2.WallOverlay;
import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import com.badlogic.gdx.utils.Array;
import game.board.GameBoardStage;

import java.util.Arrays;

/**
 * Watches the colours and the moves left on the board. counts holds how many gems of each colour
 * lie on the board; a colour with only one or two gems left can never make a run on its own, so
 * the board drops new gems in that colour until no colour is left short (isFinished). hasMove
 * looks for the swaps that make a run or a combo and keeps the gems that make them in gems, from
 * which the hint picks selected.
 */
public class DropScheduler {
    public final Board board;
    public final WallOverlay walls;
    public final int[] counts = new int[7];
    public final Array<Gem> gems = new Array<Gem>();
    public Gem selected;

    public DropScheduler(Board board, WallOverlay walls) {
        this.board = board;
        this.walls = walls;
    }

    /**
     * Counts the gems of each colour (0 to 6) that are on the board and not being removed. The
     * neutral colour 7 of the multi-colour types is not counted.
     */
    public void refreshCounts() {
        Arrays.fill(counts, 0);
        for (int x = 0; x < GameConfig.COLUMNS; x++) {
            for (int y = 0; y < GameConfig.ROWS; y++) {
                Gem gem = board.tileAt(x, y).gem;
                if (gem != null && !gem.isRemoving() && gem.color >= 0 && gem.color < counts.length) {
                    counts[gem.color]++;
                }
            }
        }
    }

    /**
     * True when no colour has just one or two gems left, so new gems may take any colour.
     */
    public boolean isFinished() {
        refreshCounts();
        for (int count : counts) {
            if (count == 1 || count == 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when some colour has three gems or more, so that a shuffle can line up a run.
     */
    public boolean isReady() {
        refreshCounts();
        for (int count : counts) {
            if (count >= 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for a swap of two settled neighbours that makes a run of three or more, or that
     * combines two specials or a colour bomb with a gem. Each gem that such a swap moves into a
     * run (the first one of a combo) is added to gems, which is emptied first. With firstOnly the
     * search stops at the first move found.
     */
    public boolean hasMove(boolean firstOnly) {
        gems.clear();
        for (int x = 0; x < GameConfig.COLUMNS; x++) {
            for (int y = 0; y < GameConfig.ROWS; y++) {
                // right neighbour, then the one above
                for (int dir = 0; dir < 2; dir++) {
                    int x2 = dir == 0 ? x + 1 : x;
                    int y2 = dir == 0 ? y : y + 1;
                    if (!canStep(x, y, x2, y2)
                            || !GameBoardStage.isSettled(board.tileAt(x, y))
                            || !GameBoardStage.isSettled(board.tileAt(x2, y2))) {
                        continue;
                    }
                    Gem first = board.tileAt(x, y).gem;
                    Gem second = board.tileAt(x2, y2).gem;
                    boolean found = false;
                    if (BoosterUtils.canCombine(first, second)) {
                        gems.add(first);
                        found = true;
                    } else {
                        if (makesRun(null, first, x2, y2, x, y)) {
                            gems.add(first);
                            found = true;
                        }
                        if (makesRun(null, second, x, y, x2, y2)) {
                            gems.add(second);
                            found = true;
                        }
                    }
                    if (found && firstOnly) {
                        return true;
                    }
                }
            }
        }
        return gems.size > 0;
    }

    /**
     * The same search on a planned layout (a shuffle): layout[x][y] is the gem that would stand on
     * that cell, null where no gem takes part. Only runs count here.
     */
    public boolean hasMove(Gem[][] layout) {
        for (int x = 0; x < GameConfig.COLUMNS; x++) {
            for (int y = 0; y < GameConfig.ROWS; y++) {
                for (int dir = 0; dir < 2; dir++) {
                    int x2 = dir == 0 ? x + 1 : x;
                    int y2 = dir == 0 ? y : y + 1;
                    if (!canStep(x, y, x2, y2)) {
                        continue;
                    }
                    Gem first = layout[x][y];
                    Gem second = layout[x2][y2];
                    if (first == null || second == null) {
                        continue;
                    }
                    if (makesRun(layout, first, x2, y2, x, y) || makesRun(layout, second, x, y, x2, y2)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both cells lie on the board and are open, no wall parts them, and both hold a gem the
     * player may move.
     */
    private boolean canStep(int x, int y, int x2, int y2) {
        if (x2 >= GameConfig.COLUMNS || y2 >= GameConfig.ROWS) {
            return false;
        }
        if (!board.isOpen(x, y) || !board.isOpen(x2, y2) || !walls.isPathOpen(x, y, x2, y2)) {
            return false;
        }
        return board.tileAt(x, y).isBlocking() && board.tileAt(x2, y2).isBlocking();
    }

    /**
     * Whether gem, moved to (x, y) from the neighbour cell (fromX, fromY), lines up with two or
     * more gems of its colour along the row or the column.
     */
    private boolean makesRun(Gem[][] layout, Gem gem, int x, int y, int fromX, int fromY) {
        if (layout == null && !BoosterUtils.canUseEffect(gem)) {
            return false;
        }
        int color = gem.color;
        int across = 1 + countSame(layout, color, x, y, -1, 0, fromX, fromY) + countSame(layout, color, x, y, 1, 0, fromX, fromY);
        int along = 1 + countSame(layout, color, x, y, 0, -1, fromX, fromY) + countSame(layout, color, x, y, 0, 1, fromX, fromY);
        return across >= 3 || along >= 3;
    }

    /**
     * Gems of the colour in a row from (x, y) in the step (dx, dy). The cell the moved gem left
     * holds the other gem after the swap, so the row ends there.
     */
    private int countSame(Gem[][] layout, int color, int x, int y, int dx, int dy, int fromX, int fromY) {
        int count = 0;
        for (int cx = x + dx, cy = y + dy; cx >= 0 && cx < GameConfig.COLUMNS && cy >= 0 && cy < GameConfig.ROWS; cx += dx, cy += dy) {
            if (cx == fromX && cy == fromY) {
                break;
            }
            Gem other;
            if (layout != null) {
                other = layout[cx][cy];
            } else {
                Tile tile = board.tileAt(cx, cy);
                other = GameBoardStage.isPlayable(tile) ? tile.gem : null;
            }
            if (other == null || other.color != color) {
                break;
            }
            count++;
        }
        return count;
    }

    /** The same as hasMove(firstOnly) (the hint timer's name for it). */
    public boolean setActive(boolean firstOnly) {
        return hasMove(firstOnly);
    }
}
