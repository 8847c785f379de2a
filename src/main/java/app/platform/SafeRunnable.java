/*
 * Runs a wrapped Runnable and discards any Exception it throws; Errors still propagate.
 */
package app.platform;

public final class SafeRunnable
        implements Runnable {
    public final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } catch (Exception ignored) {
        }
    }
}
