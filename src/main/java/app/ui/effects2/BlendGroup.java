package app.ui.effects2;

import b.b.a.p.q.d_2;
import b.b.a.t.a.e_2;

/**
 * Draws its children with additive blending (source alpha, one)
 * and restores the default blend function afterwards.
 */

public class BlendGroup extends e_2 {

    public BlendGroup() {
        super();
    }

    @Override
    public void draw(d_2 batch, float parentAlpha) {
        // Empty groups draw nothing and leave the blend function untouched.
        if (getChildren().b_4 > 0) {
            // GL_SRC_ALPHA, GL_ONE
            batch.a(770, 1);
            // Children draw while additive blending is active; the default is set back only after
            // they finish.
            super.draw(batch, parentAlpha);
            // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
            batch.a(770, 771);
        }
    }
}
