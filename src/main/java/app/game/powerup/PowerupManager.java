/*
 * Controls powerup selection mode as a lazily created singleton. show lifts the chosen booster's
 * slot onto the overlay layer above a dimming plate, adds a fading guide banner, and stores
 * everything dismiss needs in the instance fields. dismiss reverses that and clears the fields.
 * fadeOut removes the banner, fades the plate, then calls dismiss. Both check active first, so
 * calling either without a prior show does nothing. The handlers map links the same id strings
 * show accepts to their PowerupEffect.
 */
package app.game.powerup;

import app.runtime.GameRuntime;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import app.game.boost.BoostSlot;
import app.game.hud.BoosterPanel;
import app.game.panel.BoardLayout;
import app.screen.widget.MinSizeButton;
import app.ui.effects2.OutlinedLabel;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.board.GameBoardStage;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.HashMap;
import java.util.Map;

public class PowerupManager {
    /**
     * This is assigned in the static block at the end of the class.
     */
    public static final String guideAtlasName;
    public static PowerupManager instance;
    public boolean active;
    public Map<String, PowerupEffect> handlers = new HashMap<>();
    public BoostSlot buttonWidget;
    public Group parentGroup;
    public Actor dimOverlay;
    public Group guideGroup;
    public String powerupId;

    public static void show(String type, boolean force) {
        int typeIndex;
        // Unless forced, selection only opens when the board is free and hasNoMoves returns true;
        // otherwise the call does nothing.
        if (!force && (!GamePlayScreen.instance.isBoardFree() || !GameBoardStage.getInstance().hasNoMoves())) {
            return;
        }
        String key = null;
        // The id maps to an index, and the index maps to a slot key. An unknown id leaves key null
        // and returns before any UI is touched.
        switch (type) {
            case "ARROW_ID": {
                typeIndex = 0;
                break;
            }
            case "HAMMER_ID": {
                typeIndex = 1;
                break;
            }
            case "ROCKET_ID": {
                typeIndex = 2;
                break;
            }
            case "SHUFFLE_ID": {
                typeIndex = 3;
                break;
            }
            default: {
                typeIndex = -1;
            }
        }
        switch (typeIndex) {
            case 0: {
                key = BoosterPanel.ARROW_KEY;
                break;
            }
            case 1: {
                key = BoosterPanel.HAMMER_KEY;
                break;
            }
            case 3: {
                key = BoosterPanel.SHUFFLE_KEY;
                break;
            }
            case 2: {
                key = BoosterPanel.ROCKET_KEY;
                break;
            }
        }
        if (key == null) {
            return;
        }

        final BoosterPanel bottomPanel = (BoosterPanel) BoosterUtils.cellGroup.getChild(BoardLayout.BOTTOM_PANEL_KEY);
        final BoostSlot boostSlot = (BoostSlot) bottomPanel.children.get(key);
        // The count badge is hidden while the slot is lifted. dismiss shows it again.
        boostSlot.boost.setCountVisible(false);
        final Group savedParent = boostSlot.getParent();
        // The slot is shifted by its parent's offset before being re-added to the overlay layer.
        // dismiss subtracts the same offset when it returns the slot to that parent.
        boostSlot.moveBy(savedParent.getX(), savedParent.getY());

        final Actor dimPlate = new Image(GameApp.getAtlasRegion("common", "white-quad"));
        // The plate is three views wide and tall, starting one view left and below. This leaves a
        // full view of margin on every side. It starts transparent and fades to 0.6 alpha over
        // 0.15 s.
        dimPlate.setSize(GameConfig.VIEW_WIDTH * 3.0f, 3.0f * GameConfig.VIEW_HEIGHT);
        dimPlate.setPosition(-GameConfig.VIEW_WIDTH, -GameConfig.VIEW_HEIGHT);
        dimPlate.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        dimPlate.addAction(Actions.alpha(0.6f, 0.15f, Interpolation.smooth2));

        Group guideFrame = new Group();
        String guideKey;
        // Unknown ids have already returned, so the null default is never reached here.
        switch (type) {
            case "ARROW_ID":
                guideKey = "SELECT ROW TO DESTROY";
                break;
            case "HAMMER_ID":
                guideKey = "SELECT CANDY TO DESTROY";
                break;
            case "ROCKET_ID":
                guideKey = "SELECT COLUMN TO DESTROY";
                break;
            case "SHUFFLE_ID":
                guideKey = "SELECT BOARD TO SHUFFLE";
                break;
            default:
                guideKey = null;
                break;
        }
        OutlinedLabel guideLabel = GameApp.createFontLabel(guideKey, GameApp.getTextFontFile("boost_text_font"));
        guideLabel.labelStyle.setChannels(-1, -494418945);

        // The nine-patch insets come from translated strings. Integer.parseInt throws
        // NumberFormatException if any of them is not a plain integer.
        NinePatch guidePatch = new NinePatch(GameApp.getAssetInfo(PowerupManager.guideAtlasName).findRegion("boost_guide_bg"),
                Integer.parseInt(GameAssets.translate("guide_shadow_left")), Integer.parseInt(GameAssets.translate("guide_shadow_right")),
                Integer.parseInt(GameAssets.translate("guide_shadow_top")), Integer.parseInt(GameAssets.translate("guide_shadow_bottom")));
        float guideScaleFactor = 1.0f / GameAssets.getScale();
        // The width is the label plus 80, which is 40 on each side, matching the label's x of 40.
        // The height is the label plus 52, minus 18 times the asset scale.
        MinSizeButton guideBg = new MinSizeButton(guidePatch, guideLabel.getWidth() + 80.0f, -18.0f / guideScaleFactor + guideLabel.getHeight() + 52.0f);
        guideLabel.setPosition(40.0f, 26.0f);
        guideFrame.addActor(guideBg);
        guideFrame.addActor(guideLabel);
        guideFrame.setOrigin(1);
        guideFrame.setSize(guideBg.getWidth(), guideBg.getHeight());
        // The frame is centred on x = 240 and placed at the board stage's top. Origin 1 is the
        // centre alignment.
        guideFrame.setPosition(240 - guideFrame.getWidth() / 2.0f, GameBoardStage.getInstance().getTop() + 0.0f);
        guideFrame.setColor(1.0f, 1.0f, 1.0f, 0.0f);

        // The banner fades in over 0.3 s, holds for 5 s, fades out over 0.5 s and removes itself,
        // about 5.8 s in total. It can be gone before dismiss runs; removing an actor that has no
        // parent again does nothing.
        guideFrame.addAction(Actions.sequence(Actions.sequence(Actions.alpha(1.0f, 0.3f, Interpolation.smooth2)),
                GameRuntime.delay(5.0f),
                Actions.sequence(Actions.alpha(0.0f, 0.5f, Interpolation.smooth2)),
                GameRuntime.removeActor()));

        GamePlayScreen.instance.overlayLayer.addActor(dimPlate);
        // In scene2d, addActor takes the slot out of savedParent. It is added after the plate, so
        // it draws above the dimming.
        GamePlayScreen.instance.overlayLayer.addActor(boostSlot);
        GamePlayScreen.instance.topLayer.addActor(guideFrame);

        // These fields are what dismiss and fadeOut use to undo show. active guards both.
        PowerupManager.getInstance().active = true;
        PowerupManager.getInstance().buttonWidget = boostSlot;
        PowerupManager.getInstance().parentGroup = savedParent;
        PowerupManager.getInstance().dimOverlay = dimPlate;
        PowerupManager.getInstance().guideGroup = guideFrame;
        PowerupManager.getInstance().powerupId = type;
    }

