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

    /**
     * The play screen's banner spawns, under the names it uses: mode 1 while copies are spawned
     * over the queued gems (the board drops no new gems while mode is 2), the time since the last
     * spawn, the gap between spawns, the gems still to visit, the spawns so far and the lock id
     * held until the queue drains.
     */
    public int mode;
    public float timer;
    public float interval;
    public Array<Gem> gems;
    public int collected;
    public int lockId;

    public EffectState(GameBoardStage board) {
        this.board = board;
    }
}
