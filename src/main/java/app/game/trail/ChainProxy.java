/*
 * Presents a Trail's start point and segment color as a scene2d Actor, so actor setters and
 * actions can move or fade the trail. Position getters read startX and startY. Position setters
 * store the new start and recenter the segment chosen by setOffset(-1) on it, each through a
 * loadSegment, edit and storeSegment sequence. Color reads decode the packed vertexA color. Color
 * writes change only the alpha, on vertexA and vertexB. Instances come from a libGDX pool and go
 * back to it on remove.
 */
package app.game.trail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class ChainProxy extends Actor implements Pool.Poolable {
    public Trail source;

    /**
     * Keeps at most 64 free instances. The base color is set through setBaseColor because the
     * overridden setColor would write into source, which is not assigned yet.
     */
    public static ChainProxy obtain(Trail trail) {
        ChainProxy chainProxy = Pools.get(ChainProxy.class, 64).obtain();
        chainProxy.setBaseColor(-1.0f, -1.0f, -1.0f, -1.0f);
        chainProxy.source = null;
        chainProxy.source = trail;
        return chainProxy;
    }


    public float getX() {
        return this.source.startX;
    }


    public float getY() {
        return this.source.startY;
    }


    /**
     * The alignment is ignored and the start point is returned as is.
     */
    public float getX(int alignment) {
        return this.source.startX;
    }


    public float getY(int alignment) {
        return this.source.startY;
    }


    /**
     * Changing x recenters the segment along the trail direction. With x = 100, direction.x = 0.6
     * and length = 40, halfSize is 12, so the two ends get x 88 and 112. An equal x returns
     * without touching the trail or firing positionChanged.
     */
    public void setX(float x) {
        Trail trail = this.source;
        if (trail.startX != x) {
            // The segment is picked and loaded before its ends are edited, and storeSegment at the
            // end writes the edits back.
            trail.setOffset(-1);
            this.source.loadSegment();
            this.source.startX = x;
            float[][] segment = this.source.segment;
            float[] start = segment[0];
            float dirX = this.source.direction.x;
            Trail trail2 = this.source;
            float halfSize = (dirX * trail2.length) / 2.0f;
            start[0] = x - halfSize;
            segment[1][0] = x + halfSize;
            this.source.storeSegment();
            positionChanged();
        }
    }


    /**
     * Works like setX on the y axis, using direction.y for the half size.
     */
    public void setY(float y) {
        Trail trail = this.source;
        if (trail.startY != y) {
            trail.setOffset(-1);
            this.source.loadSegment();
            this.source.startY = y;
            float[][] segment = this.source.segment;
            float[] start = segment[0];
            float dirY = this.source.direction.y;
            Trail trail2 = this.source;
            float halfSize = (dirY * trail2.length) / 2.0f;
            start[1] = y - halfSize;
            segment[1][1] = y + halfSize;
            this.source.storeSegment();
            positionChanged();
        }
    }


    /**
     * Updates both axes in one load and store, so the segment is recentered once. It runs when
     * either coordinate differs.
     */
    public void setPosition(float x, float y) {
        Trail trail = this.source;
        if (trail.startX != x || trail.startY != y) {
            trail.setOffset(-1);
            this.source.loadSegment();
            this.source.startX = x;
            this.source.startY = y;
            float[][] segment = this.source.segment;
            float[] start = segment[0];
            float dirX = this.source.direction.x;
            Trail trail2 = this.source;
            float halfSize = (dirX * trail2.length) / 2.0f;
            start[0] = x - halfSize;
            segment[0][1] = y - ((trail2.direction.y * this.source.length) / 2.0f);
            segment[1][0] = x + halfSize;
            segment[1][1] = y + ((this.source.direction.y * this.source.length) / 2.0f);
            this.source.storeSegment();
            positionChanged();
        }
    }


    /**
     * The alignment setter overloads delegate to the plain setters and ignore the alignment.
     */
    public void setX(float x, int alignment) {
        setX(x);
    }


    public void setY(float y, int alignment) {
        setY(y);
    }


    public void setPosition(float x, float y, int alignment) {
        setPosition(x, y);
    }


    /**
     * Goes through setPosition, so a zero move does nothing and a nonzero move recenters the
     * segment on the shifted start.
     */
    public void moveBy(float dx, float dy) {
        if (dx != 0.0f || dy != 0.0f) {
            setPosition(this.source.startX + dx, this.source.startY + dy);
            positionChanged();
        }
    }


    /**
     * Overwrites the inherited Color object with the decoded vertexA color and returns that
     * object. Any RGB set through setColor is replaced by what the trail holds.
     */
    public Color getColor() {
        this.source.setOffset(-1);
        Color color = new Color();
        Color.abgr8888ToColor(color, this.source.loadSegment()[Trail.vertexA][Trail.defaultCount]);
        super.getColor().set(color);
        return super.getColor();
    }

    /**
     * Pools.free runs reset, which clears source, before the actor leaves its parent.
     */
    public boolean remove() {
        Pools.free(this);
        return super.remove();
    }

    /**
     * Uses super.setColor so that returning to the pool does not write into the trail.
     */
    public void reset() {
        super.setColor(-1.0f, -1.0f, -1.0f, -1.0f);
        this.source = null;
    }

    /**
     * Only the alpha reaches the trail vertices. The RGB stays in the inherited color until the
     * next getColor replaces it.
     */
    public void setColor(Color color) {
        super.getColor().set(color);
        applyAlpha(color.a);
    }

    public void setColor(float r, float g, float b, float alpha) {
        super.setColor(r, g, b, alpha);
        applyAlpha(alpha);
    }

    /**
     * Decodes the vertexA color, swaps in the new alpha, repacks it and writes the same value to
     * vertexA and vertexB, so both take vertexA's RGB.
     */
    public final void applyAlpha(float alpha) {
        this.source.setOffset(-1);
        float[][] loadSegment = this.source.loadSegment();
        Color color = new Color();
        Color.abgr8888ToColor(color, loadSegment[Trail.vertexA][Trail.defaultCount]);
        color.a = alpha;
        float b = color.toFloatBits();
        loadSegment[Trail.vertexA][Trail.defaultCount] = b;
        loadSegment[Trail.vertexB][Trail.defaultCount] = b;
        this.source.storeSegment();
    }

    // Sets the inherited color only, without touching the trail vertices.
    private void setBaseColor(float r, float g, float b, float alpha) {
        super.setColor(r, g, b, alpha);
    }
}
