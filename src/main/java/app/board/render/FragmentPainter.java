/*
 * Draws something as two layers, top and bottom, each given a batch and parent alpha.
 */
package app.board.render;

import com.badlogic.gdx.graphics.g2d.Batch;

public interface FragmentPainter {
    void drawTop(Batch batch, float parentAlpha);
    void drawBottom(Batch batch, float parentAlpha);
}
