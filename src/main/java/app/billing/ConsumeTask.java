/*
 * Runnable queued by BillingClientWrapper.consume; it asks the billing client to consume one
 * purchase token and reports to the given listener.
 */
package app.billing;

import com.android.billingclient.api.ConsumeResponseListener;

public class ConsumeTask implements Runnable {
    public final BillingClientWrapper manager;
    public final ConsumeResponseListener listener;
    public final String token;

    public ConsumeTask(BillingClientWrapper manager, String token, ConsumeResponseListener listener) {
        this.manager = manager;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The client is read when the task runs, not when it is built, so the task uses the
        // current connection's client.
        this.manager.client.consumeAsync(this.token, this.listener);
    }
}
