/*
 * A pooled level button for the world map, made of an atlas icon background and a number label
 * centered over it. setTextureName and setLabelText only touch the drawable or re-lay out the
 * label when the value actually changes. Because of that, refreshing with the same data does no
 * work. hit tests only the widget's own rectangle, so its children never receive touches. setScale
 * forwards the scale to both children.
 */
package app.ui.worldselect;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.assets.FontRegistry;
import app.game.hud.IconButton;
import app.ui.BaseWidget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class LevelButton extends BaseWidget {
    static {
        String fontKey = FontRegistry.bitmap45Key;
    }

    public IconButton background;
    public Label levelLabel;
    public StringBuilder labelText;
    public String textureName;

    public LevelButton() {
        // With transform off, the children draw in the parent's coordinates. LevelList's
        // drawChildren depends on this, since it shifts and draws each background and label
        // itself.
        setTransform(false);

        textureName = "lvl_btn_closed";

        background = new IconButton(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "lvl_btn_closed"));
        background.setOrigin(1);
        background.setY(0);

        addActor(background);
        setSize(background.getWidth(), background.getHeight());
        setOrigin(1);

        levelLabel = GameApp.createLabel((CharSequence) "", GameApp.getFontPath("level_num"));
        addActor(levelLabel);
        labelText = new StringBuilder();
        labelText.setLength(0);
        // Centers the label over the background, 24 units above its bottom. setLabelText repeats
        // this after each change because the label's width depends on its text.
        levelLabel.setPosition(background.getWidth() / 2f - levelLabel.getWidth() / 2f, 24);
        levelLabel.setOrigin(1);
    }

    public void setTextureName(String name) {
        // A name equal to the current one is ignored. Otherwise the region inside the existing
        // TextureRegionDrawable is swapped in place.
        if (!name.equals(textureName)) {
            textureName = name;
            ((TextureRegionDrawable) background.image.getDrawable()).setRegion(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, name));
        }
    }

    public void setLabelText(String text) {
        boolean needsUpdate = true;
        // Compares the text character by character with the held builder, so an unchanged label
        // skips setText and pack. For example, "12" against "12" leaves needsUpdate false, while
        // "12" against "13" sets it true at index 1.
        if (text.length() == labelText.length()) {
            needsUpdate = false;
            for (int i = 0; i < labelText.length(); ++i) {
                if (labelText.charAt(i) != text.charAt(i)) {
                    needsUpdate = true;
                    break;
                }
            }
        }
        if (needsUpdate) {
            labelText.setLength(0);
            labelText.append(text);
            levelLabel.setText(labelText);
            levelLabel.pack();

            levelLabel.setPosition(background.getWidth() / 2f - levelLabel.getWidth() / 2f, 24);
        }
    }

    /**
     * Returns this for any point with x in 0 to width and y in 0 to height. Children and scale are
     * ignored, so listeners on the button get every touch within its bounds.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && !isTouchable()) {
            return null;
        }
        if (!isVisible()) {
            return null;
        }
        if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        background.setScale(scaleX, scaleY);
        levelLabel.setScale(scaleX, scaleY);
    }

    /**
     * Counts of 2 and 3 have their own textures. Any other value, including 0 and 1, gives the
     * one-star texture.
     */
    public static String getPassedStarTextureName(int stars) {
        switch (stars) {
            case 2:
                return "lvl_btn_passed_2_stars";
            case 3:
                return "lvl_btn_passed_3_stars";
            default:
                return "lvl_btn_passed_1_stars";
        }
    }
}
