/*
 * Checks the daily bonus from the menu, starting from a saved state written before the Host
 * starts. With the first level recorded as won, the menu offers the bonus, and one claim adds
 * exactly one card's reward and stamps LAST_REWARD_TIME. A later return to the menu neither offers
 * the bonus again nor changes the wallet. wallet() takes the before and after snapshots, and
 * backToTheMenu() is shared with DailyBonusDayTest.
 */
package game.dailybonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.action.impl.CoinQueue;
import app.ads.GameApp;
import app.runtime.GameRuntime;
import app.shop.panel.ShopTest;
import com.zentafen.three.game.Host;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {
    static final String[] BOOSTERS = {"DYNAMITE_ID", "LIGHTENING_ID", "HYPER_ID", "ROCKET_ID", "ARROW_ID", "HAMMER_ID", "SHUFFLE_ID"};

    /**
     * Writing this file before a Host is created sets the state the game starts with, as
     * claimedOnceADay does.
     */
    static SharedPreferences savedState() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("match.3.game", Context.MODE_PRIVATE);
    }

    static int[] wallet() {
        // There is one slot per booster in BOOSTERS order plus a last slot for coins, so index 7
        // holds the coin count.
        int[] counts = new int[BOOSTERS.length + 1];
        for (int i = 0; i < BOOSTERS.length; i++) counts[i] = GameRuntime.getBoosterCount(BOOSTERS[i]);
        counts[BOOSTERS.length] = GameRuntime.getCoins();
        return counts;
    }

    /** From the menu: the first level, then back, pause's Menu, to the menu again. */
    static void backToTheMenu(Host host) {
        host.tapOn("1");
        host.waitSeconds(1);
        // When the level's start popup shows, a fixed tap at 360,992 is made before the level has
        // 3 seconds to load.
        if (host.popups().contains("StartLevelPopup")) {
            host.tap(360, 992);
        }
        host.waitSeconds(3);
        assertEquals("screen: NewArcadeGamePlayScreen  popups: []", host.state());
        host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
    }

    /** The first level is won (saved), so the menu offers the bonus; it is claimed once that day. */
    @Test
    public void claimedOnceADay() {
        savedState().edit().putInt("last-world", 0).putInt("last-level", 0).commit();
        Host host = Host.intoFirstLevel(3);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        assertNotNull(host.center("DailyBonusGroup"));
        int[] before = wallet();

        host.tapOn("DailyBonusPanel");
        host.waitSeconds(2.5);
        host.tapOn("Claim");
        host.waitSeconds(1);
        assertNull(host.center("DailyBonusGroup"));
        // One card's reward: one booster, or 20 or 35 coins.
        int[] after = wallet();
        int[] gained = new int[after.length];
        for (int i = 0; i < after.length; i++) gained[i] = after[i] - before[i];
        int coins = gained[BOOSTERS.length];
        int boosters = Arrays.stream(gained, 0, BOOSTERS.length).sum();
        // && binds tighter than ||, so this means one booster and no coins, or no booster and 20
        // or 35 coins. For example, gained {0,0,0,0,1,0,0,0} passes.
        assertTrue(Arrays.toString(gained), boosters == 1 && coins == 0 || boosters == 0 && (coins == 20 || coins == 35));
        // The claim must have stamped LAST_REWARD_TIME within the last 60,000 ms.
        assertTrue(System.currentTimeMillis() - GameApp.getPreferences().getLong("LAST_REWARD_TIME", 0) < 60_000);

        backToTheMenu(host);
        assertNull(host.center("DailyBonusGroup"));
        // An unchanged wallet shows that the trip back to the menu granted nothing more.
        assertTrue(Arrays.equals(after, wallet()));

        // coins given on the menu as a coin card gives them fly into the badge, the second
        // reward's after the first one's
        for (int reward : new int[] {20, 35}) {
            // The badge text must equal the balance after 3 seconds: 20 more than before the loop
            // after the first pass, and 55 more after the second.
            CoinQueue.addCoins(reward);
            GameRuntime.addCoins(reward);
            host.waitSeconds(3);
            assertEquals("" + GameRuntime.getCoins(), ShopTest.badge(host));
        }
    }
}
