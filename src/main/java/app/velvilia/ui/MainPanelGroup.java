/*
 * Holds the menu's top panel and bottom bar, registered under name keys so other widgets can find
 * them with getChild. computeBottomY places the bottom bar from the vertical viewport offset and
 * ShopHelper metrics, and adjusts for the banner height only when ads are not removed and the
 * banner is shown. It stores the result in scrollOffset, which page layouts read. reset animates
 * the bar to the recomputed position.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameConfig;
import app.game.message.ShopHelper;
import app.platform.Scaling;
import app.platform.Viewport;
import app.ui.WidgetContainer;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class MainPanelGroup extends WidgetContainer {
    public static String UPPER_PANEL_NAME = "UPPER_PANEL";
    public static String BOTTOM_PANEL_NAME = "BOTTOM_PANEL";
    /** The same names under the keys other callers read. */
    public static String UPPER_PANEL_KEY = UPPER_PANEL_NAME;
    public static String TOP_PANEL = UPPER_PANEL_NAME;
    public static String BOTTOM_BAR = BOTTOM_PANEL_NAME;
    public static float PANEL_HEIGHT = TopPanel.panelOffset;
    public static float PANEL_GAP = 68.0F;
    public static float PANEL_MIN_Y;

    static {
        PANEL_MIN_Y = 68.0F + BottomBar.bottomScale;
    }

    public TopPanel upperPanel;
    public BottomBar bottomPanel;
    public float scrollOffset;
    public MainPanelGroup() {

        this.setTransform(false);
        float viewportHeight = Viewport.getOffsetY();
        this.upperPanel = new TopPanel();
        this.bottomPanel = new BottomBar();
        // The top panel sits at the layout top plus the vertical viewport offset, lowered by its
        // own height and raised by PANEL_HEIGHT minus getMetricC.
        float posY = GameConfig.LAYOUT_HEIGHT + viewportHeight - upperPanel.getHeight() + PANEL_HEIGHT - ShopHelper.getMetricC();
        this.upperPanel.setPosition(GameConfig.LAYOUT_WIDTH / 2.0F - upperPanel.getWidth() / 2.0F, posY);
        this.bottomPanel.setPosition(GameConfig.LAYOUT_WIDTH / 2.0F - bottomPanel.getWidth() / 2.0F, computeBottomY());
        this.children.put(UPPER_PANEL_NAME, upperPanel);
        this.children.put(BOTTOM_PANEL_NAME, bottomPanel);
        this.addActor(this.upperPanel);
        this.addActor(this.bottomPanel);

    }

    @Override
    public void reset() {
        super.reset();
        // computeBottomY updates scrollOffset right away, before the 0.1 second move finishes.
        bottomPanel.addAction(Actions.moveTo(this.bottomPanel.getX(), computeBottomY(), 0.1F));
    }

    public float computeBottomY() {
        float viewportHeight = -Viewport.getOffsetY();
        viewportHeight += ShopHelper.getMetricB();
        float newPanelHeight = Scaling.scale(ShopHelper.getMetricA()) / Viewport.getScale();
        if (!GameApp.getPrefs().adsFree && GameApp.getPrefs().showBanner) {
            // Both branches add newPanelHeight - PANEL_MIN_Y; e.g. with PANEL_MIN_Y 80, a height
            // of 100 adds 20 and a height of 60 subtracts 20.
            viewportHeight += newPanelHeight > PANEL_MIN_Y ? newPanelHeight - PANEL_MIN_Y : -(PANEL_MIN_Y - newPanelHeight);
        } else {
            viewportHeight -= PANEL_MIN_Y;
        }

        this.scrollOffset = viewportHeight;
        return viewportHeight;
    }
}
