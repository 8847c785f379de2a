/*
 * Does nothing: every query returns false and both commands are empty, so a listener built with
 * null actions never changes the board. DEFAULT is the shared instance.
 */
package game.board.input;

public class NullGridActions implements GridActions {

    public static NullGridActions DEFAULT = new NullGridActions();

    @Override
    public boolean canSelect(int column, int row) {
        return false;
    }

    @Override
    public boolean trySwap(int lastColumn, int lastRow, int column, int row) {
        return false;
    }

    @Override
    public boolean isSelectable(int column, int row) {
        return false;
    }

    @Override
    public void select(int column, int row) {
    }

    @Override
    public void clearSelection() {
    }
}
