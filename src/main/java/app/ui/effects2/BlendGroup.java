package app.ui.effects2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Draws its children with additive blending (source alpha, one)
 * and restores the default blend function afterwards.
 */

public class BlendGroup extends Group {

    public BlendGroup() {
        super();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Empty groups draw nothing and leave the blend function untouched.
        if (getChildren().size > 0) {
            // GL_SRC_ALPHA, GL_ONE
            batch.setBlendFunction(770, 1);
            // Children draw while additive blending is active; the default is set back only after
            // they finish.
            super.draw(batch, parentAlpha);
            // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
            batch.setBlendFunction(770, 771);
        }
    }
}
