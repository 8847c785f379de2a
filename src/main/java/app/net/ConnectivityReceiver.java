/*
 * Broadcast receiver that classifies the active network when a connectivity-change broadcast
 * arrives and tells each registered listener whether a connection is present. It maps the network
 * to 1 for Wi-Fi, 2 for mobile and 0 otherwise, then copies that value into prevLinkSpeed.
 * Listeners hear false only when the value is 0. Other broadcast actions still compute the value
 * but notify no listener.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Callers add listeners to this public list directly.
     */
    public ArrayList<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();

    @Override
    public void onReceive(Context context, Intent i) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This returns null when no network is active; both type checks test for null and leave
        // the value at 0.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // 1 = Wi-Fi, 2 = mobile, 0 = no usable connection
        int linkSpeed = 0;

        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            linkSpeed = 1;
        }
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            linkSpeed = 2;
        }

        // Example: an Ethernet network matches neither type, so linkSpeed stays 0, prevLinkSpeed
        // becomes 0 and listeners receive false.
        int prevLinkSpeed = 2;
        if (linkSpeed == 1) {
            prevLinkSpeed = 1;
        } else if (linkSpeed != 2) {
            prevLinkSpeed = 0;
        }

        String action = i.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

            if (prevLinkSpeed == 0) {
                for (ConnectivityListener listener : listeners) {
                    listener.onConnectivityChanged(false);
                }
            } else {
                for (ConnectivityListener listener : listeners) {
                    listener.onConnectivityChanged(true);
                }
            }
        }
    }
}
