/*
 * Builds a tappable reward button from a plate, an ad icon, a coin background, a title and a fixed
 * +30 label, and starts an ad watch with a MoneyAdRewardListener on tap. The constructor renders
 * the children once, at display scale, into a ButtonFrameBuffer. draw then draws only that cached
 * texture, shrunk back to logical size, while the buffer draws the children through drawContent,
 * which reaches BaseWidget's draw via superDraw.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.platform.Viewport;
import app.platform.WatchState;
import app.game.message.ShopHelper;
import app.ui.BaseWidget;
import app.ui2.DrawUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.render.OffscreenBuffer;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AdsRewardButton extends BaseWidget {

    public IconButton adsIcon;

    public TextureRegion frameRegion;

    public OffscreenBuffer frameBuffer;

    public AdsRewardButton() {
        setTransform(false);
        Actor frontPlate = new IconButton(GameAssets.metaAtlas, "wide_btn");
        adsIcon = new IconButton(GameAssets.metaAtlas, "ads_icon");
        Actor background = new IconButton(GameAssets.metaAtlas, "coin_stats");
        Actor title = GameApp.createFontActor("money_reward_btn_free");
        Actor amount = GameApp.createFontLabel((CharSequence) "+30", GameApp.getFontPath("money_reward_btn_amount"));
        title.setPosition(61.0F, 39.0F);
        amount.setPosition(62.0F, 6.0F);
        // Alignment 18 is top-right in libGDX, so the icon's top-right corner sits 5 right of and
        // 4 above the plate's, overhanging it.
        adsIcon.setPosition(frontPlate.getRight() + 5.0F, frontPlate.getTop() + 4.0F, 18);
        background.setPosition(7.0F, 0.0F);
        addActor(frontPlate);
        addActor(adsIcon);
        addActor(background);
        addActor(title);
        addActor(amount);
        setSize(frontPlate.getWidth(), frontPlate.getHeight());
        ShopHelper.addTapListeners(this, () -> WatchState.startWatch(new MoneyAdRewardListener(this)));
        // The button is pre-rendered once into a frame buffer and drawn from its texture.
        frameRegion = new TextureRegion();
        // The buffer reaches the icon's right and top edges in device pixels; an icon edge at 300
        // by 110 with scale 2 gives 600 by 220.
        float displayScale = Viewport.getScale();
        float bufferWidth = adsIcon.getRight();
        float bufferHeight = adsIcon.getTop();
        if (frameBuffer == null) {
            frameBuffer = new ButtonFrameBuffer(this, Math.round(bufferWidth * displayScale), Math.round(bufferHeight * displayScale), displayScale);
            FrameBuffer buffer = frameBuffer.render();
            // Frame buffer textures are stored upside down relative to region coordinates, hence
            // the vertical flip. Linear filtering smooths the downscale in draw.
            frameRegion.setRegion(buffer.getColorBufferTexture());
            frameRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            frameRegion.flip(false, true);
        } else {
            frameBuffer.render();
        }
    }

    // Draws the children directly, bypassing the cached frame buffer.
    public static void drawContent(AdsRewardButton button, Batch batch, float parentAlpha) {
        button.superDraw(batch, parentAlpha);
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (isVisible()) {
            // The batch colour is saved and restored via DrawUtils so the alpha set here does not
            // leak into later draws.
            DrawUtils.alphaStack.push(batch.getPackedColor());
            batch.setColor(1.0F, 1.0F, 1.0F, alpha);
            float scale = Viewport.getScale();
            float bufferX = getX();
            // For a region 600 wide at scale 2, deltaX is 300, so the region is placed 150 left of
            // getX and shrunk by 0.5 about its centre. That lands it spanning getX to getX plus
            // 300.
            float deltaX = (float) frameRegion.getRegionWidth() - (float) frameRegion.getRegionWidth() / scale;
            float bufferY = getY();
            float deltaY = (float) frameRegion.getRegionHeight() - (float) frameRegion.getRegionHeight() / scale;
            float inverseScale = 1.0F / scale;
            batch.draw(frameRegion, bufferX - deltaX / 2.0F, bufferY - deltaY / 2.0F, (float) frameRegion.getRegionWidth() / 2.0F, (float) frameRegion.getRegionHeight() / 2.0F, (float) frameRegion.getRegionWidth(), (float) frameRegion.getRegionHeight(), getScaleX() * inverseScale, getScaleY() * inverseScale, 0.0F);
            DrawUtils.popAlpha(batch);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean checkTouchable) {
        AdsRewardButton miss = null;
        if (checkTouchable && !isTouchable()) {
            return null;
        } else if (!isVisible()) {
            return null;
        } else {
            // Hits use the plate's size, so the part of the icon that overhangs does not respond.
            return x >= 0.0F && x < getWidth() && y >= 0.0F && y < getHeight() ? this : miss;
        }
    }

    private void superDraw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
