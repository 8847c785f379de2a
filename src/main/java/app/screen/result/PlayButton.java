/*
 * Play button on the result screen that loads and starts the next level. It layers a tinted
 * nine-patch background with a play sign and treats its whole rectangle as one tap target.
 * refresh() or reset() sets level to the current level plus one. A tap saves and loads that level,
 * then either shows the rate popup first or restarts play directly.
 */
package app.screen.result;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.platform.AdManager;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.BaseWidget;
import app.ui.Refreshable;
import app.ui.popup.PopupStack;
import app.ui.popup2.StartLevelPopup;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.zentafen.three.game.screens.GamePlayScreen;
import app.match.core.game.board.progress.GameProgress;
import game.level.registry.LevelRegistry;

public class PlayButton extends BaseWidget implements Refreshable {

  public Group button;
  public Group playSign;
  public int level;

  public PlayButton() {
    setTransform(false);
    NinePatch playSprite = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch(
        "action_btn");
    // The play sign is centred on the button, nudged 2 units right and up.
    playSign = new IconButton(
        GameApp.getAtlasRegionByName(GameAssets.popupsAtlas, "play_sign"));
    playSign.setOrigin(Align.center);
    // A zero size makes MinSizeButton fall back to the nine-patch's minimum size.
    button = new MinSizeButton(playSprite, 0, 0);
    button.setOrigin(Align.center);
    // The vector values become the u_colorize uniform while the background draws.
    Group tintedBtn = new ColorTintGroup(button, new Vector3(109, 1, 1));
    tintedBtn.setTransform(false);
    playSign.setPosition(button.getWidth() / 2 + 2, button.getHeight() / 2 + 2, Align.center);

    Group mainButton = new Group();
    mainButton.setTransform(false);

    mainButton.addActor(tintedBtn);
    mainButton.addActor(playSign);

    ShopHelper.addTapListeners(this, () -> {
      GameApp.getPrefs().saveLevel(level);
      LevelRegistry.loadLevelByIndex(level);
      GameProgress.updateLevelGroup();
      Preferences preferences = GameApp.getPrefs().gameApp;
      // The rate popup appears once the level reaches the stored threshold: with a stored 5, level
      // 5 shows NextLevelAction and level 4 goes straight on.
      int rate = preferences.getInteger("next.rate.request", GameConfig.DEFAULT_RATE_LEVEL);
      if (rate <= level) {
        NextLevelAction popup = new NextLevelAction(this);
        PopupStack.getInstance().push(popup, false);
      } else {
        if (level < GameConfig.LAST_LEVEL) {
          AdManager.reset();
          GamePlayScreen.instance.restart();
        } else {
          PopupStack.getInstance().push(new StartLevelPopup(), false);
        }
      }
    });

    mainButton.setSize(button.getWidth(), button.getHeight());

    addActor(mainButton);

    setSize(mainButton.getWidth(), mainButton.getHeight());
  }

  @Override public void refresh() {
    // level stays 0 until refresh or reset runs, so a tap before either would load index 0.
    level = GameApp.getPrefs().currentLevel + 1;
  }

  @Override public void reset() {
    level = GameApp.getPrefs().currentLevel + 1;
  }

  @Override public void setScale(float scaleX, float scaleY) {
    // Transform is off, so the group's own scale is not applied when drawing; the scale is pushed
    // to the children directly.
    playSign.setScale(scaleX, scaleY);
    button.setScale(scaleX, scaleY);
    super.setScale(scaleX, scaleY);
  }

  @Override public Actor hit(float x, float y, boolean touchable) {
    if (touchable && !this.isTouchable()) {
      return null;
    }
    if (!this.isVisible()) {
      return null;
    }
    // Children are ignored, so a touch anywhere inside the bounds reaches this button's tap
    // listeners.
    return x >= 0.0f && x < this.getWidth() && y >= 0.0f && y < this.getHeight() ? this : null;
  }

}
