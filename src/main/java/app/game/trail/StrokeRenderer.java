/*
 * Draws a textured ribbon along a libGDX path as ImmediateModeRenderer20 triangle strips. setPath
 * samples the path into points, either once or again on every draw. draw walks those samples and
 * calls drawSegment for each one, which emits a vertex pair offset across the path by the
 * subclass's getWidth and getAlpha at that progress, placed by the chosen Alignment. Unless
 * skipBlend is set, draw ends the caller's Batch, sets GL blending and binds the region's texture
 * around the strips, then begins the Batch again.
 */
package app.game.trail;

import android.opengl.GLES20;

import app.ads.GameApp;
import app.runtime.GameRuntime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

public abstract class StrokeRenderer {
    /**
     * Multiplied into every vertex colour; its alpha is also multiplied by getAlpha and by the
     * alpha passed to draw.
     */
    public Color tint = Color.WHITE;
    public com.badlogic.gdx.math.Path<Vector2> path;
    public int segmentCount;
    /**
     * Scratch vector that drawSegment reuses for the scaled perpendicular; inside draw the Matrix4
     * parameter of the same name hides it.
     */
    public Vector2 transform = new Vector2();
    public Vector2 startPoint = new Vector2();
    public Vector2 endPoint = new Vector2();
    public Matrix4 matrix = new Matrix4();
    /**
     * Read from the app instance when the object is built, so that instance must already exist.
     */
    public ImmediateModeRenderer20 batch = GameApp.instance.renderer;
    public Alignment alignment = Alignment.Gradient;
    /**
     * When false, draw samples the path again on each call, so a path that changes between frames
     * is followed.
     */
    public boolean precomputed;
    public float[] points;
    public boolean skipBlend;
    public boolean additive;
    /**
     * originX and originY are added to every emitted vertex, shifting the whole stroke.
     */
    public float originX;
    public float originY;

    /**
     * points holds segmentCount + 1 (x, y) samples taken at i / segmentCount; 4 segments give 10
     * floats at 0, 0.25, 0.5, 0.75 and 1. The array is reallocated only when segmentCount changes.
     * With precompute false, draw takes the samples again on every call.
     */
    public void setPath(com.badlogic.gdx.math.Path<Vector2> path, int segmentCount, boolean precompute) {
        this.path = path;
        // segmentCount starts at 0, so the first call with a positive count always allocates
        // points.
        if (this.segmentCount != segmentCount) {
            this.segmentCount = segmentCount;
            points = new float[(segmentCount + 1) * 2];
        }

        precomputed = precompute;
        if (precompute) {
            float step = 1.0F / (float) this.segmentCount;
            Vector2 point = new Vector2();

            for (int i = 0; i <= this.segmentCount; ++i) {
                this.path.valueAt(point, (float) i * step);
                points[i * 2] = point.x;
                points[i * 2 + 1] = point.y;
            }
        }

    }

    /**
     * Emits two strip vertices, both anchored at the start point (ax, ay). The direction from end
     * to start is normalised, turned to (-y, x), and scaled by half the width at this progress and
     * by direction (1 or -1); Alignment then places the pair along that perpendicular. For
     * a=(0,0), b=(10,0) and width 4, a-b normalises to (-1,0), turns to (0,-1) and scales to
     * (0,-2), so Gradient puts vertices at (0,-2) and (0,0).
     */
    public final void drawSegment(float progress, float ax, float ay, float bx, float by, int direction, float alpha) {
        startPoint.x = ax;
        startPoint.y = ay;
        endPoint.x = bx;
        endPoint.y = by;
        transform.set(startPoint);
        transform.sub(endPoint);
        transform.nor();
        // Rotate to the perpendicular of the segment
        float rx = -transform.y;
        float ry = transform.x;
        transform.x = rx;
        transform.y = ry;
        transform.scl(getWidth(progress) / 2.0F);
        transform.scl(direction);
        batch.color(tint.r, tint.g, tint.b, getAlpha(progress) * tint.a * alpha);
        alignment.drawStart(batch, getRegion(), originX + startPoint.x, originY + startPoint.y, transform);
        // Set again because ImmediateModeRenderer20 stores the current colour with the next vertex
        // it writes, so each vertex needs its own call.
        batch.color(tint.r, tint.g, tint.b, getAlpha(progress) * tint.a * alpha);
        alignment.drawEnd(batch, getRegion(), originX + startPoint.x, originY + startPoint.y, transform);
    }

