package app.match.effects;

import app.match.gem.board.Gem;
import com.badlogic.gdx.utils.Array;
import game.board.GameBoardStage;

/**
 * Plain data: board, grid size, position, step count and a gem queue for one effect.
 */
public class EffectState {
    public GameBoardStage board;
    public int columns;
    public float posX;
    public float posY;
    public int rows;
    public int steps;

    public Array<Gem> cellQueue;

    public EffectState(GameBoardStage board) {
        this.board = board;
    }
}
