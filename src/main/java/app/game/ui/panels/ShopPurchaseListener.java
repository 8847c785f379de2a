/*
 * Handles billing callbacks for a shop purchase started by BuyButton. On success it clears the
 * loader, runs the pending action, logs analytics with the request's parameters and closes the top
 * popup. Cancellation and errors report a failed state to EventHub, and errors also clear the
 * loader.
 */
package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameEventBridge;
import app.ads.GameListener;
import app.game.message.ShopHelper;
import app.platform.EventHub;
import app.ui.popup.PopupStack;
import app.shop.panel.PendingAction;
import app.billing.BillingResult;

import java.util.HashMap;
import java.util.Map;

public class ShopPurchaseListener implements app.billing.PurchaseListener {

    /**
     * The same map that was sent with the Buy_Request event, reused so the success event carries
     * the same SKU name.
     */
    public final Map params;

    public ShopPurchaseListener(BuyButton buyButton, Map params) {
        this.params = params;
    }

    @Override
    public void onSuccess(BillingResult billingResult, String itemId) {
        ShopHelper.resetLoader();
        // The pending action runs before the popup is closed.
        PendingAction.runAndClear();
        GameApp.instance.sendPlayAnalytics("Buy_Success", params);
        PopupStack.getInstance().closeTop();
        EventHub.dispatchAdDetail(EventHub.AdState.Start, itemId, "shop_buy_btn", GameApp.getPrefs().currentLevel);
    }

    @Override
    public void onUserCancel(BillingResult billingResult, String itemId) {
        EventHub.dispatchAdDetail(EventHub.AdState.Fail, itemId, "shop_buy_btn", GameApp.getPrefs().currentLevel);
    }

    @Override
    public void onError(BillingResult billingResult, String itemId) {
        // The loader is cleared on error but not on cancellation.
        ShopHelper.resetLoader();
        // -1: billing service disconnected
        if (billingResult.responseCode == -1) {
            HashMap<String, Object> eventData1 = new HashMap<>();
            eventData1.put("text", "Purchase is not available please try again later");
            GameListener listener = GameApp.instance.eventBridge;
            if (listener != null)
                ((GameEventBridge) listener).dispatch("tost", eventData1);
        }
        EventHub.dispatchAdDetail(EventHub.AdState.Fail, itemId, "shop_buy_btn", GameApp.getPrefs().currentLevel);
    }
}
