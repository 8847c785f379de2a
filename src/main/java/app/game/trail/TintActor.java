/*
 * Presents the color of a whole Trail as a pooled scene2d Actor, so color actions tint or fade
 * every segment. Reads take the first vertex color of the segment chosen by setOffset(-1). Alpha
 * writes start at that segment and walk forward with advance until offset reaches head, writing
 * one packed color into the four vertex color slots of each segment. Position is left to the base
 * Actor.
 */
package app.game.trail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class TintActor extends Actor implements Pool.Poolable {
    public Trail source;

    /**
     * Keeps up to 64 free instances. setBaseColor skips the trail because source is still unset.
     */
    public static TintActor obtain(Trail trail) {
        TintActor tintActor = Pools.get(TintActor.class, 64).obtain();
        tintActor.setBaseColor(-1.0f, -1.0f, -1.0f, -1.0f);
        tintActor.source = null;
        tintActor.source = trail;
        return tintActor;
    }


    /**
     * Copies the first vertex color of the segment chosen by setOffset(-1), or of the create
     * cross-section while the trail has no quads, into the inherited color and returns it.
     */
    public Color getColor() {
        this.source.setOffset(-1);
        Color color = new Color();
        float[][] segment = this.source.count > 0 ? this.source.loadSegment() : this.source.segments;
        Color.abgr8888ToColor(color, segment[Trail.vertexA][Trail.defaultCount]);
        super.getColor().set(color);
        return super.getColor();
    }

    /**
     * Pools.free calls reset, which clears source, before the actor is detached.
     */
    public boolean remove() {
        Pools.free(this);
        return super.remove();
    }

    /**
     * Bypasses the overridden setColor so pooling leaves the trail colors alone.
     */
    public void reset() {
        super.setColor(-1.0f, -1.0f, -1.0f, -1.0f);
        this.source = null;
    }

    /**
     * Sets the inherited color, then pushes only its alpha into the trail.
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
     * Every written vertex gets the first vertex's RGB with the new alpha, so a trail with mixed
     * vertex colors ends up one uniform color.
     */
    public final void applyAlpha(float alpha) {
        this.source.setOffset(-1);
        // With no quads yet, the create cross-section in segments is what the first addPoint joins.
        float[][] loadSegment = this.source.count > 0 ? this.source.loadSegment() : this.source.segments;
        Color color = new Color();
        Color.abgr8888ToColor(color, loadSegment[Trail.vertexA][Trail.defaultCount]);
        color.a = alpha;
        float b = color.toFloatBits();
        loadSegment[Trail.vertexA][Trail.defaultCount] = b;
        loadSegment[Trail.vertexB][Trail.defaultCount] = b;
        loadSegment[Trail.vertexC][Trail.defaultCount] = b;
        loadSegment[Trail.capSize][Trail.defaultCount] = b;
        this.source.storeSegment();
        // Runs until offset equals head. Each pass advances one segment, loads it, writes all four
        // color slots and stores it.
        while (true) {
            Trail trail = this.source;
            if ((trail.offset == trail.head ? 0 : 1) != 0) {
                this.source.advance();
                float[][] loadSegment2 = this.source.loadSegment();
                loadSegment2[Trail.vertexA][Trail.defaultCount] = b;
                loadSegment2[Trail.vertexB][Trail.defaultCount] = b;
                loadSegment2[Trail.vertexC][Trail.defaultCount] = b;
                loadSegment2[Trail.capSize][Trail.defaultCount] = b;
                this.source.storeSegment();
            } else {
                return;
            }
        }
    }

    // Sets the inherited color only, without touching the trail vertices.
    private void setBaseColor(float r, float g, float b, float alpha) {
        super.setColor(r, g, b, alpha);
    }
}
