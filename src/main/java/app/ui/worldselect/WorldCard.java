/*
 * Builds the clickable header for one world: a background, a WorldLockOverlay, the world name and
 * a level range label, all sized to the background. reset rewrites both texts and re-evaluates the
 * overlay, and hit treats the whole card as one target.
 */
package app.ui.worldselect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.PlayerProgress;
import app.game.hud.IconButton;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.zentafen.three.game.screen.world.logic.WorldInfo;

public class WorldCard extends BaseWidget {
    public WorldInfo world;
    public IconButton background;
    public Label worldLabel;
    public Label levelsLabel;
    public WorldLockOverlay lockOverlay;

    public WorldCard(WorldInfo worldInfo, boolean folded) {
        world = worldInfo;
        background = new IconButton(GameAssets.metaAtlas, "world_lbl_cont");
        lockOverlay = new WorldLockOverlay(worldInfo, folded);
        // For a world of 20 levels the label joins levelsBefore(1, world) and levelsBefore(20,
        // world) with a dash; reset builds it the same way.
        String levelString = PlayerProgress.levelsBefore(1, worldInfo) + "-" + PlayerProgress.levelsBefore(worldInfo.levels.size, worldInfo);
        Color textColor = new Color(-17745409);
        levelsLabel = new OutlinedLabel(levelString, GameApp.getBitmapFont(GameApp.getFontPath("world_cont_levels")), textColor);
        worldLabel = GameApp.createStyledLabel(world.name, "world_cont_world");
        levelsLabel.setPosition(68.0F, 3.0F);
        worldLabel.setPosition(68.0F, 28.0F);
        lockOverlay.setPosition(390.0F, 7.0F);
        addActor(background);
        addActor(lockOverlay);
        addActor(levelsLabel);
        addActor(worldLabel);
        // The size, and so the hit area, comes from the background image alone.
        setSize(background.getWidth(), background.getHeight());
    }

    // The whole card is one touch target; children are never hit individually.
    @Override
    public Actor hit(float x, float y, boolean checkTouchable) {
        WorldCard miss = null;
        if (checkTouchable && !isTouchable()) {
            return null;
        } else if (!isVisible()) {
            return null;
        } else {
            // Coordinates are local and the right and top edges are excluded, so x equal to
            // getWidth() misses.
            return x >= 0.0F && x < getWidth() && y >= 0.0F && y < getHeight() ? this : miss;
        }
    }

    @Override
    public void reset() {
        int first = PlayerProgress.levelsBefore(1, world);
        int last = PlayerProgress.levelsBefore(world.levels.size, world);
        levelsLabel.setText(first + "-" + last);
        worldLabel.setText(world.name);
        lockOverlay.reset();
    }
}
