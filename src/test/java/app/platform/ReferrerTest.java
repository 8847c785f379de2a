/*
 * Checks under Robolectric that the install referrer is reported only once. The first start stores
 * checkedInstallReferrer and sends one referrer hit. A restart on the same saved state sends no
 * further hit.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.zentafen.three.game.Host;

import app.ads.GameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    /**
     * Counts the install-referrer hits the tracker has recorded, reading the shared list under its
     * own lock.
     */
    static long referrerHits() {
        synchronized (Tracker.hits) {
            return Tracker.hits.stream().filter(h -> h.contains("action=referrer, category=install")).count();
        }
    }

    /** The install referrer is checked on the first start, stored as checked, and not checked again. */
    @Test
    public void referrerCheckedOnce() throws Exception {
        Tracker.hits.clear();
        Host host = new Host();
        host.waitSeconds(2);
        assertTrue(GameApp.getPreferences().getBoolean("checkedInstallReferrer", false));
        assertEquals(1, referrerHits());
        // The restart keeps the preferences, so the stored flag must stop a second check and the
        // count stays at 1.
        host = host.restart();
        host.waitSeconds(2);
        assertTrue(host.state().startsWith("screen: EntranceScreen"));
        assertEquals(1, referrerHits());
    }
}
