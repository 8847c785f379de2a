/*
 * Fades a Trail out over time by decaying the alpha in its packed vertex colors each frame. Work
 * starts at the segment chosen by setOffset(-1) and moves forward with advance. The number of
 * segments touched grows with the interpolated progress. Each touched segment gets one new color
 * on its vertices, and neighbouring vertices are matched to it. The action finishes once progress
 * covers every segment and every touched alpha has dropped to near zero.
 */
package app.game.trail;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import app.game.message.ShopHelper;
import app.runtime.GameRuntime;

public class ParticleFlowAction extends Action {
    public Trail source;
    public float elapsed;
    public float duration = 1.0f;
    public float damping = 10.0f;
    /** The damping as the burst effects set it; act() reads it into damping. */
    public float factor = 10.0f;
    public Interpolation interpolation;
    public Color tmpColor = new Color();

    public ParticleFlowAction() {
        this.interpolation = Interpolation.linear;
    }

    /**
     * GameRuntime.obtain supplies the instance. Only the trail and the duration are set here; the
     * other fields keep what reset and restart left.
     */
    public static ParticleFlowAction create(Trail trail, float duration) {
        ParticleFlowAction particleFlowAction = GameRuntime.obtain(ParticleFlowAction.class);
        particleFlowAction.source = trail;
        particleFlowAction.duration = duration;
        return particleFlowAction;
    }

    public static ParticleFlowAction obtain(Trail trail, float duration) {
        return create(trail, duration);
    }

    @Override
    public boolean act(float delta) {
        this.elapsed += delta;
        this.source.setOffset(-1);
        int count = this.source.count;
        // Progress decides how many segments to process. With duration 2, elapsed 0.5, linear
        // interpolation and source.count 20, count is 0.25 * 20 = 5. A duration of zero or less
        // processes all segments from the first frame.
        if (this.duration > 0.0f) {
            count = (int) (MathUtils.clamp(this.interpolation.apply(this.elapsed / this.duration), 0.0f, 1.0f) * ((float) this.source.count));
        }
        // Stays true only while every processed alpha is at or below 0.005.
        boolean flag = true;
        // Each segment spans 4 vertices of 5 floats; index 2 of a vertex is its packed color.
        for (int i = 0; i < count; i++) {
            Color.abgr8888ToColor(this.tmpColor, this.source.vertices[(((this.source.offset * 4) * 5) + 0) + 2]);
            Color color = this.tmpColor;
            // damping is re-read from factor for each segment, so a change to factor takes effect
            // mid-fade. With the default 10, the ratio passed on is 0.9.
            this.damping = this.factor;
            float alpha = (float) ShopHelper.compoundValue((double) color.a, (this.damping - 1.0f) / this.damping, delta);
            this.tmpColor.a = alpha;
            // Alphas at or below 0.005 are forced to exactly zero.
            if (alpha > 0.005d) {
                flag = false;
            } else {
                this.tmpColor.a = 0.0f;
            }
            float b = this.tmpColor.toFloatBits();
            Trail trail = this.source;
            // Writes the new color to vertices 1 and 0 of the current segment.
            trail.vertices[((((trail.offset * 4) * 5) + 5) + 0) + 2] = b;
            Trail trail2 = this.source;
            trail2.vertices[((((trail2.offset * 4) * 5) + 0) + 0) + 2] = b;
            // While head - offset + 1 is below count, vertices 2 and 3 of the previous segment in
            // the ring also get the color. At offset 0 the previous index wraps to 47.
            if ((this.source.head - this.source.offset) + 1 < this.source.count) {
                int i2 = this.source.offset - 1;
                // wrap around the ring of 48 segments
                if (i2 < 0) {
                    i2 += 48;
                }
                Trail trail3 = this.source;
                trail3.vertices[((((i2 * 4) * 5) + 10) + 0) + 2] = b;
                Trail trail4 = this.source;
                trail4.vertices[((((i2 * 4) * 5) + 15) + 0) + 2] = b;
            }
            // If advance returns false, vertices 2 and 3 at the new offset get the color, and a
            // further successful advance also colors vertices 0 and 1 there.
            if (!this.source.advance()) {
                Trail trail5 = this.source;
                trail5.vertices[((((trail5.offset * 4) * 5) + 10) + 0) + 2] = b;
                Trail trail6 = this.source;
                trail6.vertices[((((trail6.offset * 4) * 5) + 15) + 0) + 2] = b;
                if (this.source.advance()) {
                    Trail trail7 = this.source;
                    trail7.vertices[((((trail7.offset * 4) * 5) + 5) + 0) + 2] = b;
                    Trail trail8 = this.source;
                    trail8.vertices[((((trail8.offset * 4) * 5) + 0) + 0) + 2] = b;
                }
            }
        }
        // Returning true ends the action, which needs both full coverage and every touched alpha
        // at or below the cutoff.
        if (count < this.source.count || !flag) {
            return false;
        }
        return true;
    }

    @Override
    public void reset() {
        // Action.reset also calls restart, so elapsed, damping and factor return to their start
        // values as well.
        super.reset();
        this.duration = 1.0f;
        this.interpolation = Interpolation.linear;
    }

    @Override
    public void restart() {
        this.elapsed = 0.0f;
        this.damping = 10.0f;
        this.factor = 10.0f;
    }
}
