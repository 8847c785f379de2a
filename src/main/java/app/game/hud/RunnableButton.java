/*
 * An icon button that runs the given action on tap, wired through ShopHelper.addTapListeners.
 */
package app.game.hud;

import app.game.message.ShopHelper;

public class RunnableButton extends IconButton {

    public RunnableButton(String atlas, String key, final Runnable runnable) {
        super(atlas, key);
        ShopHelper.addTapListeners(this, runnable);
    }

}
