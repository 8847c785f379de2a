package app.ui;

/**
 * Implemented by widgets that a RefreshableGroup refreshes along with itself.
 */
public interface Refreshable {
    void refresh();

    /** Called when the widget is hidden; nothing by default. */
    default void onHide() {
    }
}
