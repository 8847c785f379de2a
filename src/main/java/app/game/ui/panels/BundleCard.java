/*
 * Builds a bundle offer card. It composes the bundle artwork and labels into a frame buffer at
 * screen scale, or reuses a cached one, then shows that texture as a single image. The buy button
 * and an optional badge are added on top, and hit testing gives the buy button first claim on
 * touches.
 */
package app.game.ui.panels;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.game.hud.ScaledImage2;
import app.util.LayoutUtils;
import app.game.message.ShopItem;
import app.platform.Viewport;
import app.shop.panel.TextureCache;
import app.ui.BaseWidget;

import java.util.Map;

/**
 * Card for a bundle offer: the composed artwork is drawn once into a frame buffer, cached by
 * container, title, amount and rewards, and shown as one image with the buy button and an
 * optional badge on top.
 */
public class BundleCard extends BaseWidget {

    /**
     * Kept as a field so hit can test it directly, ahead of the card's other children.
     */
    public BuyButton buyButton;

    public BundleCard(ShopItem shopItem) {
        TextureRegion effect;
        // The cache key covers everything baked into the texture: container, title, amount and
        // reward counts.
        String cacheKey = shopItem.container + "|" + shopItem.title + "|" + shopItem.amount + "|" + shopItem.rewards;
        if (TextureCache.textureCache.containsKey(cacheKey)) {
            GLFrameBuffer<Texture> result1 = TextureCache.textureCache.get(cacheKey);
            effect = new TextureRegion();
            // On a cache hit only a new region over the existing frame buffer texture is made, and
            // nothing is drawn again.
            effect.setRegion(result1.getColorBufferTexture());
            effect.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Frame buffer textures are stored bottom-up, so the region is flipped vertically to
            // appear upright.
            effect.flip(false, true);
        } else {
            Group root = new Group();
            IconButton below = new IconButton(GameAssets.shopAtlas, "bundle_below");
            IconButton mid = new IconButton(GameAssets.shopAtlas, shopItem.container);
            IconButton above = new IconButton(GameAssets.shopAtlas, "bundle_above");
            // Aligns the container art's right edge with the right edge of the bottom layer.
            mid.setX(below.getRight(), Align.right);
            root.addActor(below);
            root.addActor(mid);
            root.addActor(above);
            root.setSize(below.getWidth(), below.getHeight());
            Actor titleLabel = GameApp.createLabelWithAlign(shopItem.title, GameApp.getTextFontFile("shop_bundle_title"), Color.WHITE);
            // Centers the title horizontally and places it 7 units below the top edge of the card.
            titleLabel.setPosition(below.getWidth() / 2 - titleLabel.getWidth() / 2, below.getHeight() - titleLabel.getHeight() + -7);
            root.addActor(titleLabel);


            String bundleCountFontKey = GameApp.getTextFontFile("shop_bundle_count");

            Actor amountLabel = GameApp.createLabelWithAlign(LayoutUtils.newBuilder("").append(shopItem.amount).toString(), bundleCountFontKey, Color.WHITE);
            amountLabel.setPosition(100 - amountLabel.getWidth() / 2, 143);
            root.addActor(amountLabel);

            // The reward counts form two columns centered on x 71 and x 166, with rows at y 110,
            // 75, 40 and 5.
            Actor rocketCountLabel = GameApp.createLabelWithAlign("x" + shopItem.rewards.get("ROCKET_ID"), bundleCountFontKey, Color.WHITE);
            rocketCountLabel.setPosition(71 - rocketCountLabel.getWidth() / 2, 110);
            root.addActor(rocketCountLabel);

            Actor hyperCountLabel = GameApp.createLabelWithAlign("x" + shopItem.rewards.get("HYPER_ID"), bundleCountFontKey, Color.WHITE);
            hyperCountLabel.setPosition(71 - hyperCountLabel.getWidth() / 2, 75);
            root.addActor(hyperCountLabel);

            Actor arrowCountLabel = GameApp.createLabelWithAlign("x" + shopItem.rewards.get("ARROW_ID"), bundleCountFontKey, Color.WHITE);
            arrowCountLabel.setPosition(71 - arrowCountLabel.getWidth() / 2, 40);
            root.addActor(arrowCountLabel);

            Actor lighteningCountLabel = GameApp.createLabelWithAlign("x" + shopItem.rewards.get("LIGHTENING_ID"), bundleCountFontKey, Color.WHITE);
            lighteningCountLabel.setPosition(71 - lighteningCountLabel.getWidth() / 2, 5);
            root.addActor(lighteningCountLabel);

            Actor shuffleCountLabel = GameApp.createLabelWithAlign("x" + shopItem.rewards.get("SHUFFLE_ID"), bundleCountFontKey, Color.WHITE);
            shuffleCountLabel.setPosition(166 - shuffleCountLabel.getWidth() / 2, 110);
            root.addActor(shuffleCountLabel);

            Actor dynamiteCountUpperCol = GameApp.createLabelWithAlign("x" + shopItem.rewards.get("DYNAMITE_ID"), bundleCountFontKey, Color.WHITE);
            dynamiteCountUpperCol.setPosition(166 - dynamiteCountUpperCol.getWidth() / 2, 75);
            root.addActor(dynamiteCountUpperCol);

            Actor hammerCountLabel = GameApp.createLabelWithAlign("x" + shopItem.rewards.get("HAMMER_ID"), bundleCountFontKey, Color.WHITE);
            hammerCountLabel.setPosition(166 - hammerCountLabel.getWidth() / 2, 40);
            root.addActor(hammerCountLabel);

            // render the composed card once into a frame buffer and cache it
            float scale = Viewport.getScale();
            // The layout is scaled to physical pixels so the baked texture is sharp. For example,
            // a 200 by 180 layout at scale 1.5 becomes a 300 by 270 buffer.
            root.setScale(scale);
            int w = Math.round(root.getWidth() * scale);
            int h = Math.round(root.getHeight() * scale);
            GLFrameBuffer<Texture> result = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false);
            effect = new TextureRegion();
            Matrix4 matrix4 = new Matrix4();
            // The projection spans the scaled size, so one unit equals one buffer pixel.
            matrix4.setToOrtho2D(0, 0, root.getWidth() * scale, root.getHeight() * scale);
            result.begin();
            GLES20.glClearColor(0, 0, 0, 0);
            // Clears the buffer to fully transparent, so pixels the card does not cover stay
            // transparent in the texture.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GameApp.instance.shaderBatch.setProjectionMatrix(matrix4);
            // The batch is shared, so its current blend functions are saved here to be restored
            // after the card is drawn.
            int srcFunc = GameApp.instance.shaderBatch.getBlendSrcFunc();
            int dstFunc = GameApp.instance.shaderBatch.getBlendDstFunc();
            int srcAlpha = GameApp.instance.shaderBatch.getBlendSrcFuncAlpha();
            int dstAlpha = GameApp.instance.shaderBatch.getBlendDstFuncAlpha();
            // Color uses normal alpha blending, while alpha is blended ONE, ONE. Overlapping
            // layers therefore add to the stored alpha and do not reduce it.
            GameApp.instance.shaderBatch.setBlendFunctionSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
            GameApp.instance.shaderBatch.begin();
            root.draw(GameApp.instance.shaderBatch, 1);
            // Changing the blend function flushes the pending draws with the custom blending
            // first. Restoring it before end keeps the card's blending, and the batch is left as
            // it was found.
            GameApp.instance.shaderBatch.setBlendFunctionSeparate(srcFunc, dstFunc, srcAlpha, dstAlpha);
            GameApp.instance.shaderBatch.end();
            result.end();
            ((Map) TextureCache.textureCache).put(cacheKey, result);
            effect.setRegion(result.getColorBufferTexture());
            effect.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            effect.flip(false, true);
        }
        // The image is shrunk by the inverse of the render scale. For example, a 300-pixel texture
        // at scale 1.5 displays as 200 units, which matches the original layout size.
        float scale = 1f / Viewport.getScale();
        ScaledImage2 img = new ScaledImage2(effect, scale);
        buyButton = new BuyButton(shopItem);
        // Places the buy button 5 units in from the image's right edge and 8 units up from its
        // bottom.
        buyButton.setPosition(img.getRight() - buyButton.getWidth() - 5, 8);
        setSize(img.getWidth(), img.getTop());
        setOrigin(Align.center);
        addActor(img);
        addActor(buyButton);
        if (shopItem.badge != null) {
            BadgeLabel badgeLabel = new BadgeLabel(shopItem.badge, shopItem.badgeKey);
            // badgeScaleX and badgeScaleY are fractions of the card size. For example, 0.9 and
            // 0.95 center the badge near the top-right corner.
            badgeLabel.setPosition(getWidth() * shopItem.badgeScaleX, getHeight() * shopItem.badgeScaleY, Align.center);
            addActor(badgeLabel);
        }
    }

    /**
     * A shared scratch vector that avoids an allocation on each hit test. Its values are
     * overwritten on every call.
     */
    public static final Vector2 tmpPoint = new Vector2();

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Applies the same visibility and touchability checks that Group.hit performs before it
        // searches children.
        if (touchable && getTouchable() == Touchable.disabled) return null;
        if (!isVisible()) {
            return null;
        }
        BuyButton btn = buyButton;
        Vector2 point = tmpPoint;
        point.x = x;
        point.y = y;
        btn.parentToLocalCoordinates(point);
        // The buy button is tested first, so it wins over children drawn above it, such as the
        // badge, where they overlap.
        Actor result = btn.hit(point.x, point.y, touchable);
        if (result != null) {
            return result;
        }
        return super.hit(x, y, touchable);
    }
}
