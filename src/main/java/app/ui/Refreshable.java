package app.ui;

/**
 * Implemented by widgets that a RefreshableGroup refreshes along with itself.
 */
public interface Refreshable {
    void refresh();
}