    /**
     * Each of the segmentCount segments gives the vertex pair at its start, and one closing pair
     * is added at the last sample. The closing pair reads points.length - 4, so setPath must have
     * run with segmentCount of at least 1.
     */
    public void draw(Batch batch, Matrix4 transform, float alpha) {
        if (!this.precomputed) {
            float step = 1.0F / (float) segmentCount;
            Vector2 point = new Vector2();

            for (int i = 0; i <= segmentCount; ++i) {
                path.valueAt(point, (float) i * step);
                points[i * 2] = point.x;
                points[i * 2 + 1] = point.y;
            }
        }

        // With skipBlend set, the caller's Batch is left as it is and no blend state or texture
        // binding is changed here.
        if (!this.skipBlend) {
            batch.end();
            GameRuntime.gl.glEnable(GLES20.GL_BLEND);
            if (additive) {
                // Additive: the colour is scaled by source alpha and added to what is already
                // drawn, so overlapping strokes brighten.
                GameRuntime.gl.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            } else {
                GameRuntime.gl.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }

            getRegion().getTexture().bind();
        }

        this.batch.begin(transform, GLES20.GL_TRIANGLE_STRIP);
        for (int j = 0; j < segmentCount; ++j) {
            // progress runs 0, 1/n, ..., (n-1)/n across the loop; the closing pair uses 1.
            float progress = (float) j / (float) segmentCount;
            this.drawSegment(progress, points[j * 2], points[j * 2 + 1], points[(j + 1) * 2], points[(j + 1) * 2 + 1], 1, alpha);
        }

        // The closing pair is anchored at the last sample and measured back toward the one before
        // it. Swapping the points flips the perpendicular, so direction -1 flips it back and keeps
        // the pair on the same side as the loop's pairs.
        this.drawSegment(1.0F, points[points.length - 2], points[points.length - 1], points[points.length - 4], points[points.length - 3], -1, alpha);


        this.batch.end();
        // Only Gradient repeats. Its pairs run from the edge (factor 1) to the path (factor 0) on
        // one side, so a second strip with every direction flipped covers the other half.
        if (alignment.repeats) {
            this.batch.begin(transform, GLES20.GL_TRIANGLE_STRIP);

            for (int j = 0; j < segmentCount; ++j) {
                float progress = (float) j / (float) segmentCount;
                drawSegment(progress, points[j * 2], points[j * 2 + 1], points[(j + 1) * 2], points[(j + 1) * 2 + 1], -1, alpha);
            }

            drawSegment(1.0F, points[points.length - 2], points[points.length - 1], points[points.length - 4], points[points.length - 3], 1, alpha);
            this.batch.end();
        }

        if (!skipBlend) {
            GameRuntime.gl.glDisable(GLES20.GL_BLEND);
            // Begins the caller's Batch again, since it was ended on entry.
            batch.begin();
        }
    }

    public abstract float getWidth(float progress);
    public abstract float getAlpha(float progress);
    public abstract TextureRegion getRegion();

    /**
     * Each constant spans exactly one perpendicular length, half of getWidth: startV and endV are
     * the factors for the first and second vertex, and they differ by 1 in every case.
     * CircleCenterAlign's 0.5 and -0.5 centre the pair on the path, while CircleLeftAlign's 1 and
     * 0 put it wholly on one side.
     */
    public enum Alignment {
        Gradient(0.0f, 1.0f, 1.0f, 0.0f, true),
        CircleLeftAlign(0.0f, 1.0f, 1.0f, 0.0f, false),
        CircleRightAlign(0.0f, 1.0f, 0.0f, -1.0f, false),
        CircleCenterAlign(0.0f, 1.0f, 0.5f, -0.5f, false),
        CircleLeftQuarterAlign(0.0f, 1.0f, 0.75f, -0.25f, false),
        CircleRightQuarterAlign(0.0f, 1.0f, 0.25f, -0.75f, false);

        public float startU;
        public float endU;
        public float startV;
        public float endV;
        public boolean repeats;
        /** The same values as startV and endV. */
        public float startOffset;
        public float endOffset;

        Alignment(float startU, float endU, float startV, float endV, boolean repeats) {
            this.startU = startU;
            this.endU = endU;
            this.startV = startV;
            this.endV = endV;
            this.repeats = repeats;
            this.startOffset = startV;
            this.endOffset = endV;
        }

        public void drawStart(ImmediateModeRenderer20 batch, TextureRegion region, float x, float y, Vector2 perpendicular) {
            // v stays at the middle of the region's v range, so only u varies across the stroke;
            // startU 0 and endU 1 map to the region's two u edges.
            batch.texCoord(region.getU() + (region.getU2() - region.getU()) * this.startU, region.getV() + (region.getV2() - region.getV()) * 0.5f);
            batch.vertex(x + perpendicular.x * this.startV, y + perpendicular.y * this.startV, 0.0f);
        }

        public void drawEnd(ImmediateModeRenderer20 batch, TextureRegion region, float x, float y, Vector2 perpendicular) {
            batch.texCoord(region.getU() + (region.getU2() - region.getU()) * this.endU, region.getV() + (region.getV2() - region.getV()) * 0.5f);
            batch.vertex(x + perpendicular.x * this.endV, y + perpendicular.y * this.endV, 0.0f);
        }
    }
}
