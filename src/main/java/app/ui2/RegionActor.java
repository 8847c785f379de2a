/*
 * An actor that draws its texture region across its own bounds, tinted by its colour with alpha
 * multiplied by parentAlpha. A null region draws nothing.
 */
package app.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RegionActor extends Actor {

    public TextureRegion region = null;

    public boolean autoSize = true;

    public RegionActor() {
        // The region is still null here, so this call changes nothing. The size follows the region
        // only when syncSizeToRegion is called again after a region is assigned.
        syncSizeToRegion();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region != null) {
            float prevAlpha = batch.getPackedColor();
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

            float scaleX = getScaleX();
            float scaleY = getScaleY();
            float angle = getRotation();

            // With no scale or rotation, the simpler draw call is used and the origin is ignored.
            if (scaleX == 1 && scaleY == 1 && angle == 0) {

                batch.draw(region, getX(), getY(), getWidth(), getHeight());
            } else {
                batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, angle);
            }
            // The saved packed colour is restored so the tint does not leak into later actors.
            batch.setPackedColor(prevAlpha);
        }
    }

    /**
     * Sets the actor's size to the region's pixel size when autoSize is on. Declared final, so
     * subclasses cannot change what the constructor runs.
     */
    public final void syncSizeToRegion() {
        if (autoSize && region != null) {
            setWidth(region.getRegionWidth());
            setHeight(region.getRegionHeight());
        }
    }
}
