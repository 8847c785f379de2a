/*
 * Runnable whose run() calls onHide() on the stars panel it was given.
 */
package app.screen.result;

public final class ContinueRunnable implements Runnable {

  private final StarsPanel panel;

  public ContinueRunnable(StarsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    panel.onHide();
  }
}
