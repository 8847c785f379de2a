/*
 * Holds a billing response code; only the code is kept, not the debug message.
 */
package app.billing;

public class BillingResult {
    public int responseCode;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;

    }
}
