/*
 * Shows either a LevelsArrow or a lock image beside a WorldProgressWidget, depending on whether
 * the world may open: unlockAll is set, there is no previous world, or the previous world's last
 * level is available. reset re-evaluates this and resets the progress widget; the constructor
 * calls it once.
 */
package app.ui.worldselect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.hud.IconButton;
import app.ui.BaseWidget;

import com.zentafen.three.game.screen.world.logic.WorldInfo;

public class WorldLockOverlay extends BaseWidget {

    public LevelsArrow arrow;

    public IconButton lockImage;

    /**
     * Picks the direction reset snaps the arrow to: -90 when true, 0 when false.
     */
    public boolean reversed;

    public WorldInfo world;

    public WorldProgressWidget cardView;

    public WorldLockOverlay(WorldInfo worldInfo, boolean revers) {
        setTransform(false);
        world = worldInfo;
        reversed = revers;
        cardView = new WorldProgressWidget(worldInfo);
        arrow = new LevelsArrow();
        lockImage = new IconButton(GameAssets.metaAtlas, "locked_world");
        arrow.setPosition(26.0F, 26.0F, 1);
        lockImage.setPosition(25.0F, 25.0F, 1);
        addActor(cardView);
        reset();
    }

    @Override
    public void reset() {
        WorldInfo previousWorld = GameApp.instance.gameInfo.getPrevWorld(world);
        boolean canOpen = GameConfig.unlockAll || previousWorld == null || GameApp.getPrefs().isLevelAvailable(previousWorld.index, previousWorld.levels.size);
        cardView.reset();
        if (canOpen) {

            // The arrow is set directly, without easing, and only when its rotating flag
            // disagrees. A reset therefore also undoes any direction a click on the page left
            // behind.
            if (reversed) {
                if (!arrow.rotating) {
                    arrow.arrowImage.setRotation(-90.0F);
                    arrow.targetRotation = -90.0F;
                    arrow.rotating = true;
                }
            } else if (arrow.rotating) {
                arrow.arrowImage.setRotation(0.0F);
                arrow.targetRotation = 0.0F;
                arrow.rotating = false;
            }

            addActor(arrow);
            lockImage.remove();
            return;
        }

        addActor(lockImage);
        arrow.remove();
    }
}
