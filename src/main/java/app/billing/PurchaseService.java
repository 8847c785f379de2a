/*
 * Shop-facing purchase API, implemented by PurchaseManager and MockPurchaseService.
 */
package app.billing;

public interface PurchaseService {
    void purchase (String sku, PurchaseListener listener);
    void clearListener();
}
