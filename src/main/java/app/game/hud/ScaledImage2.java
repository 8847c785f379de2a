/*
 * Group holding one Image scaled by a fixed factor v. Each constructor builds the image from a
 * region, a drawable or an atlas lookup, sets the image to its native size times v, and sizes the
 * group to match. The group has transform off, so its own scale and rotation would not reach the
 * child. The origin, rotation and scale setters therefore pass each value on to the inner image as
 * well.
 */
package app.game.hud;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import app.ui.BaseWidget;

public class ScaledImage2 extends BaseWidget {
    /**
     * The factor the image was sized by when built; the setScale overrides leave it unchanged.
     */
    public float scale = 1.0f;
    public Image image;

    @Override
    public void rotateBy (float amountInDegrees) {
        super.rotateBy(amountInDegrees);
        image.rotateBy(amountInDegrees);
    }

    @Override
    public void setOrigin (int alignment) {
        super.setOrigin(alignment);
        image.setOrigin(alignment);
    }

    @Override
    public void setRotation (float degrees) {
        super.setRotation(degrees);
        image.setRotation(degrees);
    }

    @Override
    public void setScale (float scaleXY) {
        super.setScale(scaleXY);
        image.setScale(scaleXY, scaleXY);
    }

    @Override
    public void setOrigin (float originX, float originY) {
        super.setOrigin(originX, originY);
        image.setOrigin(originX, originY);
    }

    @Override
    public void setScale (float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        image.setScale(scaleX, scaleY);
    }

    public ScaledImage2(TextureRegion region, float v) {

        setTransform(false);

        image = new Image(region);

        // For example, a 64x32 region with v 0.75 gives a 48x24 image, and the group becomes 48x24
        // too.
        image.setBounds(0, 0, image.getWidth()*v, image.getHeight()*v);

        scale = v;

        addActor(image);

        setSize(image.getWidth(), image.getHeight());
    }

    public ScaledImage2(Drawable drawable, float v) {

        setTransform(false);

        image = new Image(drawable);

        image.setBounds(0, 0, image.getWidth()*v, image.getHeight()*v);

        scale = v;

        addActor(image);

        setSize(image.getWidth(), image.getHeight());
    }

    public ScaledImage2(TextureAtlas atlas, String region, float v, int index) {

        setTransform(false);

        // An index of -1 looks up the region by name alone; any other value picks the frame with
        // that index.
        if (index == -1) {
            this.image = new Image(atlas.findRegion(region));
        } else {
            this.image = new Image(atlas.findRegion(region, index));
        }

        image.setBounds(0, 0, image.getWidth()*v, image.getHeight()*v);

        scale = v;

        addActor(image);

        setSize(image.getWidth(), image.getHeight());
    }
}
