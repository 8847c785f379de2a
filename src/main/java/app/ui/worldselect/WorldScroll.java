/*
 * Holds one world's LevelList inside a clipped view that opens and closes by easing scrollY toward
 * targetScrollY. The list hangs below the widget's origin at y = scrollY. When open, scrollY
 * equals minus the list's height; when closed, it is 0. Touches are disabled while scrollY moves,
 * and reaching 0 returns the list's buttons to the pool. On each frame the list's culling area is
 * narrowed using topOffset and bottomOffset, which WorldList sets. draw clips the children to
 * viewArea with a scissor.
 */
package app.ui.worldselect;

import app.game.message.ShopHelper;
import app.ui.WidgetContainer;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import com.zentafen.three.game.screen.world.logic.WorldInfo;

public class WorldScroll extends WidgetContainer {
    public boolean startFolded;
    public boolean levelsShown;
    public boolean isSelected;

    public LevelList levelList;
    /** The same list as levelList (set once, in the constructor), under the name other callers read. */
    public LevelList tableContent;
    public double scrollY;
    public double targetScrollY;
    public float topOffset;
    public float bottomOffset;

    public Rectangle viewArea = new Rectangle();
    public Rectangle stageBounds = new Rectangle();

    public WorldScroll(WorldInfo info, boolean folded) {
        setTransform(false);

        levelList = new LevelList(info);
        tableContent = levelList;
        startFolded = folded;
        // The list is stored under the key MULTI_LEVELS in the container's children map and is
        // also added as an actor.
        children.put("MULTI_LEVELS", levelList);
        addActor(levelList);

        // Centers the list across a 480-wide area.
        levelList.setX(240 - levelList.getWidth() / 2f);
        levelList.setCullingArea(new Rectangle());

        // When folded is true, the list is built and placed fully below the origin. Otherwise it
        // stays unbuilt at y 0.
        if (folded) {
            setLevelsShown(true);
            levelList.setY(0 - levelList.getHeight());
        }

        scrollY = targetScrollY = levelList.getY();
        // The culling height is -scrollY, which is the list's full height when it sits at minus
        // its height and 0 when it sits at 0.
        levelList.getCullingArea().set(0, 0, levelList.getWidth(), (float) -scrollY);

        // The widget itself has zero height, since the list hangs below its origin.
        setSize(levelList.getWidth(), 0);
        viewArea.set(0, levelList.getY(), 480, -levelList.getY());
    }

    public final void setLevelsShown(boolean enabled) {
        levelsShown = enabled;
        levelList.setBuilt(enabled);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (scrollY != targetScrollY) {
            if (Math.abs(scrollY - targetScrollY) > 1.0) {
                setTouchable(Touchable.disabled);
                // ShopHelper.compoundValue rescales the remaining gap using 0.9 and delta. Once
                // the gap is within 1 unit, scrollY snaps to the target and touches are enabled
                // again.
                scrollY =
                        targetScrollY - ShopHelper.compoundValue(targetScrollY - scrollY, 0.9f, delta);
            } else {
                setTouchable(Touchable.enabled);
                scrollY = targetScrollY;
                // A scrollY of 0 means the list is closed, so its buttons are freed.
                if (scrollY == 0) {
                    setLevelsShown(false);
                }
            }
            levelList.setY((float) scrollY);
            viewArea.set(0, levelList.getY(), 480, -levelList.getY());
            setCullingArea(viewArea);
        }

        // yFrom, floored at 0, is the list-local bottom of the visible part. yTo, which becomes
        // the area's height, is at most -scrollY - topOffset. For example, scrollY -460 with
        // topOffset 100 and bottomOffset 200 gives 160 and 360.
        double yFrom = Math.max(-scrollY - topOffset - bottomOffset, 0);
        double yTo = Math.min(-scrollY, -scrollY - topOffset);
        levelList.getCullingArea().set(0, (float) yFrom, levelList.getWidth(), (float) yTo);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        applyTransform(batch, computeTransform());

        getStage().calculateScissors(viewArea, stageBounds);
        // Children are drawn only when the scissor computed from viewArea can be pushed; otherwise
        // the list is hidden for the frame.
        if (ScissorStack.pushScissors(stageBounds)) {
            levelList.setVisible(true);
            super.drawChildren(batch, parentAlpha);
            resetTransform(batch);
            ScissorStack.popScissors();
        } else {
            levelList.setVisible(false);
            resetTransform(batch);
        }
    }

    @Override
    public void reset() {
        super.reset();

        // Restores the constructor's layout from startFolded, building or freeing the list to
        // match.
        levelList.setX(240 - levelList.getWidth() / 2f);
        if (startFolded) {
            levelList.setBuilt(true);
            levelList.setY(0 - levelList.getHeight());
        } else {
            levelList.setBuilt(false);
            levelList.setY(0);
        }

        // Setting scrollY and targetScrollY equal stops any easing that was in progress.
        scrollY = targetScrollY = levelList.getY();
        viewArea.set(0, levelList.getY(), 480, -levelList.getY());
    }

    /** The same as setLevelsShown. */
    public void updateContent(boolean enabled) {
        setLevelsShown(enabled);
    }
}
