package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import b.b.a.p.q.Batch;
import b.b.a.p.q.TextureRegion;
import b.b.a.p.q.g_2;
import b.b.a.p.s.d_2;
import b.b.a.r.o;

/**
 * Gift panel rendered offscreen. The large variant adds a progress bar and fades the gift icon.
 */
public class GiftBox extends d_2 {
    public TextureRegion giftCont;
    public TextureRegion giftStroke;
    /**
     * One preset is chosen by large on each render.
     */
    public static final o largeSize = new o(324.0F, 0.74F, 1.47F);
    public static final o smallSize = new o(113.0F, 0.89F, 1.05F);
    public boolean large = true;

    public GiftBox() {
        giftCont = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift_cont");
        giftStroke = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift_stoke");
        f = giftStroke.g;
        e = giftStroke.f;
        if (c != null) {
            c.a();
        }
    }

    @Override
    public void u() {
        g_2 builder = new g_2(giftCont);
        giftStroke = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift_stoke");
        TextureRegion giftItem = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift");
        TextureRegion progressBar = GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "bar_cont");
        if (large) {
            // A new o is built from the preset each time instead of passing the static instance.
            o s = new o(largeSize);
            builder.i.c(s);
        } else {
            o s = new o(smallSize);
            builder.i.c(s);
        }

        // The container is centred in the stroke: stroke 400 and container 360 give x 20. Odd
        // sizes round down.
        builder.a(GameApp.instance.shaderBatch, (float) (giftStroke.f / 2 - giftCont.f / 2), (float) (giftStroke.g / 2 - giftCont.g / 2), (float) giftCont.f, (float) giftCont.g);
        GameApp.instance.shaderBatch.a(giftStroke, 0.0F, 0.0F);
        // The gift icon is drawn half transparent in the large variant.
        GameApp.instance.shaderBatch.a(1.0F, 1.0F, 1.0F, large ? 0.5F : 1.0F);
        // The icon sits 40 in from the stroke's right edge, centred vertically.
        GameApp.instance.shaderBatch.a(giftItem, (float) (giftStroke.f - giftItem.f - 40), (float) (giftStroke.g / 2 - giftItem.g / 2));
        // Back to opaque white, so draws after this are not faded.
        GameApp.instance.shaderBatch.a(1.0F, 1.0F, 1.0F, 1.0F);
        if (large) {
            // The bar is drawn 40 in from the left, 13 below the vertical centre.
            GameApp.instance.shaderBatch.a(progressBar, 40.0F, (float) (giftStroke.g / 2 - progressBar.g / 2 - 13));
        }
    }

    @Override
    public Batch w() {
        return GameApp.instance.shaderBatch;
    }
}
