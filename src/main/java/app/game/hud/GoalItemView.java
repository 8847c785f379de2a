/*
 * Shows one level goal as an icon with a count badge below a label that setCount updates. Once the
 * count reaches zero or less, setCount swaps the label for an animated check mark, and reset swaps
 * it back and restores the starting count. Whether labelFrame still has a parent is the shared
 * state that tells setCount and reset whether the goal is currently shown as completed.
 */
package app.game.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import app.ui.effects2.ScalePulseGroup;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ui.BaseWidget;

public class GoalItemView extends BaseWidget {

    static {
        String atlasName = GameAssets.densityInGameUiAtlas;
    }

    public ScalePulseGroup labelFrame;
    public Label countLabel;
    public ScaledImage2 countImage;
    public Group itemGroup;
    public Group labelGroup;
    public Image itemIcon;
    public int goalCount;
    /**
     * Count now on screen; it starts equal to goalCount and lets setCount skip repeated values.
     * The zero-or-less branch does not change it.
     */
    public int currentCount;
    public ScaledImage2 checkMark;

    public GoalItemView(String id, int index, int count) {

        setTransform(false);

        // Built up front at 0.66 scale but added to labelGroup only when the goal completes.
        checkMark = new ScaledImage2(GameApp.getAtlasRegionByName("pre_generated_common_atlas","check_mark"), 0.66f);

        goalCount = count;

        currentCount = count;

        if (index == -1) {
            itemIcon = new Image(GameApp.getAtlasRegion("in_game", id));
        }else{
            itemIcon = new Image(GameApp.getFrame("in_game", id, index));
        }

        itemGroup = new Group();
        labelGroup = new Group();
        labelGroup.setTransform(false);
        itemGroup.setTransform(false);

        addActor(itemGroup);
        addActor(labelGroup);

        itemIcon.setSize(40.0f, 40.0f);

        itemGroup.addActor(itemIcon);

        countImage =  new ScaledImage2(GameApp.getTextureRegion("in_game"), "goal_item_count_cont", 0.75f,-1);

        // Centers the badge on the point (35, 10) in itemGroup, over the lower-right part of the
        // 40x40 icon at the origin.
        countImage.setPosition(35.0f - countImage.getWidth() / 2.0f, 10.0f - countImage.getHeight() / 2.0f);

        itemGroup.addActor(countImage);

        countLabel = GameApp.createLabel("" + currentCount, GameApp.getTextFontFile("level_target_count"));
        countLabel.setAlignment(Align.center);
        countLabel.pack();

        labelFrame = new ScalePulseGroup(countLabel, 0.2f, 0.5);

        // Centers the label over the badge, half a unit further left, with its bottom 3 units
        // above the badge's bottom.
        labelFrame.setPosition(countImage.getX() + countImage.getWidth() / 2.0f - countLabel.getWidth() / 2.0f + -0.5f, countImage.getY() + 3);

        labelGroup.addActor(labelFrame);

        setY(5.0f);
        setWidth(countImage.getRight());
    }


    public void setCount(int count) {
        if (countLabel != null) {
            // The same value again would restart the pulse for nothing, so it returns early.
            if (count == currentCount)
                return;

            // Completion happens once: after labelFrame is removed its parent is null, so later
            // calls fall through both branches and do nothing until reset re-adds it.
            if (count <= 0 && labelFrame.getParent() != null) {
                labelFrame.remove();

                checkMark.setPosition(countImage.getX() + countImage.getWidth() / 2.0f - checkMark.getWidth() / 2.0f, countImage.getY() + 7);


                checkMark.setOrigin(Align.center);
                // The check mark starts invisible at 3x size, fades in over 0.2 s, then shrinks to
                // 1x over another 0.2 s with pow3Out.
                checkMark.setColor(1, 1, 1, 0.0f);
                checkMark.setScale(3.0f);

                labelGroup.addActor(checkMark);
                checkMark.addAction(Actions.sequence(
                        Actions.fadeIn(0.2f),
                        Actions.scaleTo(1.0f,1.0f,0.2f, Interpolation.pow3Out)));
            } else if (labelFrame.getParent() != null) {
                countLabel.setText("" + count);
                countLabel.setAlignment(Align.center);
                countLabel.pack();
                // Text of a different length, such as "9" after "10", changes the label width, so
                // the frame is centered again.
                labelFrame.setPosition(countImage.getX() + countImage.getWidth() / 2.0f - countLabel.getWidth() / 2.0f, countImage.getY() + 3);
                labelFrame.restart();
                currentCount = count;
                setWidth(countLabel.getRight());
            }
        }
    }

    @Override
    public void reset() {
        // A completed goal shows the check mark, which is taken off so the label can return.
        if (labelFrame.getParent() == null) {
            checkMark.remove();
            labelGroup.addActor(labelFrame);
        }
        currentCount = goalCount;
        countLabel.setText("" + goalCount);
        countLabel.setAlignment(Align.center);
        countLabel.pack();
        // Only X is centered again, because setCount never moves the label frame vertically.
        labelFrame.setX(countImage.getX() + countImage.getWidth() / 2.0f - countLabel.getWidth() / 2.0f);
    }

    @Override
    public void dispose() {
        itemGroup.remove();
        labelGroup.remove();
        remove();
        // With countLabel null, any later setCount call does nothing.
        countLabel = null;
    }

}
