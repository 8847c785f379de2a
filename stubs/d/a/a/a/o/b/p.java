// Stand-in for a part of the crash reporter's SDK (the task of its shutdown hook), which is not
// served here: logs, shuts the given executor down and waits for it up to the given time.
package d.a.a.a.o.b;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class p implements Runnable {
    public final String name;
    public final ExecutorService service;
    public final long timeout;
    public final TimeUnit unit;

    public p(String name, ExecutorService service, long timeout, TimeUnit unit) {
        this.name = name;
        this.service = service;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void run() {
        Log.d("Crashlytics", "shutting down " + name);
        service.shutdown();
        try {
            service.awaitTermination(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
