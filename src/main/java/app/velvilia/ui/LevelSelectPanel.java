/*
 * Lays out the level-selection page: the right page holds a vertically scrolling WorldList
 * spanning the full viewport width between the upper and bottom panels, and the left page holds a
 * background image scaled to cover that band. Positions are read from NewMenuScreen's
 * MainPanelGroup, so that group must exist before this panel is built. reset and showItems
 * recompute the scroll pane's bounds from the group's scrollOffset and bottom bar height. reset
 * also rebuilds the list and scrolls it to the selected level.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.platform.Scaling;
import app.platform.Viewport;
import app.ui.worldselect.WorldList;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.zentafen.three.game.screens.NewMenuScreen;

public class LevelSelectPanel extends PagedPanel {

    public WorldList levelPanel;
    public ScrollPane scrollPane;

    public LevelSelectPanel() {
        this.setTransform(false);
        // The top edge is 16 units above the upper panel's y, and the bottom edge is 10 units
        // below the bottom panel's top.
        float panelTop = NewMenuScreen.instance.mainPanels.getChild(MainPanelGroup.UPPER_PANEL_NAME).getY() + 6.0F + 10.0F;
        float panelBottom = NewMenuScreen.instance.mainPanels.getChild(MainPanelGroup.BOTTOM_PANEL_NAME).getTop() - 10.0F;
        this.levelPanel = new WorldList();
        this.scrollPane = new ScrollPane(this.levelPanel);
        this.scrollPane.setTransform(false);
        this.scrollPane.setSize(Viewport.getOffsetX() * 2.0F + 480.0F, panelTop - panelBottom);
        // Shifted left by the viewport offset so the pane covers the offset margin on both sides.
        this.scrollPane.setPosition(-Viewport.getOffsetX(), panelBottom);
        this.scrollPane.layout();
        this.rightPage.addActor(this.scrollPane);
        Texture background = GameApp.loadSkinOrNull(GameAssets.colorizedBg);
        background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Actor colorizedActor = new Image(new TextureRegion(background));
        float pagePadding = Scaling.scale(PagedPanel.PAGE_PADDING) / Viewport.getScale();
        float top = NewMenuScreen.instance.mainPanels.getChild(MainPanelGroup.UPPER_PANEL_NAME).getY() + PagedPanel.PAGE_TOP;
        float bottom = NewMenuScreen.instance.mainPanels.getChild(MainPanelGroup.BOTTOM_PANEL_NAME).getTop() - pagePadding + PagedPanel.PAGE_OFFSET;
        float height = top - bottom;
        // The larger ratio is taken so the image covers both the band's height and the panel's
        // width, and one factor keeps the aspect ratio.
        float scaleX = Math.max(height / colorizedActor.getHeight(), this.getWidth() / colorizedActor.getWidth());
        colorizedActor.setSize(colorizedActor.getWidth() * scaleX, colorizedActor.getHeight() * scaleX);
        // Centred horizontally on x = 240 and vertically on the band's middle.
        colorizedActor.setX(240.0F - colorizedActor.getWidth() / 2.0F);
        colorizedActor.setY(bottom + height / 2.0F - colorizedActor.getHeight() / 2.0F);
        this.leftPage.addActor(colorizedActor);
    }

    @Override
    public void reset() {
        float theoreticalHeight = NewMenuScreen.instance.mainPanels.getChild(MainPanelGroup.UPPER_PANEL_NAME).getY() + 6.0F + 10.0F;
        // The bottom edge is scrollOffset plus the bar height, which is where MainPanelGroup.reset
        // moves the bar's top. It is not the bar's current top, which may still be animating.
        theoreticalHeight = theoreticalHeight - (NewMenuScreen.instance.mainPanels.scrollOffset + NewMenuScreen.instance.mainPanels.bottomPanel.getHeight());
        this.scrollPane.setSize(Viewport.getOffsetX() * 2.0F + 480.0F, theoreticalHeight);
        this.scrollPane.setPosition(-Viewport.getOffsetX(), NewMenuScreen.instance.mainPanels.scrollOffset + NewMenuScreen.instance.mainPanels.bottomPanel.getHeight());
        this.levelPanel.reset();
        // If the selected entry's offset lies within 92 units of the end of the scroll range,
        // selectedOffset - 276 is added to the scroll target; otherwise nothing is added.
        float offsetY = this.levelPanel.selectedOffset < this.scrollPane.getScrollHeight() - 92.0F ? 0.0F : this.levelPanel.selectedOffset - 276.0F;
        this.scrollPane.setScrollY(-this.levelPanel.selectedY - this.levelPanel.lastHeight - 10.0F + offsetY);
        this.scrollPane.updateVisualScroll();
    }

    @Override
    public void showItems() {
        super.showItems();
        float theoreticalHeight = NewMenuScreen.instance.mainPanels.getChild(MainPanelGroup.UPPER_PANEL_NAME).getY() + 6.0F + 10.0F;
        theoreticalHeight = theoreticalHeight - (NewMenuScreen.instance.mainPanels.scrollOffset + NewMenuScreen.instance.mainPanels.bottomPanel.getHeight());
        this.scrollPane.setSize(Viewport.getOffsetX() * 2.0F + 480.0F, theoreticalHeight);
        this.scrollPane.setPosition(-Viewport.getOffsetX(), NewMenuScreen.instance.mainPanels.scrollOffset + NewMenuScreen.instance.mainPanels.bottomPanel.getHeight());
    }
}
