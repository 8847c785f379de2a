package game.actions;

import app.ads.GameConfig;
import app.board.render.Tile;
import app.game.message.ShopHelper;
import app.match.gem.board.Gem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import game.board.GameBoardStage;

/**
 * Brings a collect object (gem type 14 or 15) onto the board: a plain idle gem in the highest open
 * cell of a random column becomes boosterType, so it has the whole column to fall. When no column
 * offers one, it tries again on the next frame.
 */
public class BoosterAction extends Action {
    public GameBoardStage board;
    public int boosterType;
    public final int[] columnOrder = new int[GameConfig.COLUMNS];

    @Override
    public boolean act(float delta) {
        if (board == null || boosterType == 0) {
            return true;
        }
        for (int column = 0; column < columnOrder.length; column++) {
            columnOrder[column] = column;
        }
        ShopHelper.shuffle(columnOrder, MathUtils.random);
        for (int column : columnOrder) {
            for (int row = GameConfig.ROWS - 1; row >= 0; row--) {
                Tile cell = board.getCell(column, row);
                if (!cell.active) {
                    continue;
                }
                Gem gem = cell.gem;
                if (cell.isFree() && gem != null && gem.type == 0 && gem.isIdle()) {
                    gem.setType(boosterType);
                    return true;
                }
                // Only the highest open cell of the column is tried.
                break;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        board = null;
        boosterType = 0;
    }
}
