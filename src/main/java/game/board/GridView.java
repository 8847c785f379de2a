package game.board;

import app.ads.GameConfig;
import app.board.render.Board;
import app.boosters.BoosterUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import game.board2.SlotGrid;

/**
 * Keeps where new gems fall into each column: counts[col] of the board is the row of the
 * column's top open cell, and the column's slot line (elapsed) is that cell's top edge, from
 * where a new gem fades in while it falls. Where a column starts below the top row of the board
 * the fall position is marked above that cell.
 */
public class GridView extends Actor {
    public final Board grid;

    public GridView(Board grid) {
        this.grid = grid;
        setTouchable(Touchable.disabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        SlotGrid columns = grid.game.columns;
        for (int col = 0; col < GameConfig.COLUMNS; col++) {
            int top = topRow(col);
            grid.counts[col] = Math.max(top, 0);
            if (columns != null && columns.slots[col] != null) {
                columns.slots[col].elapsed = Board.top(top + 1);
            }
        }
    }

    /**
     * The highest open row of the column, or -1 when the column has none.
     */
    public int topRow(int col) {
        int top = -1;
        for (int row = 0; row < GameConfig.ROWS; row++) {
            if (grid.isOpen(col, row)) {
                top = row;
            }
        }
        return top;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        TextureRegion region = BoosterUtils.sparkParticle;
        if (region == null) {
            return;
        }
        Color color = getColor();
        float previous = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        for (int col = 0; col < GameConfig.COLUMNS; col++) {
            int top = topRow(col);
            if (top >= 0 && top < GameConfig.ROWS - 1) {
                batch.draw(region, Board.left(col), Board.top(top + 1), Board.TILE_SIZE, Board.TILE_SIZE / 2f);
            }
        }
        batch.setPackedColor(previous);
    }
}
