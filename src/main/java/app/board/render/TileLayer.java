/*
 * Group that paints every tile's state beneath its child actors, using an opaque white tint that
 * is restored afterwards.
 */
package app.board.render;

import app.ads.GameConfig;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TileLayer extends Group {
    public final Board board;

    public TileLayer(Board board) {
        this.board = board;
        setTransform(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float packedColor = batch.getPackedColor();
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        for (int i = 0; i < GameConfig.ROWS; ++i) {
            for (int j = 0; j < GameConfig.COLUMNS; ++j) {
                // A tile's state is skipped only while its gem is moving and the gem's y is at or
                // below the tile's top.
                if (this.board.tileAt(i, j).gem == null || !this.board.tileAt(i, j).gem.moving || this.board.tileAt(i, j).gem.getY() > this.board.tileAt(i, j).getTop()) {
                    this.board.tileAt(i, j).drawState(batch, parentAlpha);
                }
            }
        }
        batch.setPackedColor(packedColor);
        super.draw(batch, parentAlpha);
    }
}
