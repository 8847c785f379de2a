/*
 * Callbacks for a purchase outcome. PurchaseManager passes a null SKU to onUserCancel and onError.
 */
package app.billing;

public interface PurchaseListener {
    void onSuccess(BillingResult result, String sku);
    void onUserCancel(BillingResult result, String sku);
    void onError(BillingResult result, String sku);
}
