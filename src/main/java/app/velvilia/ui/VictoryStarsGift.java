/*
 * Shows star progress toward the chest. It uses the GiftBox rendered to a texture as a background,
 * with a title label, a count label, a progress bar with a pulsing star icon, and a particle group
 * for star trails. starCount is the target: each frame act eases the shown progress toward
 * starCount / 20. It emits a trail particle at the bar's end while the bar grows fast enough.
 * Attaching it to a parent switches the shared GiftBox to its large form and rebuilds it.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.boosters.BlurPathSpawner;
import app.boosters.Particle;
import app.boosters.ParticleGroup;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.screen.widget.ScalableActor;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import app.ui.effects2.ScalePulseGroup;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pools;

public class VictoryStarsGift extends BaseWidget {
    public OutlinedLabel giftLabel;
    public OutlinedLabel countLabel;
    public GiftBox screen;
    public ScalableActor progressBar;
    public ScalePulseGroup starIcon;
    public ParticleGroup starsEffect;
    public Particle flyingStars;

    public IconButton glowIcon;

    public float progress;
    public int starCount;


    public VictoryStarsGift(GiftBox screen, int starCount) {
        this.starCount = starCount;
        this.giftLabel = GameApp.createTextLabel("victory_stars_gift");
        Color.rgba8888ToColor(this.giftLabel.labelStyle.colorB, 2030075903);
        Color.rgba8888ToColor(this.giftLabel.labelStyle.colorC, 2030075903);
        Color.rgba8888ToColor(this.giftLabel.labelStyle.colorA, 0);
        this.countLabel = GameApp.createFontLabel(starCount + "/20", GameApp.getFontPath("victory_stars_count_gift"));
        this.countLabel.labelStyle.setRange(GameConfig.LABEL_FROM_COLOR, GameConfig.LABEL_TO_COLOR);
        this.countLabel.labelStyle.mix = 3.0F;
        this.countLabel.labelStyle.setAlpha(-1);
        IconButton star = new IconButton(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "gift_star"));

        this.screen = screen;
        // progress starts equal to the target, so act changes nothing until starCount changes.
        this.progress = (float) this.starCount / 20;
        this.progressBar = new ScalableActor(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "full_bar"), this.progress);
        this.starIcon = new ScalePulseGroup(star, 0.2F, 0.2F);
        // The bar and star ignore touches, so hit skips them.
        this.progressBar.setTouchable(Touchable.disabled);
        this.starIcon.setTouchable(Touchable.disabled);
        this.starsEffect = Pools.obtain(ParticleGroup.class);
        this.starsEffect.setTransform(false);
        this.flyingStars = Pools.obtain(Particle.class);
        BlurPathSpawner.setDefaults(this.flyingStars);
        // Template particle for spawnFrom, with its velocity zeroed after the defaults are
        // applied.
        this.flyingStars.velocityX = 0.0F;
        this.flyingStars.velocityY = 0.0F;
        // large is set before rendering so the texture shows the large form of the box.
        this.screen.large = true;
        FrameBuffer region = this.screen.render();
        TextureRegion eff = new TextureRegion();
        eff.setRegion(region.getColorBufferTexture());
        eff.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // FrameBuffer textures are stored upside down, so the region is flipped to draw upright.
        eff.flip(false, true);
        this.glowIcon = new IconButton(eff);
        // The title is centred horizontally, 5 units below the background's top edge.
        this.giftLabel.setPosition(this.glowIcon.getWidth() / 2.0F - this.giftLabel.getWidth() / 2.0F, this.glowIcon.getTop() - this.giftLabel.getHeight() - 5.0F);
        this.countLabel.setPosition(192.0F - this.countLabel.getWidth() / 2.0F, 21.0F);
        this.progressBar.setPosition(29.0F, 23.0F);
        this.starIcon.setPosition(13.0F, 14.0F);
        this.starsEffect.setPosition(29.0F, 23.0F);
        addActor(this.glowIcon);
        addActor(this.progressBar);
        addActor(this.giftLabel);
        addActor(this.countLabel);
        addActor(this.starIcon);
        addActor(this.starsEffect);
        this.starsEffect.keepAlive = true;
        this.starsEffect.relativeToParent = true;
        setSize(this.glowIcon.getWidth(), this.glowIcon.getHeight());
        setOrigin(Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float endProgress = (float) this.starCount / 20;
        // Easing stops once progress is within MathUtils.isEqual's tolerance of the target.
        if (!MathUtils.isEqual(this.progress, endProgress)) {
            float distance = (float) this.starCount / 20.0F - this.progress;
            // The value compoundValue returns is the gap kept after this frame, and it is
            // subtracted from the target.
            float newProgress = (float) this.starCount / 20.0F - (float) ShopHelper.compoundValue(distance, 0.9F, delta);
            this.progressBar.setProgress(newProgress);
            // The particle group follows the bar, 4 units past its right edge.
            this.starsEffect.setPosition(this.progressBar.getRight() + 4.0F, this.progressBar.getY());
            // A trail spawns only when this frame's growth exceeds 0.2 per second; e.g. more than
            // 0.0032 at delta 0.016.
            if (newProgress - this.progress > delta * 0.2F) {
                BlurPathSpawner.Rect rect = new BlurPathSpawner.Rect(0.0F, 0.0F, this.progressBar.getHeight(), 0.0F, 0.0F);
                BlurPathSpawner.spawnFrom(this.starsEffect, rect, 1, 8.0F, this.flyingStars, BlurPathSpawner.PathLayout.Side.right);
            }

            this.progress = newProgress;
        }

    }

    @Override
    public void setParent(Group parent) {
        super.setParent(parent);
        // Detaching passes null and leaves the box as it is. Attaching forces large, which
        // ChestOpenButton turns off when it is attached.
        if (parent != null) {
            this.screen.large = true;
            this.screen.rebuild();
        }

    }
}
