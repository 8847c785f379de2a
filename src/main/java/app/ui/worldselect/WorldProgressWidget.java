/*
 * Shows a world's star progress as a bar. Its texture region and height are both cut to the
 * fraction earned of the world's maximum stars, at three per level. A completion badge is added
 * once every star is earned. reset reads the stars again and reapplies all of this.
 */
package app.ui.worldselect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.ui.BaseWidget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.zentafen.three.game.screen.world.logic.WorldInfo;

public class WorldProgressWidget extends BaseWidget {
    public WorldInfo worldInfo;
    public int levelsCompleted;
    public float progressFraction;
    public int maxStars;
    public float barHeight;

    public TextureRegion progressBar;
    public float barMinX;
    public float barMaxX;

    public IconButton infoBackground;
    public IconButton completeBadge;
    public IconButton progressImage;

    public WorldProgressWidget(WorldInfo world) {
        setTransform(false);
        setTouchable(Touchable.disabled);

        worldInfo = world;
        // Three stars per level, so a 20-level world has 60.
        maxStars = worldInfo.levels.size * 3;

        infoBackground = new IconButton(GameAssets.metaAtlas, "level_info_cont");
        completeBadge = new IconButton(GameAssets.metaAtlas, "star_world_complete");
        progressImage = new IconButton(GameAssets.metaAtlas, "world_prog");

        progressBar = new TextureRegion(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "world_prog"));
        // barMinX and barMaxX hold the region's V and V2 texture coordinates, and reset moves V
        // between them.
        barMinX = progressBar.getV();
        barMaxX = progressBar.getV2();
        barHeight = progressImage.image.getHeight();

        progressImage.setPosition(4, 5);
        completeBadge.setPosition(61, 2);

        addActor(infoBackground);
        addActor(progressImage);

        setSize(infoBackground.getWidth(), infoBackground.getHeight());
        reset();
    }

    @Override
    public void reset() {
        levelsCompleted = GameApp.getPrefs().getWorldStars(worldInfo);
        progressFraction = levelsCompleted / (float) maxStars;

        // V moves back from V2 by the earned fraction, so the region keeps only the part nearest
        // V2. The image height shrinks by the same fraction. For example, 30 of 60 stars shows
        // half the region at half height.
        progressBar.setV(barMaxX - (barMaxX - barMinX) * progressFraction);
        // A new drawable is built from the changed region on each reset.
        progressImage.image.setDrawable(new TextureRegionDrawable(progressBar));

        progressImage.image.setHeight(barHeight * progressFraction);

        // The badge is only added when the star count equals maxStars.
        if (levelsCompleted == maxStars) {
            addActor(completeBadge);
        }
    }
}
