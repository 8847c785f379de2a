// Stand-in for a part of the crash reporter's SDK (its key store of pinned certificates), which is
// not served here: keeps the stream and password it is given, loads nothing, and logs.
package io.fabric.sdk.android.services.network;

import android.util.Log;

import java.io.InputStream;

public class SystemKeyStore {
    public final InputStream stream;
    public final String password;

    public SystemKeyStore(InputStream stream, String password) {
        this.stream = stream;
        this.password = password;
        Log.d("Crashlytics", "stand-in pinned key store: no certificates loaded");
    }
}
