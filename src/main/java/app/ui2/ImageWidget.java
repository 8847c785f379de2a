/*
 * A scene2d drawable that draws one texture region stretched to whatever bounds it is given. The
 * transform variant adds origin, scale and rotation.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

public class ImageWidget extends BaseDrawable implements TransformDrawable {
    public TextureRegion region;

    public ImageWidget(TextureRegion region, float drawScale) {
        this.region = region;
        // The minimum size is the region's pixel size times drawScale; for example, a 64×32 region
        // at 0.5 gives 32×16. A null region leaves the minimum size unset.
        if (region !=null) {
            setMinWidth(region.getRegionWidth() * drawScale);
            setMinHeight(region.getRegionHeight() * drawScale);
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        batch.draw(region, x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
}
