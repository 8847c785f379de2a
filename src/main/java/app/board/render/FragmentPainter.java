package app.board.render;

import b.b.a.p.q.Batch;

/**
 * Drawing split into a top pass and a bottom pass.
 */
public interface FragmentPainter {
    void drawTop(Batch batch, float parentAlpha);
    void drawBottom(Batch batch, float parentAlpha);
}
