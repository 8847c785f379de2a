/*
 * Stacks one WorldPage per world from the top down, each page moving the next one down by its
 * levels offset. It records where the open world's page and its current level row sit, so the
 * scroll pane can jump there. getPrefHeight sums the same offsets. act lays the list out again
 * whenever that sum changes, and re-places every page from the top on each frame. drawChildren
 * culls pages against the culling area and tells each visible page's levels panel how much of it
 * is on screen.
 */
package app.ui.worldselect;

import app.platform.Viewport;
import app.ads.GameApp;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.SnapshotArray;

import com.zentafen.three.game.screen.world.logic.WorldInfo;

import java.util.LinkedList;

public class WorldList extends WidgetGroup {
    public LinkedList<WorldPage> worlds;
    public float nextY;
    public float lastHeight;
    public float totalHeight;
    public float selectedY;
    public float selectedOffset;

    public WorldList() {
        worlds = new LinkedList<>();
        // Pages start 10 units below the top, with positions further down given as more negative
        // values.
        nextY = -10;
        lastHeight = totalHeight = selectedY = selectedOffset = 0;

        WorldInfo selectedWorld = GameApp.getPrefs().getOpenWorld();
        for (int i = 0; i < GameApp.instance.gameInfo.worlds.size; ++i) {
            WorldInfo world = GameApp.instance.gameInfo.worlds.get(i);
            boolean isSelected = world.index == selectedWorld.index;

            WorldPage page = new WorldPage(world, isSelected);
            lastHeight = page.getHeight();
            // Centers the page in a 480-wide area widened by the side offset on both sides. The y
            // set here is later replaced by act.
            page.setPosition((Viewport.getSideOffset() * 2f + 480) / 2f - page.getWidth() / 2f, nextY - lastHeight);
            if (isSelected) {
                selectedY = nextY;
                // currentRowY minus one 92-unit row gives the distance from the list's top to the
                // top of the current row. Adding the world card height and 5 measures that
                // distance from the page's top.
                selectedOffset = page.levelsPanel.levelList.currentRowY - 92 + page.worldCard.getHeight() + 5;
            }

            nextY -= page.getLevelsOffset();
            totalHeight += page.worldCard.getHeight() + (page.levelsPanel.levelList.getHeight() + 0);

            worlds.add(page);
            addActor(page);
        }
        // After the loop, nextY drops by the last page's height, so it marks the list's bottom.
        nextY -= lastHeight;
    }

    /** The pref height the pane last laid the list out with. */
    public float laidOutHeight;

    /** The height the pages take from the list's top (the pane scrolls over it): -nextY. */
    @Override
    public float getPrefHeight() {
        // For example, two pages with offsets of 300 and 400 and a last page 500 tall give 10 +
        // 500 + 700 = 1210.
        float height = 10 + lastHeight;
        for (WorldPage page : worlds) {
            height += page.getLevelsOffset();
        }
        return height;
    }

    /** Finds the open world's page again, as the constructor does, for the pane to scroll to. */
    public void reset() {
        WorldInfo selectedWorld = GameApp.getPrefs().getOpenWorld();
        // Starts at the same -10 as the constructor's nextY, so selectedY matches what the
        // constructor computes.
        float y = -10;
        for (WorldPage page : worlds) {
            if (page.world.index == selectedWorld.index) {
                selectedY = y;
                selectedOffset = page.levelsPanel.levelList.currentRowY - 92 + page.worldCard.getHeight() + 5;
            }
            y -= page.getLevelsOffset();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // A world that folds or unfolds changes the list's height: the pane lays it out again
        // before the pages are placed from its top.
        if (getPrefHeight() != laidOutHeight) {
            laidOutHeight = getPrefHeight();
            invalidateHierarchy();
            // Validating the parent at once lets the new height take effect before the pages are
            // placed below it.
            if (getParent() instanceof Layout) ((Layout) getParent()).validate();
        }

        // Placing pages from getHeight keeps the first page 10 units below the top, however tall
        // the pane made the list.
        float y = getHeight() - 10 - lastHeight;
        for (WorldPage page : worlds) {
            page.setY(y);
            y -= page.getLevelsOffset();
        }
        nextY = y;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void drawChildren(Batch batch, float parentAlpha) {
        // The group's color alpha is folded into the alpha passed to each page.
        float scaleY = getColor().a;
        parentAlpha *= scaleY;
        SnapshotArray children = this.getChildren();
        Actor[] childrenArr = (Actor[]) children.begin();
        Rectangle cullingArea = this.getCullingArea();
        if (cullingArea != null) {
            // Only the culling area's vertical range is used. A page counts as visible when the
            // span from its bottom, extended down by its levels panel's scrollY, up to its top
            // overlaps that range.
            float cullLeft = cullingArea.y;
            float cullRight = cullLeft + cullingArea.height;

            if (this.isTransform()) {
                int i = 0;

                for (int n = children.size; i < n; ++i) {
                    WorldPage child = (WorldPage) childrenArr[i];
                    float cd = child.getY();
                    float bot = cd - -(float) child.levelsPanel.scrollY;
                    float top = cd + child.getHeight();
                    if (bot <= cullRight && top >= cullLeft) {
                        float top1 = Math.min(top, cullRight);
                        float bottom1 = Math.max(bot, cullLeft);
                        child.setVisible(true);

                        // tell the page which part of its level list is on screen
                        float top0 = Math.min(top1, child.getY());
                        // topOffset is how far the visible top lies below the page's y.
                        // bottomOffset is the visible height from there down. WorldScroll turns
                        // both into its level list's culling range.
                        child.levelsPanel.topOffset = child.getY() - top0;
                        child.levelsPanel.bottomOffset = top0 - bottom1;
                        child.draw(batch, parentAlpha);
                    } else {
                        // Pages outside the range are hidden and not drawn.
                        child.setVisible(false);
                    }
                }
            }
        }

        children.end();
    }
}
