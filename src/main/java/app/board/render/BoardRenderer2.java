/*
 * Renders a board's cell layout into an off-screen frame buffer and then shows that image as a
 * scene2d actor. renderBoard binds the static frame buffer shapes and works in base units
 * multiplied by zoom. It first fills every present cell, plus thin strips along edges that face
 * missing cells. It then stamps border and rounded corner textures through the shared shader
 * batch: outer corners on present cells, and inner corners on empty cells at concave spots. The
 * finished colour texture goes into the static highlight region, which draw stretches over the
 * board with a margin on every side. shapes, projectionMatrix and highlight are shared statics
 * that must be set before either method runs.
 */
package app.board.render;

import android.opengl.GLES20;

import app.ads.GameApp;
import app.ads.GameConfig;
import game.board.GameBoardStage;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.runtime.GameRuntime;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Matrix4;

public class BoardRenderer2 extends Actor {

    /**
     * renderBoard asks hasCell about each cell and its eight neighbours, so it is also queried for
     * indices from -1 up to COLUMNS or ROWS, just outside the grid.
     */
    public final GameBoardStage board;

    /**
     * These are drawn with blending off, so their alpha is written straight into the buffer.
     * Checker cells get borderColor written over fillColor and end at 0.95 alpha instead of 0.85.
     */
    public static Color fillColor = new Color(64 / 255f, 64 / 255f, 142 / 255f, 0.85f);
    public static Color borderColor = new Color(64 / 255f, 64 / 255f, 142 / 255f, 0.95f);

    /**
     * While true, draw skips the board image; renderBoard clears it as its first step.
     */
    public boolean needsRedraw;

    public BoardRenderer2(GameBoardStage board) {
        this.board = board;
    }

    /**
     * Receives the frame buffer's colour texture in renderBoard and is what draw puts on screen.
     * It must be non-null before draw runs, because draw reads its texture first.
     */
    public static TextureRegion highlight;

    public static float baseSize = 480.0f;
    /**
     * Static initialisers run once at class load, in order. imageScale, cellSize and the two
     * ratios below keep the values of baseSize, inset and cornerSize from that moment and do not
     * follow later assignments to those public fields. imageScale converts the 480 base units to
     * stage units; a BOARD_SIZE of 720 gives 1.5.
     */
    public static float imageScale = GameConfig.BOARD_SIZE / baseSize;
    /**
     * Width of one column in base units. With COLUMNS = 8 it is 480 / 8 = 60, and cellToX(3) is
     * then 180.
     */
    public static float cellSize = baseSize / GameConfig.COLUMNS;

    /**
     * Width of the filled strip drawn outside an exposed cell edge. Together with cornerSize it
     * makes the 9-unit margin that draw adds on every side.
     */
    public static float inset = 5;
    public static float cornerSize = 4.0f;

    /**
     * Every base-unit position is multiplied by zoom, so the 480-unit board spans 960 buffer
     * pixels. Regions drawn through drawRegion keep their own pixel size.
     */
    public static float zoom = 2.0f;
    /**
     * Fraction of an outer corner piece that is kept when it is cut to cover only half a side:
     * (inset + cornerSize + cellSize / 2) / (inset + cornerSize + cellSize). With cellSize 60 that
     * is 39 / 69, about 0.565.
     */
    public static float curveRatio = (inset + cornerSize + cellSize / 2) / (inset + cornerSize + cellSize);
    /**
     * The same cut for inner corners: (cellSize / 2 - inset) / (cellSize - inset). With cellSize
     * 60 that gives 25 / 55, about 0.455.
     */
    public static float altCurveRatio = (cellSize / 2 - inset) / (cellSize - inset);

    /**
     * Its colour texture becomes highlight, so the buffer must stay alive for as long as highlight
     * is drawn.
     */
    public static FrameBuffer shapes;
    /**
     * Applied to both the shape renderer and the shader batch in renderBoard, so filled rectangles
     * and textures share one coordinate space.
     */
    public static Matrix4 projectionMatrix;
    public static boolean dirty;

