/*
 * Holds the scratch grids and gem list used to refill and reshuffle the board until it offers a
 * move, plus a board-wide appear animation. collectMatches marks every active swappable cell in
 * toRemove and spawns one gem per marked cell into selected. It then calls shuffleUntilPlayable,
 * which deals the shuffled list back onto the marked cells and recolours cells flagged in
 * bonusFlags, for up to 1000 passes until hasPlayableMove holds. hasPlayableMove and hasMatch both
 * rebuild validMask and scan it for a straight run of three equal colours; one reads the board's
 * tiles and the other the gems grid. animateBoard fades every gem in, and the animating flag picks
 * between a reset-and-grow path and a plain fade.
 */
package game.board2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.ads.GameConfig;
import game.board.GameBoardStage;
import game.board.action.BaseAction;
import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import game.level.registry.LevelRegistry;
import app.board.render.Tile;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoardState {
    public final GameBoardStage board;
    /**
     * Indexed [column][row]; only hasMatch reads it here, taking the colour of each cell its mask
     * admits, so each such cell must hold a gem.
     */
    public final Gem[][] gems = new Gem[GameConfig.GRID_COLUMNS][GameConfig.GRID_ROWS];
    /**
     * Sized for one entry per grid cell; collectMatches fills it with one new gem per marked cell,
     * and shuffleUntilPlayable empties it on every exit.
     */
    public final List<Gem> selected = new ArrayList<>(GameConfig.GRID_COLUMNS * GameConfig.GRID_ROWS);
    /**
     * Cells that receive a gem from selected on each shuffle pass; there must be no more of them
     * than gems in selected, or selected.get throws during the deal.
     */
    public final boolean[][] toRemove;
    /**
     * Cells whose gem gets a random colour on each shuffle pass; collectMatches sets every entry
     * to false.
     */
    public final boolean[][] bonusFlags;
    /**
     * Scratch grid overwritten at the start of hasPlayableMove and of hasMatch, so its contents
     * only mean something inside one of those calls.
     */
    public final boolean[][] validMask;

    /**
     * Consulted last by hasPlayableMove: once no run of three is found, its hasMove(true) answer
     * is the result.
     */
    public final DropScheduler moveChecker;
    /**
     * The same grids under the names ArcadeGamePlayScreen uses: the cells the shuffled gems go to
     * (a level's random gems), and the cells recoloured on each pass (its gems of any colour).
     */
    public final boolean[][] randomCells;
    public final boolean[][] fixedCells;
    /**
     * Chooses animateBoard's path; animateBoard sets it back to false, so it holds for one call
     * only.
     */
    public boolean animating;

    public BoardState(GameBoardStage board, DropScheduler moveChecker) {
        // Array.newInstance with these dimensions builds the same all-false boolean[columns][rows]
        // grid as a plain new expression.
        this.toRemove = (boolean[][])Array.newInstance(Boolean.TYPE, new int[]{GameConfig.GRID_COLUMNS, GameConfig.GRID_ROWS});
        this.bonusFlags = (boolean[][])Array.newInstance(Boolean.TYPE, new int[]{GameConfig.GRID_COLUMNS, GameConfig.GRID_ROWS});
        this.validMask = (boolean[][])Array.newInstance(Boolean.TYPE, new int[]{GameConfig.GRID_COLUMNS, GameConfig.GRID_ROWS});
        this.board = board;
        this.moveChecker = moveChecker;
        // These are reference assignments, so randomCells and toRemove are one array, and
        // fixedCells and bonusFlags are another; clearing bonusFlags in collectMatches clears
        // fixedCells too.
        this.randomCells = this.toRemove;
        this.fixedCells = this.bonusFlags;
    }

    // true when the board holds no ready match and still offers a move
    public final boolean hasPlayableMove() {
        // The mask is refreshed first; the scans below read gem.color without a null check, so
        // every cell that isPlayable accepts must hold a gem.
        for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
            for(int row = 0; row < GameConfig.GRID_ROWS; ++row) {
                Tile cell = this.board.getCell(col, row);
                this.validMask[col][row] = GameBoardStage.isPlayable(cell);
            }
        }

        // Start positions stop three short of the edge because later starts cannot reach three.
        // Example: colours A,A,A at rows 2 to 4 of one column give length 2 at row 3 and 3 at row
        // 4, so a ready match exists and the answer is false.
        for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
            for(int row = 0; row <= GameConfig.GRID_ROWS - 3; ++row) {
                if (this.validMask[col][row]) {
                    int color = this.board.getCell(col, row).gem.color;
                    int next = row;
                    int length = 1;

                    while(++next < GameConfig.GRID_ROWS && this.validMask[col][next] && this.board.getCell(col, next).gem.color == color) {
                        if (++length == 3) {
                            return false;
                        }
                    }
                }
            }
        }

        // Same scan along the first index, for runs across columns.
        for(int row = 0; row < GameConfig.GRID_ROWS; ++row) {
            for(int col = 0; col <= GameConfig.GRID_COLUMNS - 3; ++col) {
                if (this.validMask[col][row]) {
                    int color = this.board.getCell(col, row).gem.color;
                    int next = col;
                    int length = 1;

                    while(++next < GameConfig.GRID_COLUMNS && this.validMask[next][row] && this.board.getCell(next, row).gem.color == color) {
                        if (++length == 3) {
                            return false;
                        }
                    }
                }
            }
        }

        return this.moveChecker.hasMove(true) ? true : false;
    }

    public void collectMatches() {
        for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
            int row = GameConfig.GRID_ROWS;

            while(--row >= 0) {
                Tile cell = this.board.getCell(col, row);
                // Every bonus flag is cleared here, so shuffles started from collectMatches never
                // recolour.
                this.bonusFlags[col][row] = false;
                if (cell.active && cell.isSwappable()) {
                    this.toRemove[col][row] = true;
                } else {
                    this.toRemove[col][row] = false;
                }
            }
        }
        for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
            for(int row = 0; row < GameConfig.GRID_ROWS; ++row) {
                if (this.toRemove[col][row]) {
                    // One new gem per marked cell keeps selected the same size as the set of
                    // marked cells, which the deal in shuffleUntilPlayable relies on.
                    Gem candidate = this.board.spawnCandy(col, row);
                    this.selected.add(candidate);
                }
            }

        }
        BoardState state = this;
        // With checkFirst true, a board that already has a playable move gets nothing dealt, and
        // the spawned gems are dropped from selected.
        state.shuffleUntilPlayable(true);
    }

    public final boolean hasMatch() {
        for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
            for(int row = 0; row < GameConfig.GRID_ROWS; ++row) {
                Tile cell = this.board.getCell(col, row);
                // Unlike hasPlayableMove, this scan reads the gems grid and admits only idle tiles
                // whose gem passes canUseEffect.
                this.validMask[col][row] = cell.isIdle() && BoosterUtils.canUseEffect(this.gems[col][row]);
            }
        }

        for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
            for(int row = 0; row <= GameConfig.GRID_ROWS - 3; ++row) {
                if (this.validMask[col][row]) {
                    int color = this.gems[col][row].color;
                    int next = row;
                    int length = 1;

                    while(++next < GameConfig.GRID_ROWS && this.validMask[col][next] && this.gems[col][next].color == color) {
                        if (++length == 3) {
                            return true;
                        }
                    }
                }
            }
        }

        for(int row = 0; row < GameConfig.GRID_ROWS; ++row) {
            for(int col = 0; col <= GameConfig.GRID_COLUMNS - 3; ++col) {
                if (this.validMask[col][row]) {
                    int color = this.gems[col][row].color;
                    int next = col;
                    int length = 1;

                    while(++next < GameConfig.GRID_COLUMNS && this.validMask[next][row] && this.gems[next][row].color == color) {
                        if (++length == 3) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    public void animateBoard() {
        // Inside a parallel, a bare delay does not hold back its siblings; it only keeps the
        // parallel running for at least 0.22 s.
        float delay = this.animating ? 0.22F : 0.0F;

        for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
            for(int row = 0; row < GameConfig.GRID_ROWS; ++row) {
                Tile cell = this.board.getCell(col, row);
                Gem gem = cell.gem;
                if (gem != null) {
                    // The gem is snapped to scale 0, alpha 0 and its cell position, then
                    // ResetAction reverses the two flag changes made just below, while the grow
                    // sequence scales and fades it back in.
                    if (this.animating) {
                        gem.moving = false;
                        gem.setSelected(true);
                        gem.addAction(Actions.parallel(Actions.delay(delay), Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.0F, null), Actions.alpha(0.0F, 0.0F, null), Actions.moveTo(cell.getX(), cell.getY(), 0.0F, null), new BoardState.ResetAction()), Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.22F, Interpolation.pow3In), Actions.alpha(1.0F, 0.22F, Interpolation.pow3In)), Actions.run(() -> {
                        })));
                    } else {
                        // Only alpha is reset and the gem is placed on its cell; the scale and
                        // alpha steps run one after the other, so the gem is fully visible after
                        // about 0.44 s.
                        gem.getColor().a = 0.0F;
                        gem.setPosition(cell.getX(), cell.getY());
                        gem.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.22F, Interpolation.pow3In), Actions.alpha(1.0F, 0.22F, Interpolation.pow3In)), Actions.run(() -> {
                        })));
                    }
                }
            }
        }

        this.animating = false;
    }

    public final boolean shuffleUntilPlayable(boolean checkFirst) {
        // Returns false in two cases: checkFirst found a playable move so no shuffle was done, or
        // all 1000 passes failed. It returns true only when some pass produced a playable board.
        if (!checkFirst || !this.hasPlayableMove()) {

            int i = 0;
            Gem piece;
            boolean allowed;
            do {
                // Each pass reshuffles the whole list and rolls the bonus cells' colours again, so
                // a failed deal carries nothing into the next pass.
                Collections.shuffle(this.selected, MathUtils.random);
                int index = 0;

                for(int col = 0; col < GameConfig.GRID_COLUMNS; ++col) {
                    for(int row = 0; row < GameConfig.GRID_ROWS; ++row) {
                        if (this.bonusFlags[col][row]) {
                            Tile bonusCell = this.board.getCell(col, row);
                            // MathUtils.random(n) includes n, so colours run from 0 to colorCount
                            // - 1.
                            bonusCell.gem.changeColor(MathUtils.random(LevelRegistry.INSTANCE.colorCount - 1));
                        }

                        if (this.toRemove[col][row]) {
                            Tile targetCell = this.board.getCell(col, row);
                            // Gems are dealt in column-major order from the shuffled list, and
                            // each pass calls setGem again on the same cells.
                            piece = this.selected.get(index++);
                            targetCell.setGem(piece);
                        }
                    }
                }

                allowed = this.hasPlayableMove();
                ++i;
            } while(!allowed && (long)i < 1000L);

            // selected is emptied on both exits, so the next collectMatches starts from an empty
            // list.
            this.selected.clear();
            return allowed;
        } else {
            this.selected.clear();
            return false;
        }
    }

    public void clearState() {
    }

    public void finishShuffle() {
        clearState();
    }

    /**
     * Attached by animateBoard at the end of its setup sequence; it casts its actor to Gem, so it
     * must only be added to gems.
     */
    public class ResetAction extends BaseAction {

        @Override
        public void run() {
            ((Gem)this.actor).setSelected(false);
            ((Gem)this.actor).moving = true;
        }
    }
}
