package game.board2;

import app.board.render.Board;
import app.board.render.Tile;
import app.game.assets.SoundManager;
import app.match.gem.board.Gem;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * The swap of two gems that is under way; both gems point at it through Gem.effect. The board
 * exchanges their cells at once and runs firstAction (slide, bounce, finish) on the first gem and
 * secondAction (slide) on the second. On finish, a swap that lines up three of a colour stands
 * and is reported as a move; any other swap slides back with the wrong-move sound.
 */
public class EffectQueue implements Pool.Poolable {

    /**
     * Told about each swap; the play screen sets itself here.
     */
    public interface Callback {
        /** The swap stands: a move was made. */
        void notifyMoveListeners(Gem first, Gem second, boolean forced);

        /** The swap made no match and was undone. */
        void notifyResetListeners(Gem first, Gem second, boolean forced);

        /** A swap starts (the board calls it before the gems move). */
        default void onSwapStarted(Gem first, Gem second, boolean forced) {
        }

        /** A move is spent: a swap that stands, or a combo of two specials. */
        default void onMoveSpent(Gem first, Gem second, boolean forced) {
        }
    }

    public static Callback callback;
    /** Seconds a gem takes to slide into the neighbouring cell. */
    public static float swapTime = 0.2f;
    /** Colour index of the gems that match no colour. */
    public static final int NO_COLOR = 7;
    public static final int WRONG_MOVE_SOUND = 58;

    public Gem first;
    public Gem second;
    /** A forced swap stands even without a match. */
    public boolean forced;
    public Action firstAction;
    public Action secondAction;

    /** A short squash of the first gem once it has landed. */
    public final TemporalAction bounceAction = new TemporalAction(0.1f) {
        @Override
        protected void update(float percent) {
            float stretch = 0.1f * MathUtils.sin(percent * MathUtils.PI);
            getActor().setScale(1f + stretch, 1f - stretch);
        }

        @Override
        protected void end() {
            getActor().setScale(1f);
        }
    };

    /**
     * Decides the swap; a swap that stands keeps the gems marked as the player's move for one
     * more frame, so the board clears the run it made (and places a special on first) before
     * they are let go.
     */
    public final Action finishAction = new Action() {
        public boolean decided;

        @Override
        public boolean act(float delta) {
            if (!decided) {
                decided = true;
                return finish();
            }
            release();
            return true;
        }

        @Override
        public void restart() {
            decided = false;
        }
    };

    /**
     * Moves a gem onto the cell; the front gem eases out, the other one in, so they cross.
     */
    public static Action slideTo(Tile cell, boolean front) {
        return Actions.moveTo(cell.getX(), cell.getY(), swapTime, front ? Interpolation.pow2Out : Interpolation.pow2In);
    }

    /**
     * True when the gem, where it stands now, is part of three or more of its colour in a row or
     * a column.
     */
    public static boolean makesRun(Gem gem) {
        Tile cell = gem.cell;
        if (cell == null || gem.color == NO_COLOR) {
            return false;
        }
        Board board = cell.board;
        int across = 1 + countSame(board, cell, gem, -1, 0) + countSame(board, cell, gem, 1, 0);
        int down = 1 + countSame(board, cell, gem, 0, -1) + countSame(board, cell, gem, 0, 1);
        return across >= 3 || down >= 3;
    }

    public static int countSame(Board board, Tile cell, Gem gem, int stepColumn, int stepRow) {
        int count = 0;
        int column = cell.column + stepColumn;
        int row = cell.row + stepRow;
        while (board.isOpen(column, row)) {
            Gem other = board.tileAt(column, row).gem;
            if (other == null || other.color != gem.color || other.isRemoving()) {
                break;
            }
            count++;
            column += stepColumn;
            row += stepRow;
        }
        return count;
    }

    /**
     * Runs once the first gem has landed: the swap stands or is undone. Returns true when nothing
     * is left for finishAction to do.
     */
    public boolean finish() {
        Gem first = this.first;
        Gem second = this.second;
        if (first == null || second == null) {
            return true;
        }
        if (forced || makesRun(first) || makesRun(second)) {
            // The slide is over; flag 2 (the player's move) stays until the next frame.
            first.setHighlighted(false);
            second.setHighlighted(false);
            if (callback != null) {
                callback.onMoveSpent(first, second, forced);
                callback.notifyMoveListeners(first, second, forced);
            }
            return false;
        }
        // No match: give each gem its cell back and slide them home.
        Tile firstCell = first.cell;
        Tile secondCell = second.cell;
        if (firstCell == null || secondCell == null) {
            release();
            return true;
        }
        firstCell.setGem(second);
        secondCell.setGem(first);
        SoundManager.playSound(WRONG_MOVE_SOUND);
        first.toFront();
        firstAction = Actions.sequence(slideTo(first.cell, true), Actions.run(this::release));
        secondAction = slideTo(second.cell, false);
        first.addAction(firstAction);
        second.addAction(secondAction);
        if (callback != null) {
            callback.notifyResetListeners(first, second, this.forced);
        }
        return true;
    }

    /**
     * Stops the swap where it is, as when an effect takes one of the gems; each gem keeps the cell
     * it was given.
     */
    public void cancel() {
        if (first != null && firstAction != null) {
            first.removeAction(firstAction);
        }
        if (second != null && secondAction != null) {
            second.removeAction(secondAction);
        }
        release();
    }

    /**
     * Called when one of the gems is cleared or freed; the swap is dropped for both.
     */
    public void clear() {
        cancel();
    }

    /**
     * Lets both gems go (they can fall and match again), unlinks them and returns this to the
     * pool.
     */
    public void release() {
        if (first == null && second == null) {
            return;
        }
        releaseGem(first);
        releaseGem(second);
        first = null;
        second = null;
        Pools.free(this);
    }

    public void releaseGem(Gem gem) {
        if (gem == null) {
            return;
        }
        gem.setHighlighted(false);
        gem.setSelected(false);
        if (gem.effect == this) {
            gem.effect = null;
        }
    }

    @Override
    public void reset() {
        first = null;
        second = null;
        forced = false;
        firstAction = null;
        secondAction = null;
        bounceAction.restart();
        bounceAction.setActor(null);
        finishAction.restart();
        finishAction.setActor(null);
    }
}
