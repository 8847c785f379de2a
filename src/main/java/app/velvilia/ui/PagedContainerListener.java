package app.velvilia.ui;

/**
 * Listener a PagedContainer is built with. The menu passes null and the container calls nothing
 * on it, so it declares no method.
 */
public interface PagedContainerListener {
}
