package game.dailybonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.ads.GameApp;
import com.zentafen.three.game.Host;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusDayTest {
    /**
     * Offered from the second level on, when the last claim was on an earlier calendar day (the
     * saved state is set before each return to the menu).
     */
    @Test
    public void offeredByTheSavedDay() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Host host = Host.intoFirstLevel(3);
        host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
        // No level won yet: not offered, though never claimed.
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        assertNull(host.center("DailyBonusGroup"));

        // The first level won; claimed one second after midnight today: not offered.
        GameApp.getPreferences().putInteger("last-level", 0).putLong("LAST_REWARD_TIME", midnight.getTimeInMillis() + 1000).flush();
        GameApp.getPrefs().openLevelCached = false;
        DailyBonusTest.backToTheMenu(host);
        assertNull(host.center("DailyBonusGroup"));

        // Claimed one second before midnight: offered.
        GameApp.getPreferences().putLong("LAST_REWARD_TIME", midnight.getTimeInMillis() - 1000).flush();
        DailyBonusTest.backToTheMenu(host);
        assertNotNull(host.center("DailyBonusGroup"));
    }
}
