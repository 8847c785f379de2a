/*
 * Builds a pulsing play button. On tap, a player whose saved max level exceeds LEVEL_UNLOCK_LIMIT,
 * or any player when FORCE_MENU is set, goes to the menu screen. Otherwise a loading screen loads
 * in-game assets, updates level progress and plays a sound, then starts a new arcade gameplay
 * screen directly.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.assets.FontRegistry;
import app.game.assets.ScreenAssets;
import app.game.assets.SoundPlayer;
import app.match.core.game.board.progress.GameProgress;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.splash.pulse.ScalePulseAction;
import app.ui.BaseWidget;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

import com.zentafen.three.game.screens.ArcadeGamePlayScreen;
import com.zentafen.three.game.screens.NewArcadeGamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;
import com.zentafen.three.game.screens.load.LoadingScreen;

public class PlayButton extends BaseWidget {
    static {
        String fontKey = FontRegistry.bitmap45Key;
        Color fontTint = GameConfig.BUTTON_TINT;
    }

    public IconButton playIcon;

    public PlayButton() {

        // Read once at construction, so the tap handler does not see a max level gained later.
        final int maxLevel = GameApp.getPrefs().maxLevel();
        this.addActor(this.playIcon = new IconButton(GameAssets.metaAtlas, "play_btn"));
        this.setSize(this.playIcon.getWidth(), this.playIcon.getHeight());

        this.setOrigin(Align.center);
        ScalePulseAction pulse = new ScalePulseAction();
        // Different speeds for the two axes keep the pulse from scaling both axes in step.
        pulse.scaleXSpeed = 2.0F;
        pulse.scaleYSpeed = 3.0F;
        addAction(pulse);

        ShopHelper.addTapListeners(this, () -> {

            if (maxLevel > GameConfig.LEVEL_UNLOCK_LIMIT || GameConfig.FORCE_MENU) {
                NewMenuScreen.open();
            } else {
                // Assets and progress are prepared before the screen is created, and the screen
                // becomes current only after beginLevel has run.
                LoadingScreen.show(() -> {
                    ScreenAssets.loadInGame();
                    GameProgress.maxLevel();
                    SoundPlayer.play(17);
                    GameProgress.updateLevelGroup();
                    ArcadeGamePlayScreen screen = new NewArcadeGamePlayScreen();
                    screen.beginLevel();

                    GameApp.instance.onSetScreen(screen);
                });
            }

        });


        this.setScale(1.0F);
    }
}
