/*
 * Draws the board layer that sits under the board's child actors. It first paints the state of
 * each tile whose gem is moving and has fallen to or below that tile's top, then draws the
 * children over it. Transform is off, so children draw without a pushed matrix.
 */
package app.board.render;

import app.ads.GameConfig;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BoardRenderer extends Group {
  public final Board board;

  public BoardRenderer(Board board) {
    this.board = board;
    this.setTransform(false);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    float packedColor = batch.getPackedColor();
    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

    // Tiles whose falling gem has reached them draw their state on top.
    for(int column = 0; column < GameConfig.columnCount; ++column) {
      for(int row = 0; row < GameConfig.rowCount; ++row) {
        if (this.board.tileAt(column, row).gem != null && this.board.tileAt(column, row).gem.moving && this.board.tileAt(column, row).gem.getY() <= this.board.tileAt(column, row).getTop()) {
          this.board.tileAt(column, row).drawState(batch, parentAlpha);
        }
      }
    }

    // Puts back the color saved on entry. The tile pass forced opaque white, and the children must
    // draw with the caller's color.
    batch.setPackedColor(packedColor);
    super.draw(batch, parentAlpha);
  }
}
