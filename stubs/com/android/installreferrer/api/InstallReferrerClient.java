// Stand-in for the Play install referrer library, which is not served here: the connection is set
// up at once (OK, posted to the main thread) and reports no referrer, as an install from no
// campaign.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

public class InstallReferrerClient {
    public boolean connected;

    public @interface InstallReferrerResponse {
        int OK = 0;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        connected = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK));
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        Log.d("InstallReferrerClient", "stand-in referrer: none");
        return new ReferrerDetails("");
    }

    public void endConnection() {
        connected = false;
    }
}
