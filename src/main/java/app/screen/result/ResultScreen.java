/*
 * Builds the result screen's panels, title, chest group, stars, stats and buttons, and stacks them
 * downward from the upper panel. Construction empties the shared CoinShowerQueue so no shower from
 * earlier play carries over. The play button is shown only while the current level is below the
 * total level count; otherwise a single centred replay button remains. Each frame, act drives the
 * coin effect and the coin shower. refresh() sets the coin positions, then stores the tier for the
 * moves count.
 */
package app.screen.result;

import app.action.Action;
import app.ads.GameApp;
import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import app.runtime.GameRuntime;
import app.game.message.ShopHelper;
import app.platform.AdManager;
import app.platform.Scaling;
import app.platform.Viewport;
import app.screen.coinshower.CoinShowerQueue;
import app.velvilia.ui.VelviLiaGroup;
import app.velvilia.ui.TopPanel;
import app.ui.CoinEffectGroup;
import app.ui.RefreshableGroup;
import com.badlogic.gdx.utils.Pools;
import app.match.core.game.board.progress.GameProgress;

public class ResultScreen extends RefreshableGroup {

  /**
   * Other classes look children up by these keys, so they must match the literal keys put into
   * children below.
   */
  public static String UPPER_PANEL_KEY = "UPPER_PANEL";
  public static String STATS_PANEL_KEY = "STATS_PANEL";
  public static String PLAY_BTN_KEY = "PLAY_BTN";
  public UpperPanel upperPanel;
  public PlayButton playButton;
  public TitlePanel levelTitle;
  public StarsPanel stars;
  public StatsPanel statsPanel;
  public ReplayButton replayButton;
  public VelviLiaGroup chestComponents;
  /** The same group as chestComponents. */
  public VelviLiaGroup starBox;
  public CoinEffectGroup resultTimer;

  public ResultScreen() {
    setTransform(false);
    float safeDelta = Viewport.getOffsetY();
    int maxLevel = GameApp.instance.gameInfo.getTotalLevels();

    upperPanel = new UpperPanel();
    levelTitle = new TitlePanel();
    stars = new StarsPanel();
    statsPanel = new StatsPanel();
    playButton = new PlayButton();
    replayButton = new ReplayButton();
    chestComponents = new VelviLiaGroup();
    starBox = chestComponents;
    // Pooled ResultLayout; its stage is added last, as the topmost child.
    resultTimer = Pools.obtain(ResultLayout.class);

    resultTimer.reset();
    CoinShowerQueue.getInstance();
    CoinShowerQueue coinQueue = CoinShowerQueue.getInstance();
    // Resetting the running action detaches its coins before the queue drops it.
    Action activeAction = coinQueue.current;
    if (activeAction != null) {
      activeAction.reset();
    }
    coinQueue.current = null;
    coinQueue.pending.clear();
    coinQueue.coinIndex = 0;

    children.put("UPPER_PANEL", upperPanel);
    children.put("CHEST_COMPS", chestComponents);
    children.put("LEVEL_TITLE", levelTitle);
    children.put("STARS", stars);
    children.put("STATS_PANEL", statsPanel);
    children.put("PLAY_BTN", playButton);
    children.put("REPLAY_BTN", replayButton);

    // Shared bottom line for both buttons, derived from the shop metrics and the viewport scale
    // and offset, 25 units above the safe edge.
    float safeY = Scaling.scale(ShopHelper.getMetricA()) / Viewport.getScale() - safeDelta + 25;
    safeY += ShopHelper.getMetricB();
    float panelY =
        GameConfig.PANEL_TOP_Y + safeDelta - upperPanel.getHeight() - ShopHelper.getMetricC()
            + TopPanel.panelOffset;
    upperPanel.setPosition(GameConfig.SCREEN_WIDTH / 2 - upperPanel.getWidth() / 2, panelY);

    // Subtracting -6 puts the title's top 6 units above the upper panel's bottom, so they overlap.
    levelTitle.setPosition(GameConfig.SCREEN_WIDTH / 2 - levelTitle.getWidth() / 2,
        upperPanel.getY() - levelTitle.getHeight() - (-6));
    chestComponents.setPosition(GameConfig.SCREEN_WIDTH / 2 - chestComponents.getWidth() / 2,
        levelTitle.getY() - chestComponents.getHeight() - 0);
    // The stars' x is the screen centre itself, with no half-width subtracted.
    stars.setPosition(GameConfig.SCREEN_WIDTH / 2, chestComponents.getY() - 62);
    statsPanel.setPosition(GameConfig.SCREEN_WIDTH / 2 - statsPanel.getWidth() / 2,
        stars.getY() - 165);
    if (GameApp.getPrefs().currentLevel < maxLevel) {
      // The two buttons sit side by side with a 30-unit gap centred on the screen: play on the
      // right, replay on the left.
      playButton.setPosition(GameConfig.SCREEN_WIDTH / 2 + 15, safeY);
      replayButton.setPosition(GameConfig.SCREEN_WIDTH / 2 - replayButton.getWidth() - 15, safeY);

      addActor(playButton);
    } else {
      replayButton.setPosition(GameConfig.SCREEN_WIDTH / 2 - replayButton.getWidth() / 2, safeY);
    }


    // Add order sets draw order: the stars draw over the stats panel, and the coin effect stage
    // draws over everything.
    addActor(upperPanel);
    addActor(levelTitle);
    addActor(chestComponents);
    addActor(statsPanel);
    addActor(stars);
    addActor(replayButton);
    addActor(resultTimer.stage);

    reset();
  }

  @Override public void reset() {
    super.reset();
    resultTimer.reset();
    if ((AdManager.NoOpAdHandler) AdManager.getInstance() == null) {
      throw null;
    }
    float safeDelta = Viewport.getOffsetY();

    int maxLevel = GameApp.instance.gameInfo.getTotalLevels();
    float safeY = Scaling.scale(ShopHelper.getMetricA()) / Viewport.getScale() - safeDelta + 25;
    safeY += ShopHelper.getMetricB();

    // Repeats the button layout so a changed current level adds or removes the play button; the
    // hasParent checks avoid adding it twice.
    if (GameApp.getPrefs().currentLevel < maxLevel) {
      playButton.setPosition(GameConfig.SCREEN_WIDTH / 2 + 15, safeY);
      replayButton.setPosition(GameConfig.SCREEN_WIDTH / 2 - replayButton.getWidth() - 15, safeY);
      if (!playButton.hasParent()) {
        addActor(playButton);
      }
    } else {
      if (playButton.hasParent()) {
        playButton.remove();
      }
      replayButton.setPosition(GameConfig.SCREEN_WIDTH / 2 - replayButton.getWidth() / 2, safeY);
    }
  }

  @Override public void act(float delta) {
    super.act(delta);
    // Both coin animations advance from this screen's act rather than from a stage of their own.
    resultTimer.act(delta);
    CoinShowerQueue.getInstance().act(delta);
  }

  @Override public void refresh() {
    // onComplete runs first so the coin effect's badge lookup and positions are set before the
    // children refresh.
    resultTimer.onComplete();
    super.refresh();
    int stars = GameProgress.movesCount;
    // The tier is derived from GameProgress.movesCount and saved together with it.
    int tier = BoosterUtils.tierOf(stars);
    GameApp.getPrefs().saveTier(tier, stars);
    GameRuntime.clearActions();
  }

  /** Starts the result's stars, coins and counters: the same as refresh. */
  public void startAnimation() {
    refresh();
  }
}
