/*
 * A button built from the settings_btn image that pushes a new SettingsPopup, unless the popup at
 * the front of the stack is already one.
 */
package app.velvilia.ui;

import app.ads.GameAssets;
import app.game.hud.RunnableButton;
import app.ui.popup.Popup;
import app.ui.popup.PopupStack;
import app.ui.popup2.SettingsPopup;

public class SettingsButton extends RunnableButton {
    public SettingsButton() {
        super(GameAssets.metaAtlas, "settings_btn", () -> {
            if (!(PopupStack.getInstance().stack.peekFirst() instanceof SettingsPopup)) {
                PopupStack.getInstance().push(new SettingsPopup(), false);
            }
        });
    }
}
