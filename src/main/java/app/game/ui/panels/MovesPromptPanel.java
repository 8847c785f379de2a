/*
 * Builds a single row reading "Add 5 moves", extended with "+ boost" or "+ boosts" depending on
 * how many pairs the message holds. Each word starts 10 scaled units after the previous label's
 * right edge. The widget's width follows the last word placed.
 */
package app.game.ui.panels;

import app.ads.GameApp;
import app.game.assets.FontRegistry;
import app.game.message.PendingMessage;
import app.game.message.ShopHelper;
import app.ui.BaseWidget;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MovesPromptPanel extends BaseWidget {
    public PendingMessage data;
    public final static String largeStyle = FontRegistry.bitmap35Key;
    public final static String smallStyle = FontRegistry.bitmap32Key;
    public MovesPromptPanel(PendingMessage msg) {
        this.data = msg;
        reset();
    }

    @Override
    public void reset() {
        // With more than two pairs the smaller bitmap style is used, otherwise the large one.
        String fName = data.pairs.size()>2?smallStyle:largeStyle;
        Actor i = GameApp.createLabelWithAlign("Add",fName, Color.valueOf("6a3221"));
        addActor(i);
        float x = i.getRight()+ShopHelper.toPixels(10);
        // "5" and the boost word use the red colour; the other words use brown.
        i = GameApp.createLabelWithAlign("5",fName,Color.valueOf("ae2b2b"));
        i.setX(x);
        addActor(i);
        x = i.getRight()+ShopHelper.toPixels(10);
        i = GameApp.createLabelWithAlign("moves",fName, Color.valueOf("6a3221"));
        i.setX(x);
        addActor(i);
        setWidth(i.getRight());
        // Zero or one pair shows only "Add 5 moves". Exactly two pairs adds "+ boost", and three
        // or more add "+ boosts".
        if (data.pairs.size()>1){
            x = i.getRight()+ShopHelper.toPixels(10);
            i = GameApp.createLabelWithAlign("+",fName, Color.valueOf("6a3221"));
            i.setX(x);
            addActor(i);
            x = i.getRight()+ShopHelper.toPixels(10);
            if (data.pairs.size() == 2) {
                i = GameApp.createLabelWithAlign("boost",fName,Color.valueOf("ae2b2b"));
                i.setX(x);
            } else {
                i = GameApp.createLabelWithAlign("boosts",fName,Color.valueOf("ae2b2b"));
            }
            i.setX(x);
            addActor(i);
            setWidth(i.getRight());
        }
    }
}
