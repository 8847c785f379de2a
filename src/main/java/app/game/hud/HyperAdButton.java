/*
 * Icon button that, when tapped, starts a watch session handled by a HyperAdListener bound to this
 * button.
 */
package app.game.hud;

import app.platform.WatchState;
import app.ads.GameAssets;
import app.game.message.ShopHelper;

public class HyperAdButton extends IconButton {

    public HyperAdButton() {
        super(GameAssets.densityInGameUiAtlas, "hyper_ad_btn");
        ShopHelper.addTapListeners(this, () -> WatchState.startWatch(new HyperAdListener(this)));
    }

}