    // The same sizes under the names the splash screen reads (never written), and the buffer,
    // projection and flag it creates; it sets shapes and projectionMatrix to the same objects.
    public static float boardSize = baseSize;
    /**
     * These are copied at class load, so later changes to inset, cornerSize or zoom are not
     * reflected here.
     */
    public static float innerMargin = inset;
    public static float outerMargin = cornerSize;
    public static float scale = zoom;
    public static FrameBuffer frameBuffer;
    public static Matrix4 bufferProjection;
    public static boolean buffersCreated;

    /**
     * The position is scaled by zoom, but the size is the region's own pixel size. The shader
     * batch must already be between begin and end, as it is in renderBoard's second pass.
     */
    public static void drawRegion(TextureRegion tr, float x, float y) {
        GameApp.instance.shaderBatch.draw(tr, x * zoom, y * zoom, tr.getRegionWidth(), tr.getRegionHeight());
    }

    /**
     * Left edge of column i in unzoomed base units; cellToX(i + 1) is the cell's opposite edge.
     */
    public static float cellToX(int i) {
        return i * cellSize;
    }

    /**
     * Row counterpart of cellToX; cellToY(j + 1) is the row's far edge.
     */
    public static float cellToY(int j) {
        return j * cellSize;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws nothing until renderBoard has given highlight a texture, and nothing while
        // needsRedraw is set.
        if (highlight.getTexture() != null && !needsRedraw) {
            // The batch colour is saved here and restored below, so the white tint does not carry
            // over to actors drawn after this one.
            float color = batch.getPackedColor();

            // White with parentAlpha shows the buffer's own colours, faded only by the parent's
            // alpha; this actor's own colour is not applied.
            batch.setColor(1f, 1f, 1f, parentAlpha);

            // The image covers the board plus inset + cornerSize on each side, in stage units.
            // With BOARD_SIZE 480 (imageScale 1) it is 480 + 2 * 9 = 498 wide and starts at -9 on
            // both axes.
            float adjustedSize = GameConfig.BOARD_SIZE + imageScale * 2 * (inset + cornerSize);
            float x = -imageScale * (inset + cornerSize);
            float y = -imageScale * (inset + cornerSize);
            batch.draw(highlight, x, y, adjustedSize, adjustedSize);

            batch.setPackedColor(color);
        }
    }

