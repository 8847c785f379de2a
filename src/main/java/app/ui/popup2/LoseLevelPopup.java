/*
 * Shows the level-failed popup: a title with the selected level number, a broken-heart image, a
 * booster selection bar and a replay button. Replay sends restart analytics, closes the popup,
 * restarts the level on the gameplay screen and then consumes the chosen boosters. The exit button
 * and the canClose hook both go through the loading screen to the menu, loading menu assets and
 * unloading in-game ones. The overridden dismiss hides the popup differently depending on how many
 * popups are stacked, then queues onClosed, an optional level open and removal.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.assets.ScreenAssets;
import game.board2.GameMode;
import app.game.hud.IconButton;
import game.level.registry.LevelRegistry;
import app.game.message.ShopHelper;
import app.game.ui.panels.BoostBar;
import app.platform.AdManager;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.popup.Popup;
import app.ui.popup.PopupStack;
import app.runtime.GameRuntime;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.util.LayoutUtils;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.match.core.game.board.progress.GameProgress;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;
import com.zentafen.three.game.screens.load.LoadingScreen;

import java.util.HashMap;

public class LoseLevelPopup extends WoodenPopup {
    /**
     * Built in buildPanel, which the constructor calls, so reset and the replay handler can use
     * it.
     */
    public BoostBar boostSelector;

    public LoseLevelPopup() {
        super(500);
        int selectedUniqueLevel = GameApp.instance.getProgress().selectedUniqueLevel;
        // The title is the localized text, a space and the level number; for level 12 it reads
        // "<text> 12".
        this.title = GameApp.getLocalizedText("wooden_popup_lose_level_title") + " " + selectedUniqueLevel;
        buildPanel(this.panel);
        // Tapping the exit button leaves for the menu: the loading screen loads menu assets,
        // unloads in-game ones, then opens the menu screen.
        ShopHelper.addTapListeners(this.exitButton, () -> {
            LoadingScreen.show(() -> {
                ScreenAssets.loadMenu();
                ScreenAssets.unloadInGame();
                NewMenuScreen.open();
            });
        });
    }

    @Override
    public boolean canClose() {
        // A close request is turned into the same trip to the menu, and false is returned to
        // report that the popup cannot simply be closed here.
        LoadingScreen.show(() -> {
            ScreenAssets.loadMenu();
            ScreenAssets.unloadInGame();
            NewMenuScreen.open();
        });
        return false;
    }

    @Override
    public void buildPanel(Group root) {
        this.activated = true;
        layout();
        Actor failedLabel = GameApp.createTextFont("wooden_popup_lose_level_failed");
        failedLabel.setX((root.getWidth() / 2.0f) - (failedLabel.getWidth() / 2.0f));
        failedLabel.setY(root.getHeight() - 150);
        root.addActor(failedLabel);
        // The broken heart and the partition come from the atlas chosen for this popup's height,
        // not from the general popups atlas.
        Actor brokenHeart = new IconButton(GameApp.getAtlasRegionByName(WoodenPopup.getAtlasName(popupHeight), "broken_heart"));
        brokenHeart.setX(((root.getWidth() / 2.0f) - (brokenHeart.getWidth() / 2.0f)) + 0);
        brokenHeart.setY(root.getHeight() - brokenHeart.getHeight() - 160);
        root.addActor(brokenHeart);
        Actor partition = new IconButton(GameApp.getAtlasRegionByName(WoodenPopup.getAtlasName(popupHeight), "partition"));
        partition.setX(panel.getWidth() / 2f - (partition.getWidth() / 2f));
        // The partition offset goes through toPixels, unlike the plain offsets used for the rows
        // around it.
        partition.setY(panel.getHeight() - ShopHelper.toPixels(325));
        root.addActor(partition);
        Actor selectTitle = GameApp.createTextFont("wooden_popup_lose_boost_select");
        selectTitle.setX((root.getWidth() / 2.0f) - (selectTitle.getWidth() / 2.0f));
        selectTitle.setY(root.getHeight() - 373);
        root.addActor(selectTitle);
        BoostBar boostBar = new BoostBar();
        this.boostSelector = boostBar;
        // x is a fixed 59, while y is the panel height converted with fromPixels minus 490.
        boostBar.setPosition(59f, ShopHelper.fromPixels(root.getHeight()) - 490f);
        root.addActor(this.boostSelector);
        NinePatch buttonRegion = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("action_btn");
        Actor replayActor = new IconButton(GameApp.getAtlasRegionByName(GameAssets.popupsAtlas, "replay_sign"));
        // The button is built 170 units wider than the replay sign it carries.
        MinSizeButton replayButton = new MinSizeButton(buttonRegion, replayActor.getWidth() + 170f, 0.0f);
        ColorTintGroup tao = new ColorTintGroup(replayButton, new Vector3(109.0f, 1.0f, 1.0f));
        // Alignment 1 puts the sign's center at the button's center, nudged 2 units right and 2
        // up.
        replayActor.setPosition(replayButton.getWidth() / 2f + 2.0f, (replayButton.getHeight() / 2.0f) + 2.0f, 1);
        Group replayGroup = new Group();
        replayGroup.addActor(tao);
        replayGroup.addActor(replayActor);
        replayGroup.setSize(replayButton.getWidth(), replayButton.getHeight());
        // Half of the replay group hangs below the panel's bottom edge, lifted 10 units, and setX
        // with alignment 1 centers it horizontally.
        replayGroup.setY(-replayGroup.getHeight() / 2 + 10);
        replayGroup.setX(root.getWidth() / 2f, 1);
        root.addActor(replayGroup);
        ShopHelper.addTapListeners(replayGroup, () -> {
            HashMap<String, String> extras = new HashMap<>();
            // Extra fields are filled only in arcade mode; in other modes both restart events go
            // out with an empty map.
            if (GameApp.shaderPool.mode == GameMode.Arcade) {
                extras.put("Score", LayoutUtils.newBuilder("").append(GameProgress.movesCount).toString());
                extras.put("LeftMoves", "" + GameProgress.movesLeft);
                extras.put("LeftTime", "" + GameProgress.timeLeft);
                extras.put("LevelType", "" + LevelRegistry.INSTANCE.objective.name());
                extras.put("StartLimit", "" + LevelRegistry.INSTANCE.targetScore);
            }
            GameApp.instance.sendPlayAnalytics("level_restart", extras);
            GameApp.instance.sendLevelAnalytics("level_restart");
            // Order: the popup closes, the level restarts, and only then does the bar consume the
            // selected boosters.
            PopupStack.getInstance().close(this);
            GamePlayScreen.instance.restartLevel();
            boostSelector.consume();
        });
    }

    @Override
    public void reset() {
        // Resetting the popup clears the booster selection through the bar.
        this.boostSelector.reset();
    }

    @Override
    public void onOpened() {
        GameRuntime.flushActions();
    }

    @Override
    public void onClosed() {
    }


    @Override
    public boolean dismiss() {
        // Touch is disabled and active cleared first, so the popup ignores input while its closing
        // actions run.
        this.setTouchable(Touchable.disabled);
        this.active = false;
        int i = this.rewardId;
        // A nonzero rewardId is passed to AdManager.update; zero sends nothing.
        if (i != 0) {
            AdManager.update(i);
        }
        // With at most one popup stacked, the panel and background turn fully transparent at once.
        // Otherwise the top popup's background fades over 0.1 seconds to the dim alpha of the
        // entry at index 1, and this popup hides instantly.
        if (PopupStack.getInstance().size() <= 1) {
            this.panel.setColor(1.0F, 1.0F, 1.0F, 0f);
            this.background.setColor(1.0F, 1.0F, 1.0F, 0f);
        } else {
            Popup top = PopupStack.getInstance().last();
            Popup popup = PopupStack.getInstance().get(1);
            top.background.addAction(GameRuntime.fadeTo(popup.dimAlpha, 0.1F));
            hideInstant();
        }
        // The queued sequence runs onClosed, then opens levelIndex on the gameplay screen when
        // that screen exists and the index is nonzero, then removes this actor.
        this.addAction(GameRuntime.sequence(GameRuntime.runAction(this::onClosed), GameRuntime.runAction(() -> {
            boolean flag = GamePlayScreen.instance != null && this.levelIndex != 0;
            Runnable runnable = () -> {
                GamePlayScreen.instance.openLevel(this.levelIndex);
            };
            if (flag)
                runnable.run();
        }), GameRuntime.runAction(() -> {
        }), GameRuntime.removeActor()));
        return true;
    }
}
