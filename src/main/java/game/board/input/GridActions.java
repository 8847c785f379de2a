/*
 * Board operations the touch and key listeners call: selection checks, selecting, clearing and
 * swapping cells.
 */
package game.board.input;

public interface GridActions {
    boolean canSelect(int column, int row);
    boolean trySwap(int lastColumn, int lastRow, int column, int row);
    boolean isSelectable(int column, int row);
    void select(int column, int row);
    void clearSelection();
}
