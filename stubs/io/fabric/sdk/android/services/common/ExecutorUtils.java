// Stand-in for a part of the crash reporter's SDK (its executor helpers), which is not served here:
// the shutdown hook logs, shuts the given executor down and waits for it up to the given time.
package io.fabric.sdk.android.services.common;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class ExecutorUtils {
    public static void addDelayedShutdownHook(String name, ExecutorService service, long timeout, TimeUnit unit) {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            Log.d("Crashlytics", "shutting down " + name);
            service.shutdown();
            try {
                service.awaitTermination(timeout, unit);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "Crashlytics Shutdown Hook for " + name));
    }
}
