package app.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;

/**
 * Renders what drawContent() draws into an offscreen frame buffer of pixelWidth x pixelHeight
 * pixels, so that a panel can be drawn later from the buffer's texture. The frame buffer is made
 * on the first render; a subclass that changes the size drops the old one with dispose().
 */
public abstract class OffscreenBuffer {
    public FrameBuffer frameBuffer;
    public int pixelWidth;
    public int pixelHeight;
    private final Matrix4 bufferProjection = new Matrix4();
    private final Matrix4 savedProjection = new Matrix4();

    public OffscreenBuffer() {
    }

    public OffscreenBuffer(int pixelWidth, int pixelHeight) {
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }

    /**
     * Draws the content with getBatch(), in buffer pixels from (0, 0); the batch is begun.
     */
    public abstract void drawContent();

    public abstract Batch getBatch();

    /**
     * Clears the buffer, draws the content into it and returns it; the batch's projection and
     * drawing state are as before afterwards.
     */
    public FrameBuffer render() {
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Math.max(1, pixelWidth), Math.max(1, pixelHeight), false);
        }
        Batch batch = getBatch();
        boolean drawing = batch.isDrawing();
        if (drawing) {
            batch.end();
        }
        savedProjection.set(batch.getProjectionMatrix());
        frameBuffer.begin();
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(bufferProjection.setToOrtho2D(0f, 0f, pixelWidth, pixelHeight));
        batch.begin();
        drawContent();
        batch.end();
        frameBuffer.end();
        batch.setProjectionMatrix(savedProjection);
        if (drawing) {
            batch.begin();
        }
        return frameBuffer;
    }

    public void dispose() {
        if (frameBuffer != null) {
            frameBuffer.dispose();
            frameBuffer = null;
        }
    }
}