    /**
     * The instance is created on first use, and the constructor registers all four handlers.
     */
    public static PowerupManager getInstance() {
        if (instance == null) {
            instance = new PowerupManager();
        }
        return instance;
    }

    public PowerupManager() {
        this.handlers.put("SHUFFLE_ID", new ShufflePowerup());
        this.handlers.put("HAMMER_ID", new HammerPowerup());
        this.handlers.put("ROCKET_ID", new RocketPowerup());
        this.handlers.put("ARROW_ID", new ArrowPowerup());
    }

    public static boolean isActive() {
        return PowerupManager.getInstance().active;
    }

    public static void dismiss() {
        if (PowerupManager.getInstance().active) {
            // Each step undoes a step of show: the plate goes, the count returns, the slot is
            // re-parented with the offset removed, and the banner is removed.
            PowerupManager.getInstance().dimOverlay.remove();
            PowerupManager.getInstance().buttonWidget.boost.setCountVisible(true);
            PowerupManager.getInstance().parentGroup.addActor(PowerupManager.getInstance().buttonWidget);
            PowerupManager.getInstance().buttonWidget.moveBy(-PowerupManager.getInstance().parentGroup.getX(),
                    -PowerupManager.getInstance().parentGroup.getY());
            PowerupManager.getInstance().guideGroup.remove();

            // Clearing the fields and active makes repeated calls to dismiss do nothing.
            PowerupManager.getInstance().active = false;
            PowerupManager.getInstance().dimOverlay = null;
            PowerupManager.getInstance().buttonWidget = null;
            PowerupManager.getInstance().parentGroup = null;
            PowerupManager.getInstance().guideGroup = null;
            PowerupManager.getInstance().powerupId = null;
        }
    }

    public static void fadeOut() {
        if (!PowerupManager.getInstance().active) {
            return;
        }
        // The banner goes immediately, but active stays true until the 0.1 s plate fade ends and
        // dismiss runs. A second call during that window adds another fade, and its dismiss then
        // does nothing.
        PowerupManager.getInstance().guideGroup.remove();
        PowerupManager.getInstance().dimOverlay.addAction(GameRuntime.sequence(GameRuntime.alpha(0.0f, 0.1f), GameRuntime.run(PowerupManager::dismiss)));
        GamePlayScreen.instance.tutorialLayer.fadeOut();
        GamePlayScreen.instance.tutorialLayer.clear();
    }

    static {
        guideAtlasName = GameAssets.densityInGameUiAtlas;
    }
}
