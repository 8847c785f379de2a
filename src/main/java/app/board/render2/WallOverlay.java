/*
 * Stores one flag for each inner edge of the board grid, tells whether two cells are connected,
 * and draws every set flag as a stretched texture strip. isPathOpen first rejects cells that
 * Board.isAdjacent does not accept, then reads the single flag on their shared edge; canSwap gives
 * the same answer. Nothing here writes the flag arrays, so they must be filled before testing or
 * drawing.
 */
package app.board.render2;

import app.ads.GameConfig;
import app.board.render.Board;
import app.boosters.BoosterUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class WallOverlay extends Actor {

    public final boolean[][] horizontalWalls = new boolean[GameConfig.COLUMNS - 1][GameConfig.ROWS];
    public final boolean[][] verticalWalls = new boolean[GameConfig.COLUMNS][GameConfig.ROWS - 1];

    public boolean isPathOpen(int x1, int y1, int x2, int y2) {

        if (!Board.isAdjacent(x1, y1, x2, y2)) return false;

        if (x1 != x2) {

            // The cells differ in x, so the shared edge is the one after the smaller column: (2,3)
            // and (3,3) test horizontalWalls[2][3].
            if (horizontalWalls[Math.min(x1, x2)][y1])
                return false;

        } else {

            if (verticalWalls[x1][Math.min(y1, y2)])
                return false;

        }

        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Saved here and restored at the end, so the tint set below does not carry into later
        // draws on the same batch.
        float alpha = batch.getPackedColor();

        batch.setColor(1, 1, 1, parentAlpha);

        float x;
        float y;

        for (int i = 0; i < GameConfig.COLUMNS - 1; i++) {
            for (int _x = 0; _x < GameConfig.ROWS; _x++) {

                if (horizontalWalls[i][_x]) {
                    // The strip is centred on the left border of column i + 1, which is the edge
                    // between columns i and i + 1.
                    x = Board.left(i + 1) - BoosterUtils.starParticle.getRegionWidth() / 2;
                    y = Board.top(_x) - BoosterUtils.trailParticle.getRegionHeight() / 2;
                    batch.draw(BoosterUtils.starParticle, x, y, BoosterUtils.starParticle.getRegionWidth(), Board.TILE_SIZE + BoosterUtils.trailParticle.getRegionHeight());
                }
            }
        }

        for (int i = 0; i < GameConfig.COLUMNS - 1; i++) {
            for (int _x = GameConfig.ROWS - 1; _x >= 0; _x--) {

                if (verticalWalls[_x][i]) {
                    x = Board.left(_x) - BoosterUtils.starParticle.getRegionWidth() / 2;
                    y = Board.top(i + 1) - BoosterUtils.trailParticle.getRegionHeight() / 2;
                    batch.draw(BoosterUtils.trailParticle, x, y, Board.TILE_SIZE + BoosterUtils.starParticle.getRegionWidth(), BoosterUtils.trailParticle.getRegionHeight());
                }

            }

        }

        batch.setPackedColor(alpha);
    }

    public boolean canSwap(int x1, int y1, int x2, int y2) {
        return isPathOpen(x1, y1, x2, y2);
    }

}
