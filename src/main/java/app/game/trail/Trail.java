/*
 * Builds a ribbon of textured quads behind a point moving in a straight line, drawn with a libGDX
 * Batch. create takes a pooled Trail whose segments hold a zero-area starting quad across the
 * motion. Each update moves origin along the motion, and addPoint appends a quad joining the
 * previous leading edge to a new cross-edge there. Quads live in vertices as a ring of 48 slots of
 * 20 floats (x, y, packed colour, u, v per vertex); head is the newest slot and count the filled
 * ones. segments is the one-quad scratch copied to and from slot offset.
 */
package app.game.trail;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class Trail implements Pool.Poolable {
    public static int segmentLimit;
    public static int minSegments = 1;
    public static int joinMode = 2;
    /** The same values as segmentLimit, minSegments and joinMode: the rows of a segment's vertices. */
    public static int vertexA = segmentLimit;
    public static int vertexB = minSegments;
    public static int vertexC = joinMode;
    public static int capSize = 3;
    public static int defaultCount = 2;
    /**
     * 48 quads × 4 vertices × 5 floats = 960.
     */
    public static int maxFloats = 48 * 4 * 5;
    /**
     * Ring slot that loadSegment and storeSegment use; it is set through setOffset.
     */
    public int offset;
    public int head;
    /**
     * Number of filled slots, from 0 up to 48.
     */
    public int count;
    public TextureRegion region;
    public float[][] segments = new float[4][5];
    /** The same array as segments. */
    public float[][] segment = segments;
    /**
     * top and bottom hold the region's u range, and left and right its v range. Quads use the
     * middle u, with v running from left to right across the width.
     */
    public float top;
    public float bottom;
    public float left;
    public float right;
    /**
     * Unit vector of the motion; update moves origin along it.
     */
    public Vector2 position = new Vector2();
    /**
     * Unit perpendicular to position; each cross-edge lies along it.
     */
    public Vector2 direction = new Vector2();
    public Vector2 origin = new Vector2();
    public float startX;
    public float startY;
    /**
     * Full span of each cross-edge: its ends sit length / 2 either side of its centre.
     */
    public float length;
    // Ring buffer of up to 48 quads, 4 vertices of 5 floats each
    public float[] vertices = new float[maxFloats];
    /**
     * trimLength and fadeLength size the rear and front caps in units of length / 2; a value of 0
     * turns the cap off.
     */
    public float trimLength;
    public float fadeLength;
    /**
     * Scratch quad for the caps, refilled before each draw call that uses it.
     */
    public float[] outline = new float[20];
    public boolean dirty;

    /**
     * The new Trail starts with count 0. segments holds a quad whose edges both run from start -
     * direction·length/2 to start + direction·length/2, so the first addPoint has a previous edge
     * to join. The colour is packed once here and passed on to later quads by addPoint.
     */
    public static Trail create(TextureRegion region, Vector2 start, Vector2 velocity, float length, Color color) {
        // The pool keeps at most 64 free Trails, and freeing one to it runs reset.
        Trail base = Pools.get(Trail.class, 64).obtain();
        base.region = region;
        base.top = region.getU();
        base.bottom = region.getU2();
        base.left = region.getV();
        base.right = region.getV2();
        float x = start.x;
        float y = start.y;
        int n = 0;
        base.head = n;
        base.offset = n;
        base.count = n;
        base.startX = x;
        base.startY = y;
        base.length = length;
        base.origin.x = x;
        base.origin.y = y;
        base.position.set(velocity);
        base.position.nor();
        Vector2 pos = base.direction;
        float f = base.position.y;
        float f2 = base.position.x;
        // A quarter turn of the unit velocity: velocity (3, 0) gives position (1, 0) and direction
        // (0, 1).
        pos.x = -f;
        pos.y = f2;
        base.direction.scl(1.0f);
        // Every quad vertex uses this middle u; the caps put top or bottom on their far edge.
        float mid = (base.bottom - base.top) / 2.0f + base.top;
        float r = color.toFloatBits();
        base.segments[0][0] = x - base.direction.x * length / 2.0f;
        base.segments[0][1] = y - base.direction.y * length / 2.0f;
        base.segments[0][2] = r;
        base.segments[0][3] = mid;
        base.segments[0][4] = base.left;
        base.segments[1][0] = x + base.direction.x * length / 2.0f;
        base.segments[1][1] = y + base.direction.y * length / 2.0f;
        base.segments[1][2] = r;
        base.segments[1][3] = mid;
        base.segments[1][4] = base.right;
        base.segments[2][0] = base.segments[1][0];
        base.segments[2][1] = base.segments[1][1];
        base.segments[2][2] = r;
        base.segments[2][3] = mid;
        base.segments[2][4] = base.right;
        base.segments[3][0] = base.segments[0][0];
        base.segments[3][1] = base.segments[0][1];
        base.segments[3][2] = r;
        base.segments[3][3] = mid;
        base.segments[3][4] = base.left;
        return base;
    }

    /**
     * Copies the 20 floats of slot offset, which start at float offset·20, into segments;
     * storeSegment copies them back.
     */
    public float[][] loadSegment() {
        int offset = this.offset * 4 * 5;
        this.segments[0][0] = vertices[offset++];
        this.segments[0][1] = vertices[offset++];
        this.segments[0][2] = vertices[offset++];
        this.segments[0][3] = vertices[offset++];
        this.segments[0][4] = vertices[offset++];
        this.segments[1][0] = vertices[offset++];
        this.segments[1][1] = vertices[offset++];
        this.segments[1][2] = vertices[offset++];
        this.segments[1][3] = vertices[offset++];
        this.segments[1][4] = vertices[offset++];
        this.segments[2][0] = vertices[offset++];
        this.segments[2][1] = vertices[offset++];
        this.segments[2][2] = vertices[offset++];
        this.segments[2][3] = vertices[offset++];
        this.segments[2][4] = vertices[offset++];
        this.segments[3][0] = vertices[offset++];
        this.segments[3][1] = vertices[offset++];
        this.segments[3][2] = vertices[offset++];
        this.segments[3][3] = vertices[offset++];
        this.segments[3][4] = vertices[offset];
        return this.segments;
    }

    /**
     * Points offset at a quad by age: 0 is the newest (head), and count - 1 the oldest, with
     * out-of-range values clamped. With count 5 and head 2, setOffset(-1) gives 4, then (2 - 4) %
     * 48 = -2, wrapped to 46, the oldest of slots 46, 47, 0, 1, 2.
     */
    public void setOffset(int offset) {
        if (count <= 1) {
            this.offset = 0;
            return;
        }

        // Negative offsets count back from the oldest segment
        if (offset < 0) offset = MathUtils.clamp(offset, -count + 1, 0) + count;
        else offset = MathUtils.clamp(offset, 0, count - 1);

        this.offset = (head - offset) % 48;

        // Java's % keeps the sign of the dividend, so a negative remainder is raised into 0..47.
        if (this.offset < 0) this.offset = (head - offset) % 48 + 48;
    }

    @Override
    public void reset() {
        // Runs when the pool frees this Trail. vertices and segments are kept, because create
        // rewrites segments and count 0 stops old vertices from being drawn.
        region = null;
        offset = head = count = 0;
        origin.x = 0.0f;
        origin.y = 0.0f;
        position.x = 0.0f;
        position.y = 0.0f;
        direction.x = 0.0f;
        direction.y = 0.0f;
        trimLength = 0.0f;
        fadeLength = 0.0f;
        length = 0.0f;
        startY = 0.0f;
        startX = 0.0f;
    }

    public void storeSegment() {
        int offset = this.offset * 4 * 5;
        vertices[offset++] = segments[0][0];
        vertices[offset++] = segments[0][1];
        vertices[offset++] = segments[0][2];
        vertices[offset++] = segments[0][3];
        vertices[offset++] = segments[0][4];
        vertices[offset++] = segments[1][0];
        vertices[offset++] = segments[1][1];
        vertices[offset++] = segments[1][2];
        vertices[offset++] = segments[1][3];
        vertices[offset++] = segments[1][4];
        vertices[offset++] = segments[2][0];
        vertices[offset++] = segments[2][1];
        vertices[offset++] = segments[2][2];
        vertices[offset++] = segments[2][3];
        vertices[offset++] = segments[2][4];
        vertices[offset++] = segments[3][0];
        vertices[offset++] = segments[3][1];
        vertices[offset++] = segments[3][2];
        vertices[offset++] = segments[3][3];
        vertices[offset] = segments[3][4];
    }

    /**
     * Steps offset one slot toward head, wrapping from 47 to 0. It returns false without moving
     * once offset reaches head, so calls after setOffset(-1) walk from the oldest quad to the
     * newest.
     */
    public boolean advance() {
        if (offset != head) {
            offset = (offset + 1) % 48;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The new quad's trailing edge reuses the newest quad's leading edge (vertices 3 and 2), and
     * its leading edge is a fresh cross-edge centred on (x, y), so the quads join without gaps.
     * Its colour is copied from the previous quad.
     */
    public void addPoint(float x, float y) {
        float midHeight = top + (bottom - top) / 2.0f;
        float leftTex = left;
        float rightTex = right;
        // With no quads yet, segments still holds the zero-area quad from create.
        if (count > 0) {
            setOffset(0);
            loadSegment();
        }

        float c = segments[3][2];
        float x1 = segments[2][0];
        float y1 = segments[2][1];
        float x0 = segments[3][0];
        float y0 = segments[3][1];
        origin.x = x;
        origin.y = y;
        float x2 = origin.x - direction.x * length / 2.0f;
        float y2 = origin.y - direction.y * length / 2.0f;
        float x3 = origin.x + direction.x * length / 2.0f;
        float y3 = origin.y + direction.y * length / 2.0f;
        // Once count reaches 48, head moves onto the oldest slot and count stays at 48, so the new
        // quad overwrites the oldest.
        if (count > 0) {
            head = (head + 1) % 48;
            count = MathUtils.clamp(count + 1, 0, 48);
            setOffset(0);
        } else {
            // For the first quad, head and offset are still 0, so it is written to slot 0.
            ++count;
        }
        // New quad joins the previous quad's leading edge to the new point
        segments[0][0] = x0;
        segments[0][1] = y0;
        segments[0][2] = c;
        segments[0][3] = midHeight;
        segments[0][4] = leftTex;
        segments[1][0] = x1;
        segments[1][1] = y1;
        segments[1][2] = c;
        segments[1][3] = midHeight;
        segments[1][4] = rightTex;
        segments[2][0] = x3;
        segments[2][1] = y3;
        segments[2][2] = c;
        segments[2][3] = midHeight;
        segments[2][4] = rightTex;
        segments[3][0] = x2;
        segments[3][1] = y2;
        segments[3][2] = c;
        segments[3][3] = midHeight;
        segments[3][4] = leftTex;
        storeSegment();
    }

    /**
     * position has length 1, so origin moves deltaTime units per call. From origin (0,0) with
     * position (1,0), deltaTime 0.5 adds a quad whose new edge is centred on (0.5,0).
     */
    public void update(float deltaTime) {
        float x = origin.x + position.x * deltaTime;
        float y = origin.y + position.y * deltaTime;
        addPoint(x, y);
    }

    /**
     * Draws up to three pieces with the region's texture: a front cap when fadeLength is positive,
     * the stored quads, and a rear cap when trimLength is positive. It moves offset through
     * setOffset; addPoint sets offset itself before reading a slot.
     */
    public void draw(Batch batch) {
        if (fadeLength > 0.0f) {
            if (count > 0) {
                setOffset(0);
                loadSegment();
            }

            // The front cap starts at the newest quad's leading edge and reaches
            // fadeLength·length/2 further along position, with u at bottom on its far edge. Length
            // 10 and fadeLength 0.5 put that edge 2.5 units ahead of origin.
            outline[0] = segments[3][0];
            outline[1] = segments[3][1];
            outline[2] = segments[3][2];
            outline[3] = segments[3][3];
            outline[4] = segments[3][4];
            outline[5] = segments[2][0];
            outline[6] = segments[2][1];
            outline[7] = segments[2][2];
            outline[8] = segments[2][3];
            outline[9] = segments[2][4];
            float c = segments[3][2];
            float f = fadeLength * length / 2.0f;
            float x = origin.x + position.x * f;
            float y = origin.y + position.y * f;
            outline[10] = x + direction.x * length / 2.0f;
            outline[11] = y + direction.y * length / 2.0f;
            outline[12] = c;
            outline[13] = bottom;
            outline[14] = right;
            outline[15] = x - direction.x * length / 2.0f;
            outline[16] = y - direction.y * length / 2.0f;
            outline[17] = c;
            outline[18] = bottom;
            outline[19] = left;
            batch.draw(region.getTexture(), outline, 0, outline.length);
        }

        if (count > 0) {
            // Draws the first count slots. Slots fill from 0 upward before head wraps, so these
            // are exactly the filled slots.
            batch.draw(region.getTexture(), vertices, 0, 4 * count * 5);
        }

        if (trimLength > 0.0f) {
            if (count > 0) {
                // -1 selects the oldest quad, whose trailing edge is vertices 0 and 1.
                setOffset(-1);
                loadSegment();
            }

            float c = segments[0][2];
            float f = trimLength * length / 2.0f;
            // The trim cap starts from the middle of the oldest quad's trailing edge and extends
            // backwards, with u at top on its far edge.
            float x = (segments[0][0] + segments[1][0]) / 2.0f - position.x * f;
            float y = (segments[0][1] + segments[1][1]) / 2.0f - position.y * f;
            outline[0] = x - direction.x * length / 2.0f;
            outline[1] = y - direction.y * length / 2.0f;
            outline[2] = c;
            outline[3] = top;
            outline[4] = left;
            outline[5] = x + direction.x * length / 2.0f;
            outline[6] = y + direction.y * length / 2.0f;
            outline[7] = c;
            outline[8] = top;
            outline[9] = right;
            outline[10] = segments[1][0];
            outline[11] = segments[1][1];
            outline[12] = segments[1][2];
            outline[13] = segments[1][3];
            outline[14] = segments[1][4];
            outline[15] = segments[0][0];
            outline[16] = segments[0][1];
            outline[17] = segments[0][2];
            outline[18] = segments[0][3];
            outline[19] = segments[0][4];
            batch.draw(region.getTexture(), outline, 0, outline.length);
        }

    }
}
