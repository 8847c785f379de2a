/*
 * Pairs one world's WorldCard with a WorldScroll of its levels, registered in children under two
 * keys, and makes the card a click target that folds the levels out or back. Each click drives
 * both the overlay's LevelsArrow (rotating and targetRotation) and the scroll's scrollY,
 * targetScrollY and startFolded, which those widgets then animate. setVisible maps page visibility
 * inversely onto the scroll's isSelected, and getLevelsOffset reports where content below the page
 * should start.
 */
package app.ui.worldselect;

import app.ads.GameApp;
import app.ads.GameConfig;
import app.game.assets.SoundManager;
import app.ui.WidgetContainer;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.zentafen.three.game.screen.world.logic.WorldInfo;

public class WorldPage extends WidgetContainer {
    public WorldInfo world;
    public WorldScroll levelsPanel;
    public WorldCard worldCard;

    public WorldPage(WorldInfo worldInfo, boolean folded) {
        setTransform(false);
        world = worldInfo;
        levelsPanel = new WorldScroll(worldInfo, folded);
        worldCard = new WorldCard(world, folded);
        children.put("MOVING_LEVELS", levelsPanel);
        children.put("WORLD_INFO", worldCard);
        addActor(levelsPanel);
        addActor(worldCard);
        // Centres the panel horizontally under the card, 3 units above its bottom. The page takes
        // the card's size, so the panel's extent is not part of it.
        levelsPanel.setPosition(worldCard.getWidth() / 2.0F - levelsPanel.getWidth() / 2.0F, 3.0F);
        setSize(worldCard.getWidth(), worldCard.getHeight());
        // Looked up once here and captured by the listener.
        WorldInfo previousWorld = GameApp.instance.gameInfo.getPrevWorld(worldInfo);
        worldCard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                WorldLockOverlay overlay = worldCard.lockOverlay;
                // Evaluated on each click, so a world unlocked later opens on the existing page. The first
                // world always opens; otherwise the previous world's last level must be available.
                boolean canOpen = GameConfig.unlockAll || previousWorld == null || GameApp.getPrefs().isLevelAvailable(previousWorld.index, previousWorld.levels.size);
                // True only when the arrow is on the card and points down, which is the open
                // state; a shown lock image forces false.
                boolean rotation = overlay.lockImage.getParent() != null ? false : overlay.arrow.rotating;
                if (rotation) {
                    // Levels are open: turn the arrow back and slide the levels in.
                    SoundManager.playSound(16);
                    WorldLockOverlay currentOverlay = worldCard.lockOverlay;
                    if (currentOverlay.arrow.getParent() != null) {
                        LevelsArrow arrow = currentOverlay.arrow;
                        if (arrow.rotating) {
                            arrow.rotating = false;
                            arrow.targetRotation = 0.0F;
                        }
                    }
                    WorldScroll panel = levelsPanel;
                    // Starting from the table's current y keeps the slide continuous even if a
                    // previous slide is midway.
                    panel.scrollY = panel.tableContent.getY();
                    panel.startFolded = false;
                    panel.targetScrollY = 0.0;
                } else if (canOpen) {
                    // Unlocked world: turn the arrow down and slide the levels out.
                    SoundManager.playSound(16);
                    WorldLockOverlay currentOverlay = worldCard.lockOverlay;
                    if (currentOverlay.arrow.getParent() != null) {
                        LevelsArrow arrow = currentOverlay.arrow;
                        if (!arrow.rotating) {
                            arrow.rotating = true;
                            arrow.targetRotation = -90.0F;
                        }
                    }
                    WorldScroll panel = levelsPanel;
                    panel.scrollY = panel.tableContent.getY();
                    // A list 600 high gives a target of -600.
                    panel.targetScrollY = -(panel.levelList.getHeight() + 0.0F);
                    panel.startFolded = true;
                    panel.updateContent(true);
                } else {
                    SoundManager.playSound(18);
                }
            }
        });
    }

    /**
     * Grows as the levels slide out: with scrollY -600 and a card 80 high this returns 680.
     */
    public float getLevelsOffset() {
        return -(float) levelsPanel.scrollY + worldCard.getHeight();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Hiding the page sets isSelected true and showing it sets it false. Only while
        // levelsShown does the change switch the level list's built flag, off when hidden and on
        // when shown.
        boolean isSelect = !visible;
        WorldScroll scroll = levelsPanel;
        if (scroll.isSelected != isSelect) {
            scroll.isSelected = isSelect;
            if (scroll.isSelected && scroll.levelsShown) {
                scroll.levelList.setBuilt(false);
            } else if (!scroll.isSelected && scroll.levelsShown) {
                scroll.levelList.setBuilt(true);
            }
        }
    }
}
