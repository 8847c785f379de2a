/*
 * Builds the pause menu: a settings button with restart, resume and main-menu buttons stacked
 * beneath it, all centered on the panel. Resume only closes the popup. Restart logs analytics and
 * abandons the level, then either restarts in place or swaps the top popup for a new
 * StartLevelPopup, depending on the current level. Menu abandons the level, may request an
 * interstitial, and opens the menu screen through the loading screen. Settings pushes a
 * SettingsPopup on top of this one.
 */
package app.ui.popup2;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.game.hud.IconButton;
import app.ui.popup.Popup;
import app.ui.popup.PopupStack;
import app.game.ui.panels.RecordButton;
import app.game.assets.ScreenAssets;
import app.ads.InterstitialCounter;
import app.match.core.game.board.progress.GameProgress;
import game.level.registry.LevelRegistry;
import game.board2.GameMode;
import app.util.UiUtils;
import app.ads.GameConfig;
import app.ads.GameApp;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;
import com.zentafen.three.game.screens.load.LoadingScreen;

import java.util.HashMap;

public class PausePopup extends WoodenPopup {

    public PausePopup() {
        super(GameApp.getLocalizedText("wooden_popup_pause_title"), 435);
        buildPanel(panel);
    }

    @Override
    public void buildPanel(Group panel) {
        this.activated = true;
        layout();
        String cont = GameApp.getLocalizedText("wooden_popup_pause_resume");
        String restart = GameApp.getLocalizedText("wooden_popup_pause_restart");
        String menu = GameApp.getLocalizedText("wooden_popup_pause_menu");

        Actor continueButton = WoodenPopup.createPasteButton(cont, new Vector3(283.0f, 0.8f, 1.2f), 240.0f, () -> PopupStack.getInstance().close(this));

        Actor restartButton = WoodenPopup.createPasteButton(restart, new Vector3(321.0f, 0.8f, 1.2f), 240.0f, () -> {
            // Outside Arcade mode the map stays empty, so level_restart is still logged, just
            // without fields. In Arcade, "Score" is filled from movesCount.
            HashMap<String, String> params = new HashMap();
            if (GameApp.session.mode == GameMode.Arcade) {
                params.put("Score", "" + GameProgress.movesCount);
                params.put("LeftMoves", "" + GameProgress.movesLeft);
                params.put("LeftTime", "" + GameProgress.timeLeft);
                params.put("LevelType", "" + LevelRegistry.INSTANCE.objective.name());
                params.put("StartLimit", "" + LevelRegistry.INSTANCE.targetScore);
            }
            GameApp.instance.logEventWithParams("level_restart", params);
            GameApp.instance.sendLevelAnalytics("level_restart");
            GameApp.getPrefs().onLevelAbandoned();
            // Levels below startPopupMinLevel restart directly and count the restart for
            // interstitials. From that level on, the player goes back through StartLevelPopup with
            // its booster bar. For example, with a minimum of 5, level 4 restarts in place and
            // level 5 gets the popup.
            if (GameApp.getPrefs().currentLevel < GameConfig.startPopupMinLevel) {
                GamePlayScreen.instance.restartLevel();
                PopupStack.getInstance().close(this);
                InterstitialCounter.onLevelRestart();
            } else {
                PopupStack popupStack = PopupStack.getInstance();
                StartLevelPopup startPopup = new StartLevelPopup();
                // Replace the popup currently on top with the start-level popup
                if (popupStack.popups.peekFirst() != null) {
                    Popup top = popupStack.popups.peekFirst();
                    // dispose(true) runs before the entry leaves the deque. With an empty deque
                    // the start popup is simply pushed.
                    top.dispose(true);
                    popupStack.popups.remove(top);
                }
                popupStack.push(startPopup, true);
            }
        });

        Actor menuButton = WoodenPopup.createPasteButton(menu, new Vector3(255.0f, 0.5f, 1.2f), 240.0f, () -> {
            GameApp.getPrefs().onLevelAbandoned();
            // The counter rises on every menu exit and is not reset here. The event is sent when
            // loadingFlag is false, or once the count reaches 4. For example, with the flag set,
            // counts 1 to 3 send nothing and count 4 sends it.
            InterstitialCounter.count++;
            if (!GameApp.instance.loadingFlag || InterstitialCounter.count >= 4) {
                GameApp.sendEvent("show.interstitial");
            }
            // Inside the loading screen, game assets are unloaded before menu assets load, and
            // only then does the menu screen open.
            LoadingScreen.load(() -> {
                ScreenAssets.unloadGameAssets();
                ScreenAssets.loadMenuAssets();
                NewMenuScreen.open();
            });
        });

        IconButton icon = new IconButton(GameApp.findRegion(WoodenPopup.getAtlasName(popupHeight), "settings_icon"));
        Actor settingsButton = new RecordButton(icon, new Vector3(340.0f, 0.9f, 1.13f), () -> PopupStack.getInstance().push(new SettingsPopup(), false));

        restartButton.setX(panel.getWidth() / 2 - restartButton.getWidth() / 2);
        continueButton.setX(panel.getWidth() / 2 - continueButton.getWidth() / 2);
        menuButton.setX(panel.getWidth() / 2 - menuButton.getWidth() / 2);
        settingsButton.setX(panel.getWidth() / 2 - settingsButton.getWidth() / 2);
        // Settings sits 200 dp below the panel top. Each button below is placed dpToPx(3) plus its
        // own height plus dpToPx(9) under the one above, giving the order restart, resume, menu
        // going down.
        settingsButton.setY(panel.getHeight() - UiUtils.dpToPx(200));
        restartButton.setY(settingsButton.getY() - (UiUtils.dpToPx(3) + (restartButton.getHeight() + UiUtils.dpToPx(9))));
        continueButton.setY(restartButton.getY() - (UiUtils.dpToPx(3) + (continueButton.getHeight() + UiUtils.dpToPx(9))));
        menuButton.setY(continueButton.getY() - (UiUtils.dpToPx(3) + (menuButton.getHeight() + UiUtils.dpToPx(9))));
        panel.addActor(restartButton);
        panel.addActor(continueButton);
        panel.addActor(menuButton);
        panel.addActor(settingsButton);
    }
}
