/*
 * Shows the remove-ads offer: a centered caption and a price button built from the "remove.ads"
 * shop item. Tapping the button reports a Start ad-detail event, then asks the shared purchase
 * service to buy the sku, with a RemoveAdsCallback that reports the result and closes this popup
 * on success.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.billing.MockPurchaseService;
import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.platform.EventHub;
import app.ui.effects2.OutlinedLabel;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class RemoveAdsPopup extends WoodenPopup {
    public RemoveAdsPopup() {
        super("ADS FREE", 270);
        buildPanel(this.panel);
    }

    @Override
    public void buildPanel(Group root) {
        layout();
        OutlinedLabel fullTitle = GameApp.createTextFont("wooden_popup_ads_remove");
        fullTitle.setAlignment(1);
        fullTitle.applyStyle();
        fullTitle.setPosition(root.getWidth() / 2.0f - (fullTitle.getWidth() / 2.0f), 90.0f);
        // The item is looked up once while building; its price and currency fill the button text,
        // and its sku is used when the button is tapped.
        ShopItem product = ShopHelper.findItem("remove.ads");
        Actor fullButton = createPasteButton(GameApp.formatText("wooden_popup_ads_remove_buy", product.price, product.currency), new Vector3(109.0f, 1.0f, 1.0f), 330.0f, () -> {
            String sku = product.sku;
            // The level is read at tap time, so the event carries the level selected when the
            // purchase starts.
            int level = GameApp.getPrefs().selectedUniqueLevel;
            EventHub.dispatchAdDetail(EventHub.AdState.Start, sku, "remove_ads_popup", level);
            String purchase = product.sku;
            RemoveAdsCallback callback = new RemoveAdsCallback(this, product);
            // the purchase service is created on first use
            if (ShopHelper.loader == null) {
                ShopHelper.loader = new MockPurchaseService();
            }
            ShopHelper.loader.purchase(purchase, callback);
        });
        fullButton.setX(root.getWidth() / 2.0f, 1);
        // Half of the button hangs below the panel's bottom edge, raised by 10 units, and setX
        // with alignment 1 centers it.
        fullButton.setY(((-fullButton.getHeight()) / 2.0f) + 10.0f);
        root.addActor(fullButton);
        // The caption is added after the button, so it draws above it.
        root.addActor(fullTitle);
        this.activated = true;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
    }
}
