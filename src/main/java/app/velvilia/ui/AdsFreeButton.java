/*
 * Builds an ads-free button whose tap opens a RemoveAdsPopup unless a SettingsPopup is first on
 * the popup stack. Before opening the popup it queues a PendingAction that removes the button and
 * resets the menu panels and pager, or the gameplay HUD if another screen is current.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.shop.panel.PendingAction;
import app.ui.popup.PopupStack;
import app.ui.popup2.RemoveAdsPopup;
import app.ui.popup2.SettingsPopup;
import app.game.message.ShopHelper;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;

public class AdsFreeButton extends IconButton {
    public AdsFreeButton() {
        super(GameAssets.metaAtlas, "ads_free_btn");

        ShopHelper.addTapListeners(this, () -> {
            if (!(PopupStack.getInstance().stack.peekFirst() instanceof SettingsPopup)) {
                // The action is only stored here, not run on tap.
                PendingAction.setAction(() -> {
                    AdsFreeButton.this.remove();
                    if (GameApp.instance.currentScreen == NewMenuScreen.instance) {
                        NewMenuScreen.instance.mainPanels.reset();
                        NewMenuScreen.instance.pager.reset();
                    } else {
                        GamePlayScreen.instance.hudPanel.reset();
                    }

                });
                PopupStack.getInstance().push(new RemoveAdsPopup(), false);
            }

        });
    }
}
