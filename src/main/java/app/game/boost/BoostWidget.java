/*
 * Base booster button made of a container frame, the booster icon, and a small count badge. The
 * badge label reads "+" when none are owned and the number otherwise. The constructor stacks these
 * children and sizes the widget to them. setLevel rewrites the label only when the count changes,
 * and setCountVisible attaches or detaches the badge and its label.
 */
package app.game.boost;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.hud.IconButton;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import com.badlogic.gdx.graphics.Color;

public class BoostWidget extends BaseWidget {
    public static float iconY;

    public static String colorHex;
    public static String atlas;
    public static float iconX;
    public static String containerRegionName;
    public static String countRegionName;
    public int level;
    public IconButton container;
    public IconButton countImage;
    public String boostKey;
    public IconButton icon;
    public OutlinedLabel plusLabel;
    static {
        atlas = GameAssets.densityInGameUiAtlas;
        countRegionName = "boost_count_cont";
        containerRegionName = "boost_cont";
        colorHex = "5c8b00";
        iconX = 57.0f;
        iconY = 15.0f;
    }
    public void setCountVisible(boolean visible) {
        if (!visible) {
            this.countImage.remove();
            this.plusLabel.remove();

        } else {
            // Re-adding puts the badge and label on top of the other children.
            this.addActor(this.countImage);
            this.addActor(this.plusLabel);

        }

    }


    public BoostWidget(String boostKey) {
        this.boostKey = boostKey;
        this.container = new IconButton(atlas, containerRegionName);
        this.countImage = new IconButton(atlas, countRegionName);
        this.icon = new IconButton(atlas, this.boostKey);
        this.countImage.setOrigin(1);
        this.countImage.setPosition(iconX, iconY, 1);
        this.plusLabel = GameApp.createFontLabel((CharSequence)"+", GameApp.getTextFontFile("boost_plus"));
        this.plusLabel.pack();
        this.plusLabel.setAlignment(1);
        this.plusLabel.setPosition(iconX, iconY + 1.0f, 1);
        this.plusLabel.outline.setColor(Color.valueOf(colorHex));
        this.addActor(this.container);
        this.addActor(this.icon);
        this.addActor(this.countImage);
        this.addActor(this.plusLabel);
        // Width reaches the farther right edge of icon and badge; height runs from the badge's
        // bottom edge to the icon's top edge.
        this.setSize(Math.max(this.icon.getRight(), this.countImage.getRight()), this.icon.getTop() - this.countImage.getY());
    }

    public void setLevel(final int level) {
        // level starts at 0 and the constructor already shows "+", so setLevel(0) on a new widget
        // changes nothing. Each branch refits font, outline and position because the two states
        // use different fonts.
        if (level != this.level) {
            this.level = level;
            if (this.level == 0) {
                this.plusLabel.setText("+");
                this.plusLabel.getStyle().font = GameApp.getFontForText("boost_plus");
                this.plusLabel.setStyle(this.plusLabel.getStyle());
                this.plusLabel.pack();
                this.plusLabel.outline.setColor(Color.valueOf(colorHex));
                this.plusLabel.setAlignment(1);
                // The plus sign sits 1 unit higher than the number.
                this.plusLabel.setPosition(iconX, iconY + 1.0f, 1);
            }
            else {
                this.plusLabel.setText("" + level);
                this.plusLabel.getStyle().font = GameApp.getFontForText("boost_count");
                this.plusLabel.setStyle(this.plusLabel.getStyle());
                this.plusLabel.pack();
                this.plusLabel.outline.setColorAndSize(GameConfig.countOutlineColor, GameConfig.countOutlineSize);
                this.plusLabel.setAlignment(1);
                this.plusLabel.setPosition(iconX, iconY, 1);
            }
        }
    }
}
