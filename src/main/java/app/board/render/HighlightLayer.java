/*
 * Actor drawn over the board that draws the active flight sprite of every cell whose tileBits
 * count as an item anchor, at half opacity.
 */
package app.board.render;

import app.ads.GameConfig;
import app.runtime.GameRuntime;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.board.GameBoardStage;

public class HighlightLayer extends Actor {
    public final GameBoardStage game;

    public HighlightLayer(GameBoardStage game) {
        this.game = game;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        for (int i = 0; i < GameConfig.ROWS; ++i) {
            for (int j = 0; j < GameConfig.COLUMNS; ++j) {
                if (!GameRuntime.isItemAnchor(this.game.getCell(i, j).tileBits)) continue;
                Tile.ItemFlight motion = this.game.getCell(i, j).flight;
                if (!motion.active || motion.sprite == null) continue;
                // The batch colour is saved and restored around each draw, so the 0.5 alpha tint
                // does not leak into later drawing.
                float packedColor = batch.getPackedColor();
                batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                batch.draw(motion.sprite, motion.x, motion.y, 0.5f, 0.5f, motion.radius, motion.angle, 1.0f, 1.0f, motion.rotation);
                batch.setPackedColor(packedColor);
            }
        }
    }
}
