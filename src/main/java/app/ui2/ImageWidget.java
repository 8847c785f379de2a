package app.ui2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import b.b.a.t.a.m.c_2;
import b.b.a.t.a.m.n;

public class ImageWidget extends c_2 implements n {
    public y region;

    /**
     * A null region leaves f and g unchanged, and the draw methods still pass that null to the
     * batch.
     */
    public ImageWidget(y region, float drawScale) {
        this.region = region;
        if (region !=null) {
            // Scaled by drawScale; for example 40 with drawScale 1.5 gives 60.
            f = region.f * drawScale;
            g = region.g * drawScale;
        }
    }

    @Override
    public void a(d_2 batch, float x, float y, float width, float height) {
        batch.a(region, x, y, width, height);
    }

    @Override
    public void a(d_2 batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        batch.a(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
}
