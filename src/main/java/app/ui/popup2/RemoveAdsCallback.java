/*
 * Billing callback for the remove-ads purchase started by RemoveAdsPopup. Each outcome reports an
 * ad-detail event tagged with the product's sku, the "remove_ads_popup" source and the selected
 * level: success reports Success, while cancel and error report Fail. Only success also runs and
 * clears the pending action, resets the shop loader and closes the popup.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.billing.BillingResult;
import app.billing.PurchaseListener;
import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.platform.EventHub;
import app.shop.panel.PendingAction;
import app.ui.popup.PopupStack;

public class RemoveAdsCallback implements PurchaseListener {
    public final RemoveAdsPopup popup;
    public final ShopItem product;

    public RemoveAdsCallback(RemoveAdsPopup popup, ShopItem product) {
        this.popup = popup;
        this.product = product;
    }

    @Override
    public void onSuccess(BillingResult result, String product) {
        int level = GameApp.getPrefs().selectedUniqueLevel;
        EventHub.dispatchAdDetail(EventHub.AdState.Success, this.product.sku, "remove_ads_popup", level);
        PendingAction.runAndClear();
        ShopHelper.resetLoader();
        PopupStack.getInstance().close(this.popup);
    }

    @Override
    public void onUserCancel(BillingResult result, String product) {
        int level = GameApp.getPrefs().selectedUniqueLevel;
        EventHub.dispatchAdDetail(EventHub.AdState.Fail, this.product.sku, "remove_ads_popup", level);
    }

    @Override
    public void onError(BillingResult result, String product) {
        int level = GameApp.getPrefs().selectedUniqueLevel;
        EventHub.dispatchAdDetail(EventHub.AdState.Fail, this.product.sku, "remove_ads_popup", level);
    }
}