    public void renderBoard() {
        needsRedraw = false;

        // Everything until shapes.end() is drawn into the frame buffer instead of the screen.
        shapes.begin();
        //in the beginning of the frame clear the screen

        Gdx.gl.glClearColor(0, 0, 0, 0);
        // Clearing to alpha 0 leaves everything outside the cells and their borders transparent in
        // the final image.
        Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // With blending off, each rectangle writes its colour and alpha directly, so overlapping
        // fills replace each other instead of stacking alpha.
        Gdx.gl.glDisable(GLES20.GL_BLEND);

        //fill the cells of the level and their inset borders into the frame buffer

        ShapeRenderer renderer = GameApp.instance.shapeRenderer;

        renderer.setProjectionMatrix(projectionMatrix);
        renderer.begin(ShapeRenderer.ShapeType.Filled);

        Color color = getColor();
        renderer.setColor(color.r, color.g, color.b, color.a);

        for (int i = 0; i < GameConfig.COLUMNS; i++) {
            for (int j = 0; j < GameConfig.ROWS; j++) {

                // Only present cells get a fill and strips; empty cells are handled in the texture
                // pass.
                if (board.hasCell(i, j)) {

                    renderer.setColor(fillColor.r, fillColor.g, fillColor.b, fillColor.a);
                    renderer.rect(cellToX(i) * zoom, cellToY(j) * zoom, cellSize * zoom, cellSize * zoom);

                    // Checker cells, where i and j share parity, are filled again with
                    // borderColor, which replaces the first fill because blending is off.
                    if (PropAtlas.isAlternating(i, j)) {
                        renderer.setColor(borderColor.r, borderColor.g, borderColor.b, borderColor.a);
                        renderer.rect(cellToX(i) * zoom, cellToY(j) * zoom, cellSize * zoom, cellSize * zoom);
                    }

                    // Switches back to fillColor so the edge strips match plain cells, whatever
                    // colour the checker fill used.
                    renderer.setColor(fillColor.r, fillColor.g, fillColor.b, fillColor.a);

                    // These flags record which edge strips were drawn, so the corner squares below
                    // only fill a corner where both adjoining strips exist.
                    boolean right = false, top = false, left = false, bottom = false;

                    // The edge toward row j - 1 is exposed, so an inset-thick strip is drawn
                    // outside it. When cell (i - 1, j - 1) exists, the strip starts inset further
                    // along, leaving out the square that neighbour's own strip along column i
                    // already fills.
                    if (!board.hasCell(i, j - 1)) {
                        if (board.hasCell(i - 1, j - 1)) {
                            renderer.rect((cellToX(i) + inset) * zoom, (cellToY(j) - inset) * zoom, (cellSize - inset) * zoom, inset * zoom);
                        } else {
                            renderer.rect(cellToX(i) * zoom, (cellToY(j) - inset) * zoom, cellSize * zoom, inset * zoom);
                        }
                        right = true;
                    }

                    // The edge toward column i - 1 is exposed. The strip is shortened by inset at
                    // each end where the diagonal cell on that end exists, because that diagonal's
                    // strip along row j fills the square; with both diagonals present it is
                    // cellSize - 2 * inset long.
                    if (!board.hasCell(i - 1, j)) {
                        if (board.hasCell(i - 1, j + 1)) {
                            if (board.hasCell(i - 1, j - 1)) {
                                renderer.rect((cellToX(i) - inset) * zoom, (cellToY(j) + inset) * zoom, (inset) * zoom, (cellSize - inset * 2) * zoom);
                            } else {
                                renderer.rect((cellToX(i) - inset) * zoom, cellToY(j) * zoom, (inset) * zoom, (cellSize - inset) * zoom);
                            }
                        } else if (board.hasCell(i - 1, j - 1)) {
                            renderer.rect((cellToX(i) - inset) * zoom, (cellToY(j) + inset) * zoom, (inset) * zoom, (cellSize - inset) * zoom);
                        } else {
                            renderer.rect((cellToX(i) - inset) * zoom, cellToY(j) * zoom, (inset) * zoom, cellSize * zoom);
                        }
                        bottom = true;
                    }

                    // The edge toward row j + 1 is exposed. The strip is trimmed at its start by
                    // inset when (i - 1, j + 1) exists, for the same reason as the strip toward j
                    // - 1.
                    if (!board.hasCell(i, j + 1)) {
                        if (board.hasCell(i - 1, j + 1)) {
                            renderer.rect((cellToX(i) + inset) * zoom, cellToY(j + 1) * zoom, (cellSize - inset) * zoom, (inset) * zoom);
                        } else {
                            renderer.rect(cellToX(i) * zoom, cellToY(j + 1) * zoom, cellSize * zoom, (inset) * zoom);
                        }
                        left = true;
                    }

                    // The edge toward column i + 1 always gets a full-length strip; the trimmed
                    // strips above leave room for exactly these.
                    if (!board.hasCell(i + 1, j)) {
                        renderer.rect(cellToX(i + 1) * zoom, cellToY(j) * zoom, inset * zoom, cellSize * zoom);
                        top = true;
                    }

                    // Where a diagonal is empty and both strips meeting at that corner were drawn,
                    // an inset-by-inset square closes the gap between their ends.
                    if (!board.hasCell(i - 1, j - 1)) {
                        if (bottom && right) {
                            renderer.rect((cellToX(i) - inset) * zoom, (cellToY(j) - inset) * zoom, (inset) * zoom, (inset) * zoom);
                        }
                    }

                    if (!board.hasCell(i - 1, j + 1)) {
                        if (bottom && left) {
                            renderer.rect((cellToX(i) - inset) * zoom, cellToY(j + 1) * zoom, (inset) * zoom, (inset) * zoom);
                        }
                    }

                    if (!board.hasCell(i + 1, j + 1)) {
                        if (top && left) {
                            renderer.rect(cellToX(i + 1) * zoom, cellToY(j + 1) * zoom, (inset) * zoom, (inset) * zoom);
                        }
                    }

                    if (!board.hasCell(i + 1, j - 1)) {
                        if (top && right) {
                            renderer.rect(cellToX(i + 1) * zoom, (cellToY(j) - inset) * zoom, (inset) * zoom, (inset) * zoom);
                        }
                    }
                }
            }
        }

        renderer.end();

        // The texture pass uses the same projection, so textures line up with the filled
        // rectangles.
        GameApp.instance.shaderBatch.setProjectionMatrix(projectionMatrix);

        GameApp.instance.shaderBatch.begin();

        for (int i = 0; i < GameConfig.COLUMNS; i++) {
            for (int j = 0; j < GameConfig.ROWS; j++) {

                // All eight neighbours are read up front; at the grid edges some of these
                // positions lie outside the grid.
                boolean self = board.hasCell(i, j);

                boolean left_bottom = board.hasCell(i - 1, j - 1);
                boolean left = board.hasCell(i - 1, j);
                boolean left_top = board.hasCell(i - 1, j + 1);
                boolean top = board.hasCell(i, j + 1);
                boolean right_top = board.hasCell(i + 1, j + 1);
                boolean right = board.hasCell(i + 1, j);
                boolean right_bottom = board.hasCell(i + 1, j - 1);
                boolean bottom = board.hasCell(i, j - 1);

                if (self) {

                    //outer border pieces around a filled cell; empty cells get inner corners below

                    if (!left_top && !left_bottom && !left && bottom && top) {
                        // A straight border is drawn on the i - 1 side only where that whole side
                        // is empty and cells continue toward j - 1 and j + 1; the corner pieces
                        // handle the ends of such a run.
                        drawRegion(GameRuntime.borderVertical, cellToX(i) - inset - cornerSize, cellToY(j));
                    }

                    if (!left_top && !left && !top) {
                        // The corner region is copied because the cuts below change its UVs, which
                        // would otherwise alter the shared GameRuntime region for every later use.
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerLeftTopOut);
                        float x = cellToX(i) - cornerSize - inset;
                        float y = cellToY(j);

                        // When the edge toward j - 1 does not run on straight (the diagonal is
                        // present, or no cell is there), the piece is cut to curveRatio of its
                        // height and moved half a cell, so it covers only half the side.
                        if (left_bottom || !bottom) {
                            corner.setV2(corner.getV() + curveRatio * (corner.getV2() - corner.getV()));
                            y += cellSize / 2;
                        }

                        // The piece is likewise cut to curveRatio of its width when the edge
                        // toward i + 1 does not run on. With the 0.565 example, a piece 138 pixels
                        // wide keeps 78.
                        if (right_top || !right) {
                            corner.setU2(corner.getU() + curveRatio * (corner.getU2() - corner.getU()));
                        }

                        drawRegion(corner, x, y);
                    }

                    if (!left_top && !top && !right_top && left && right) {
                        drawRegion(GameRuntime.borderHorizontal, cellToX(i), cellToY(j + 1) + inset);
                    }

                    if (!right_top && !right && !top) {
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerRightTopOut);
                        float y = cellToY(j);
                        float x = cellToX(i);

                        // Here the width cut moves U instead of U2, keeping the part of the
                        // texture nearest this corner, and the piece shifts half a cell with it.
                        if (left_top || !left) {
                            corner.setU(corner.getU2() - curveRatio * (corner.getU2() - corner.getU()));
                            x += cellSize / 2;
                        }

                        if (right_bottom || !bottom) {
                            corner.setV2(corner.getV2() - (1 - curveRatio) * (corner.getV2() - corner.getV()));
                            y += cellSize / 2;
                        }

                        drawRegion(corner, x, y);
                    }

                    if (!right_top && !right && !right_bottom && self && top && bottom) {
                        drawRegion(GameRuntime.borderVertical, cellToX(i + 1) + inset, cellToY(j));
                    }

                    // This outer corner sits inset + cornerSize outside the cell edge. Each cut
                    // drops the first 1 - curveRatio of the height or width, keeping curveRatio of
                    // it.
                    if (!right_bottom && !right && !bottom) {
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerRightBottomOut);
                        float y = cellToY(j) - cornerSize - inset;
                        float x = cellToX(i);

                        if (right_top || !top) {
                            corner.setV(corner.getV() + (1 - curveRatio) * (corner.getV2() - corner.getV()));
                        }

                        if (left_bottom || !left) {
                            corner.setU(corner.getU() + (1 - curveRatio) * (corner.getU2() - corner.getU()));
                            x += cellSize / 2;
                        }

                        drawRegion(corner, x, y);
                    }

                    if (!left_bottom && !bottom && !right_bottom && left && right) {
                        // The straight border along the j - 1 side sits inset + cornerSize outside
                        // the cell and is drawn only where the edge continues on both sides.
                        drawRegion(GameRuntime.borderHorizontal, cellToX(i), cellToY(j) - (cornerSize + inset));
                    }

                    if (!left_bottom && !left && !bottom) {
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerLeftBottomOut);
                        float y = cellToY(j) - inset - cornerSize;
                        float x = cellToX(i) - inset - cornerSize;

                        if (left_top || !top) {
                            corner.setV(corner.getV() + (1 - curveRatio) * (corner.getV2() - corner.getV()));
                        }

                        if (right_bottom || !right) {
                            corner.setU2(corner.getU() + curveRatio * (corner.getU2() - corner.getU()));
                        }

                        drawRegion(corner, x, y);
                    }

                } else {
                    // An empty cell with present neighbours on two adjoining sides forms a concave
                    // corner. It gets an inner corner piece, cut by altCurveRatio instead of
                    // curveRatio.
                    if (left && top) {
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerLeftTopIn);
                        float y = cellToY(j);
                        float x = cellToX(i) + inset;

                        // The half-cell cut applies when the neighbour toward j - 1 is present or
                        // the diagonal toward (i - 1, j - 1) is empty.
                        if (bottom || !left_bottom) {
                            corner.setV2(corner.getV() + altCurveRatio * (corner.getV2() - corner.getV()));
                            y += cellSize / 2;
                        }

                        if (right || !right_top) {
                            corner.setU2(corner.getU() + altCurveRatio * (corner.getU2() - corner.getU()));
                        }

                        drawRegion(corner, x, y);
                    }

                    if (top && right) {
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerRightTopIn);
                        float y = cellToY(j);
                        float x = cellToX(i);

                        if (bottom || !right_bottom) {
                            corner.setV2(corner.getV2() - (1 - altCurveRatio) * (corner.getV2() - corner.getV()));
                            y += cellSize / 2;
                        }

                        if (left || !left_top) {
                            corner.setU(corner.getU() + (1 - altCurveRatio) * (corner.getU2() - corner.getU()));
                            x += cellSize / 2;
                        }

                        drawRegion(corner, x, y);
                    }

                    // Inner corners on the j - 1 side sit inset inward from the cell edge,
                    // matching the strip drawn by the present neighbours.
                    if (bottom && right) {
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerRightBottomIn);
                        float y = cellToY(j) + inset;
                        float x = cellToX(i);

                        if (left || !left_bottom) {
                            corner.setU(corner.getU() + (1 - altCurveRatio) * (corner.getU2() - corner.getU()));
                            x += cellSize / 2;
                        }

                        if (top || !right_top) {
                            corner.setV(corner.getV() + (1 - altCurveRatio) * (corner.getV2() - corner.getV()));
                        }

                        drawRegion(corner, x, y);
                    }

                    if (bottom && left) {
                        TextureRegion corner = new TextureRegion(GameRuntime.cornerLeftBottomIn);
                        float y = cellToY(j) + inset;
                        float x = cellToX(i) + inset;

                        if (right || !right_bottom) {
                            corner.setU2(corner.getU2() - (1 - altCurveRatio) * (corner.getU2() - corner.getU()));
                        }

                        if (top || !left_top) {
                            corner.setV(corner.getV() + (1 - altCurveRatio) * (corner.getV2() - corner.getV()));
                        }

                        drawRegion(corner, x, y);
                    }
                }
            }
        }

        // The batch must end before shapes.end(), so its queued sprites are flushed into the frame
        // buffer and not onto the screen.
        GameApp.instance.shaderBatch.end();

        shapes.end();

        // setRegion resets the region to the whole texture, so the flip has to follow every time.
        // Frame-buffer textures are stored upside down relative to texture coordinates.
        highlight.setRegion(shapes.getColorBufferTexture());
        highlight.flip(false, true);
    }

    /**
     * Called once a level's cells and walls are set: rebuilds the board image for them.
     */
    public void dispose() {
        renderBoard();
    }
}
