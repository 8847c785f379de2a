package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zentafen.three.game.Host;

import app.runtime.GameRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void interstitialsAndRewardedVideosForCoins() {
        Host host = new Host();
        host.waitSeconds(2);
        host.tapOn("Accept");
        host.waitSeconds(0.5);
        host.tapOn("PlayButton");
        host.waitSeconds(2);
        host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
        // The first exit from a level to the menu shows an interstitial.
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        assertEquals(1, GameApp.getPrefs().getInterstitialViews());
        assertTrue(shows(host, "0"));

        // Offline, "Free +30" shows a message and plays no video; the network coming back reaches the game.
        setNetwork(null);
        assertFalse(host.activity.connected);
        host.tapOn("AdsRewardButton");
        host.frame();
        assertEquals("No internet.Try again later", ShadowToast.getTextOfLatestToast());
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED));
        assertTrue(host.activity.connected);

        // A video watched to its end pays 30 coins, shown in the badge and stored.
        host.tapOn("AdsRewardButton");
        host.waitSeconds(2);
        assertEquals(30, GameRuntime.getCoins());
        assertTrue(shows(host, "30"));

        // The next exit to the menu shows none: after one was shown, the menu waits for 4 exits.
        host.tapOn("LevelButton");
        host.waitSeconds(2);
        host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
        assertEquals(1, GameApp.getPrefs().getInterstitialViews());
        assertEquals(1, InterstitialCounter.count);

        // A video closed before its end pays nothing.
        RewardedVideoAd.closeNextEarly = true;
        host.tapOn("AdsRewardButton");
        host.waitSeconds(2);
        assertTrue(ShadowLog.getLogsForTag("RewardedVideoAd").stream().anyMatch(l -> l.msg.contains("closed before its end")));
        assertEquals(30, GameRuntime.getCoins());
        assertTrue(shows(host, "30"));

        // A level's end asks for an interstitial on the counter's second call, which starts the count again.
        levelEnded(host);
        assertEquals(2, GameApp.getPrefs().getInterstitialViews());
        levelEnded(host);
        assertEquals(2, GameApp.getPrefs().getInterstitialViews());
        levelEnded(host);
        assertEquals(3, GameApp.getPrefs().getInterstitialViews());

        // The 20th view sends its conversion event, once.
        GameApp.getPreferences().putInteger("interstitial.view", 19).flush();
        for (int i = 0; i < 4; i++) levelEnded(host);
        assertEquals(21, GameApp.getPrefs().getInterstitialViews());
        assertEquals(1, FirebaseAnalytics.events.stream().filter(e -> e.startsWith("event conversion_ad_view_20 ")).count());
    }

    static void levelEnded(Host host) {
        InterstitialCounter.maybeShowInterstitial();
        host.frame();
    }

    static boolean shows(Host host, String text) {
        return host.actors().stream().anyMatch(line -> line.contains("\"" + text + "\""));
    }

    static void setNetwork(NetworkInfo network) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
