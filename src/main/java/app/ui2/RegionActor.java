package app.ui2;

import b.b.a.p.a_2;
import b.b.a.p.q.d_2;
import b.b.a.p.q.y;
import b.b.a.t.a.b_2;

public class RegionActor extends b_2 {

    public y region = null;

    public boolean autoSize = true;

    public RegionActor() {
        // region is still null at this point, so nothing changes; call syncSizeToRegion again
        // after assigning region.
        syncSizeToRegion();
    }

    @Override
    public void draw(d_2 batch, float parentAlpha) {
        if (region != null) {
            float prevAlpha = batch.f();
            a_2 c = getColor();
            // The actor's alpha is multiplied by parentAlpha; the saved prevAlpha is restored
            // after drawing.
            batch.a(c.a_5, c.b_4, c.c, c.d * parentAlpha);

            float scaleX = getScaleX();
            float scaleY = getScaleY();
            float angle = getRotation();

            if (scaleX == 1 && scaleY == 1 && angle == 0) {

                batch.a(region, getX(), getY(), getWidth(), getHeight());
            } else {
                batch.a(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, angle);
            }
            batch.a(prevAlpha);
        }
    }

    public final void syncSizeToRegion() {
        // With autoSize off, any manually set size is kept.
        if (autoSize && region != null) {
            setWidth(region.f);
            setHeight(region.g);
        }
    }
}
