/*
 * Rate popup shown before advancing a level. When it closes, a level below LAST_LEVEL updates
 * progress, plays sound 17, resets ads and restarts the game screen; any other level pushes a
 * StartLevelPopup.
 */
package app.screen.result;

import app.ads.GameConfig;
import app.game.assets.SoundPlayer;
import app.platform.AdManager;
import app.ui.popup.PopupStack;
import app.ui.popup2.RatePopup;
import app.ui.popup2.StartLevelPopup;
import com.zentafen.three.game.screens.GamePlayScreen;
import app.match.core.game.board.progress.GameProgress;

public class NextLevelAction extends RatePopup {

  public final PlayButton state;

  public NextLevelAction(PlayButton state) {
    this.state = state;
  }

  @Override public void onClosed() {
    // Same branch as PlayButton's direct path, decided by the button's level.
    if (state.level < GameConfig.LAST_LEVEL) {
      GameProgress.maxLevel();
      SoundPlayer.play(17);
      AdManager.reset();
      GamePlayScreen.instance.restart();
    } else {
      PopupStack.getInstance().push(new StartLevelPopup(), false);
    }
  }
}
