/*
 * Renders a gift panel into an off-screen buffer sized to the gift stroke image. It draws a
 * container tinted with one of two colorize vectors, the stroke over it, and the gift icon near
 * the right edge. The large variant makes the icon half transparent and adds a progress bar. The
 * large flag picks the variant and is read on each drawContent.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.ColorizedRegion;
import app.render.OffscreenBuffer;
import com.badlogic.gdx.math.Vector3;

public class GiftBox extends OffscreenBuffer {
    public TextureRegion giftCont;
    public TextureRegion giftStroke;
    public static final Vector3 largeSize = new Vector3(324.0F, 0.74F, 1.47F);
    public static final Vector3 smallSize = new Vector3(113.0F, 0.89F, 1.05F);
    public boolean large = true;

    public GiftBox() {
        giftCont = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift_cont");
        giftStroke = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift_stoke");
        // Every position in drawContent is relative to the stroke, so its size bounds the whole
        // picture.
        pixelHeight = giftStroke.getRegionHeight();
        pixelWidth = giftStroke.getRegionWidth();
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
    }

    @Override
    public void drawContent() {
        ColorizedRegion builder = new ColorizedRegion(giftCont);
        giftStroke = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift_stoke");
        TextureRegion giftItem = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift");
        TextureRegion progressBar = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "bar_cont");
        if (large) {
            // Vector3.set copies the components, leaving the shared static constants unchanged.
            Vector3 s = new Vector3(largeSize);
            builder.colorize.set(s);
        } else {
            Vector3 s = new Vector3(smallSize);
            builder.colorize.set(s);
        }

        // Integer halves centre the container in the stroke: a stroke 400 wide and a container 380
        // wide give x 10.
        builder.draw(GameApp.instance.shaderBatch, (float) (giftStroke.getRegionWidth() / 2 - giftCont.getRegionWidth() / 2), (float) (giftStroke.getRegionHeight() / 2 - giftCont.getRegionHeight() / 2), (float) giftCont.getRegionWidth(), (float) giftCont.getRegionHeight());
        GameApp.instance.shaderBatch.draw(giftStroke, 0.0F, 0.0F);
        // The gift icon is drawn half transparent in the large variant.
        GameApp.instance.shaderBatch.setColor(1.0F, 1.0F, 1.0F, large ? 0.5F : 1.0F);
        // The icon's right edge lies 40 pixels inside the stroke's right edge, and the icon is
        // centred vertically.
        GameApp.instance.shaderBatch.draw(giftItem, (float) (giftStroke.getRegionWidth() - giftItem.getRegionWidth() - 40), (float) (giftStroke.getRegionHeight() / 2 - giftItem.getRegionHeight() / 2));
        // Restores opaque white so the progress bar and later draws on the shared batch are not
        // faded.
        GameApp.instance.shaderBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        if (large) {
            GameApp.instance.shaderBatch.draw(progressBar, 40.0F, (float) (giftStroke.getRegionHeight() / 2 - progressBar.getRegionHeight() / 2 - 13));
        }
    }

    @Override
    public Batch getBatch() {
        return GameApp.instance.shaderBatch;
    }

    /** The same as render. */
    public void rebuild() {
        render();
    }
}
