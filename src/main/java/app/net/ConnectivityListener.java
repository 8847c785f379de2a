/*
 * Callback through which a receiver reports whether a usable network connection now exists.
 */
package app.net;

public interface ConnectivityListener {

    void onConnectivityChanged(boolean connected);
}
