/*
 * Game screen layout holding the upper panel, the booster panel and the result screen, each
 * registered in the container's children map under a string key. Only the upper and booster panels
 * are attached as actors. layoutPanels places them against the viewport offset, screen insets and
 * banner height; reset re-places them, detaches the result screen and resets AdManager. After the
 * normal draw it also draws the labels registered for the hybrid layer key, so they appear above
 * all children.
 */
package app.game.panel;

import app.ads.GameApp;
import app.ads.GameConfig;
import app.game.hud.BoosterPanel;
import app.game.hud.UpperPanel;
import app.game.message.ShopHelper;
import app.platform.AdManager;
import app.platform.Scaling;
import app.platform.Viewport;
import app.screen.result.ResultScreen;
import app.ui.WidgetContainer;
import app.ui.effects2.KeyedLabel;
import com.badlogic.gdx.graphics.g2d.Batch;

public class BoardLayout extends WidgetContainer {


    public UpperPanel upperPanel;

    /**
     * Equal to UpperPanel.PANEL_HEIGHT; added to the upper panel's y in layoutPanels.
     */
    public static float LOWER_MARGIN;
    public BoosterPanel bottomPanel;
    public ResultScreen victoryPanel;
    /** The same panel as victoryPanel. */
    public ResultScreen topPanel;
    /** The same panels as bottomPanel and victoryPanel (set with them), under the names other callers read. */
    public BoosterPanel boosterPanel;
    /**
     * A third alias of victoryPanel.
     */
    public ResultScreen stage;
    public static String HYBRID_LAYER_KEY;

    public static String UPPER_PANEL_KEY;
    public static String BOTTOM_PANEL_KEY;
    public static String VICTORY_PANEL_KEY;
    /**
     * Baseline that layoutPanels compares the banner height against.
     */
    public static float PANEL_OFFSET;

    static {
        HYBRID_LAYER_KEY = "HYBRID_LAYER";
        UPPER_PANEL_KEY = "UPPER_PANEL";
        BOTTOM_PANEL_KEY = "BOTTOM_PANEL";
        VICTORY_PANEL_KEY = "VICTORY_PANEL";
        PANEL_OFFSET = 130.0f;
        BoardLayout.LOWER_MARGIN = UpperPanel.PANEL_HEIGHT;
    }

    public BoardLayout() {

        setTransform(false);

        upperPanel = new UpperPanel();
        bottomPanel = new BoosterPanel();
        victoryPanel = new ResultScreen();
        topPanel = victoryPanel;
        boosterPanel = bottomPanel;
        stage = victoryPanel;

        layoutPanels();

        // The result screen is registered here but not attached as an actor.
        children.put(UPPER_PANEL_KEY, upperPanel);
        children.put(BOTTOM_PANEL_KEY, bottomPanel);
        children.put(VICTORY_PANEL_KEY, victoryPanel);

        addActor(upperPanel);
        addActor(bottomPanel);
    }

    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        super.draw(batch, parentAlpha);
        KeyedLabel.drawLabelsForKey(batch, HYBRID_LAYER_KEY);
    }

    @Override
    public void reset() {
        super.reset();

        layoutPanels();
        victoryPanel.remove();

        AdManager.reset();
    }

    public void layoutPanels() {
        // The bottom edge moves down by the viewport's vertical offset and up by ShopHelper's
        // bottom value. The banner height is scaled with Scaling.scale and divided by the viewport
        // scale.
        final float offset = -Viewport.getOffsetY();
        final float bottomY = offset + ShopHelper.getBottomY();
        final float bannerHeight = Scaling.scale(ShopHelper.getBannerHeight()) / Viewport.getScale();
        final float upperY = Viewport.getOffsetY() + GameConfig.worldHeight - upperPanel.getHeight() + BoardLayout.LOWER_MARGIN - ShopHelper.getTopInset();

        // the bottom panel follows the banner height when it differs from the default offset
        final float lowerY;
        // Both non-compact branches work out to bottomY + bannerHeight - 130. A 100-unit banner
        // puts the panel 30 below bottomY and a 160-unit banner 30 above; compact layout always
        // uses bottomY - 130.
        if (GameApp.getPrefs().isCompactLayout()) {
            lowerY = bottomY - PANEL_OFFSET;
        }
        else if (bannerHeight > PANEL_OFFSET) {
            lowerY = bottomY + (bannerHeight - PANEL_OFFSET);
        }
        else {
            lowerY = bottomY - (PANEL_OFFSET - bannerHeight);
        }
        this.bottomPanel.setPosition(GameConfig.worldWidth / 2.0f - this.bottomPanel.getWidth() / 2.0f, lowerY);
        this.upperPanel.setPosition((GameConfig.worldWidth / 2.0f - this.upperPanel.getWidth() / 2.0f), upperY);
    }




    /** UPPER_PANEL_KEY under the name GamePlayScreen uses (set after the static block above). */
    public static String UPPER_PANEL = UPPER_PANEL_KEY;

    /** Same as getChild: the panel stored under key. */
    public app.ui.BaseWidget getPanel(String key) {
        return getChild(key);
    }
}
