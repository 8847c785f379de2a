/*
 * Receives the install referrer setup result for AnalyticsTracker. On OK it reads the referrer
 * string and posts a ReferrerTask carrying it to the launcher's main looper. It also queues a
 * write on the game thread that sets checkedInstallReferrer in the preferences. Every path ends
 * the client connection.
 */
package app.platform;

import com.badlogic.gdx.Gdx;

import android.os.Handler;
import android.os.RemoteException;

import app.ads.GameApp;
import com.badlogic.gdx.Preferences;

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
     * Only the OK response is handled. Any other code just ends the connection.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                ReferrerDetails response;

                try {
                    response =  this.client.getInstallReferrer();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    client.endConnection();
                    return;
                }
                final String data = response.getInstallReferrer();

                new Handler(owner.launcher.getMainLooper()).post(new ReferrerTask(owner, data));
                // The preference write goes through Gdx.app.postRunnable, so it runs on the libGDX
                // render thread, not the referrer callback thread.
                Gdx.app.postRunnable(() -> {
                    Preferences prefs = GameApp.getPreferences();
                    prefs.putBoolean("checkedInstallReferrer", true);
                    prefs.flush();
                });

                client.endConnection();

                break;
            default:
                client.endConnection();
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }
}
