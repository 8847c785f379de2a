/*
 * Builds a two-row widget from one PendingMessage, with a PowerUpRow placed above a
 * MovesPromptPanel. The narrower row is centred on the wider one. The widget's width comes from
 * the wider row's right edge and its height from the top of the upper row.
 */
package app.game.ui.panels;

import app.game.message.PendingMessage;
import app.game.message.ShopHelper;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class ActionRowPanel extends BaseWidget {
    public PendingMessage data;
    public ActionRowPanel(PendingMessage data) {
        this.data = data;
        reset();
    }
    @Override
    public void reset() {
        Actor booster = new PowerUpRow(data);
        Actor info = new MovesPromptPanel(data);
        booster.setY(ShopHelper.toPixels(50));
        info.setY(ShopHelper.toPixels(-10));
        setHeight(booster.getTop());
        // Only the narrower row moves. For example, a booster row 200 wide and a prompt 120 wide
        // put the prompt at x = 100 - 60 = 40.
        if (booster.getWidth()>info.getWidth()) {
            info.setX(booster.getWidth()/2f-info.getWidth()/2f);
            setWidth(booster.getRight());
        } else {
            booster.setX(info.getWidth()/2f-booster.getWidth()/2f);
            setWidth(info.getRight());
        }
        addActor(booster);
        addActor(info);
    }
}
