/*
 * Arcade play screen that recentres the board in the gap between the upper and bottom panels. On a
 * loss it may show an interstitial before the lose popup.
 */
package com.zentafen.three.game.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ads.GameApp;
import app.ads.GameConfig;
import app.ads.InterstitialCounter;
import app.match.gem.board.Gem;
import app.boosters.BoosterUtils;
import app.ui.WidgetContainer;
import app.ui.popup.PopupStack;
import app.ui.popup2.LoseLevelPopup;
import app.game.panel.BoardLayout;
import app.platform.Viewport;

public class NewArcadeGamePlayScreen extends ArcadeGamePlayScreen {
    /**
     * The constructor runs onShow itself, so the layout is applied as soon as the screen is built.
     */
    public NewArcadeGamePlayScreen() {
        onShow();
    }

    @Override
    public void onMoveSpent(Gem first, Gem second, boolean forced) {
        super.onMoveSpent(first, second, forced);
    }

    @Override
    public void onShow() {
        super.onShow();
        WidgetContainer widgetContainer = BoosterUtils.cellGroup;
        float y = widgetContainer.getChild(BoardLayout.UPPER_PANEL_KEY).getY();
        Actor child = widgetContainer.getChild(BoardLayout.BOTTOM_PANEL_KEY);
        float top = child.getTop();
        // Gap between the panels. An upper panel at y 700 and a bottom panel top at 100 give 600,
        // which puts the board's centre at 100 + 300 = 400.
        float f = y - top;
        // Center the board vertically in the gap between the two panels.
        this.board.setY((f / 2.0f) + top - GameConfig.boardHeight / 2.0f);
        // The spawner clip spans the full screen width and exactly the gap. It is given in the
        // board's local coordinates by subtracting the board's position.
        this.board.spawner.setClipArea(-this.board.getX() - Viewport.getOffsetX(), (-this.board.getY()) + top, 480.0f + (2.0f * Viewport.getOffsetX()), f);
        positionBoard();
    }

    @Override
    public void showLosePopup() {
        InterstitialCounter.maybeShowInterstitial();
        // The level is saved before the lose popup is pushed.
        GameApp.getPrefs().saveLatestLevel();
        PopupStack.getInstance().push(new LoseLevelPopup(), false);
    }
}
