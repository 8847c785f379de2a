package app.platform;

import a.d.b.b_2;

import android.os.Handler;
import android.os.RemoteException;

import app.ads.GameApp;
import b.b.a.n.a.q;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerListener implements InstallReferrerStateListener {
    public final AnalyticsTracker owner;
    public final InstallReferrerClient client;

    public ReferrerListener(AnalyticsTracker owner, InstallReferrerClient client) {
        this.owner = owner;
        this.client = client;
    }

    /**
     * Only the OK response is handled. Any other code is ignored.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                ReferrerDetails response;

                try {
                    response =  this.client.getInstallReferrer();
                } catch (RemoteException e) {
                    // On a remote failure, returns without posting the task or setting the flag.
                    e.printStackTrace();
                    return;
                }
                final String data = response.getInstallReferrer();

                // ReferrerTask runs on the launcher's main thread.
                new Handler(owner.launcher.getMainLooper()).post(new ReferrerTask(owner, data));
                // The flag is queued after the task is posted, so it may be stored before
                // ReferrerTask has run.
                b_2.c.a(() -> {
                    q prefs = (q) GameApp.getInstance().preferences;
                    prefs.a();
                    prefs.b.putBoolean("checkedInstallReferrer", true);
                    prefs.b();
                });

                // Closed only after the referrer string has been read.
                client.endConnection();

                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
