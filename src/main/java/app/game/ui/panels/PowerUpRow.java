/*
 * Lays out a horizontal row of PowerUpIcons, one for each pair in a PendingMessage, with a brown
 * "+" between neighbors. reset rebuilds the whole row from the message's current pairs, and the
 * constructor calls it once.
 */
package app.game.ui.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ads.GameApp;
import app.game.assets.FontRegistry;
import app.game.message.PendingMessage;
import app.game.message.ShopHelper;
import app.ui.BaseWidget;
import app.ui2.Pair;

import java.util.LinkedList;

public class PowerUpRow extends BaseWidget {

    public PendingMessage powerUpInventory;

    public PowerUpRow(PendingMessage powerUpInventory) {
        this.powerUpInventory = powerUpInventory;
        // The list must exist before reset runs, because reset clears it first.
        items = new LinkedList<>();
        reset();
    }

    public static final String plusFontKey = FontRegistry.bitmap39Key;
    public LinkedList<PowerUpIcon> items;

    @Override
    public void reset() {
        // Clears both the tracked icons and the child actors, so repeated calls never duplicate
        // entries.
        items.clear();
        this.clearChildren();
        // count is one less than the number of pairs, so a "+" follows every icon except the last.
        // An empty list adds nothing.
        int count = this.powerUpInventory.pairs.size() - 1;
        float x = 0;
        for (Pair pair : this.powerUpInventory.pairs) {
            PowerUpIcon powerup = new PowerUpIcon((String) pair.first);
            items.add(powerup);
            // The row height grows to the tallest icon so far, and each icon is centered against
            // the height at the moment it is placed.
            this.setHeight(Math.max(this.getHeight(), powerup.getHeight()));
            powerup.setX(x);
            powerup.setY(this.getHeight() / 2 - powerup.getHeight() / 2);
            this.addActor(powerup);
            // The width ends at the last icon's right edge, since no "+" follows it.
            this.setWidth(powerup.getRight());
            x += powerup.getWidth();
            if (count > 0) {
                x += ShopHelper.toPixels(10);
                Actor plusLabel = GameApp.createLabelWithAlign("+", plusFontKey, Color.valueOf("6a3221"));
                plusLabel.setX(x);
                plusLabel.setY(this.getHeight() / 2 - plusLabel.getHeight() / 2);
                this.addActor(plusLabel);
                // Each "+" has a 10-pixel gap on both sides. For example, with 100-wide icons and
                // a 20-wide "+", the second icon starts at x 140.
                x += plusLabel.getWidth() + ShopHelper.toPixels(10);
                count--;
            }
        }
    }
}
