package app.shop.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ads.GameApp;
import app.runtime.GameRuntime;
import app.ui.popup.PopupStack;
import app.ui.popup2.StartLevelPopup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zentafen.three.game.Host;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /** A new process: what an earlier test's application kept in statics is dropped. */
    @Before
    public void freshProcess() {
        if (GameApp.instance != null) GameApp.instance.playerProgress = null;
        app.game.message.ShopHelper.settings = null;
        app.game.message.ShopHelper.shopItems = null;
        ShopMenuPopup.shown = false;
        PendingAction.instance = null;
        FirebaseAnalytics.events.clear();
    }

    /** From the start to the menu: accept the terms, play the first level, pause, go to the menu. */
    static Host toMenu() {
        Host host = Host.intoFirstLevel(3);
        host.back();
        // the first move's tutorial, once shown, takes the first back
        if (!host.state().contains("PausePopup")) host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        return host;
    }

    /** The coin count the menu's badge shows. */
    public static String badge(Host host) {
        List<String> lines = host.actors();
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().startsWith("MoneyBadge [")) {
                for (String line : lines.subList(i, lines.size())) {
                    if (line.trim().startsWith("Label \"")) return line.trim().split("\"")[1];
                }
            }
        }
        return null;
    }

    @Test
    public void theCoinBadgeOpensTheShopWhosePurchasesEndUnpaid() {
        Host host = toMenu();
        host.tapOn("MoneyBadge");
        host.waitSeconds(1.5);
        assertEquals("screen: NewMenuScreen  popups: [ShopMenuPopup]", host.state());
        // the packs, with the prices the billing client gave (the stand-in's 0.99, 1.99, ... USD)
        List<String> shown = host.actors();
        assertTrue(shown.toString(), shown.stream().anyMatch(line -> line.contains("\"8000\"")));
        assertTrue(shown.toString(), shown.stream().anyMatch(line -> line.contains("\"2.99\"")));
        assertTrue(shown.toString(), shown.stream().anyMatch(line -> line.contains("\"Most popular\"")));
        assertEquals("2.99", GameApp.getPreferences().getString("coins.champion", null));

        // a purchase for money ends unpaid: the shop stays open and nothing is granted
        host.tapOn("13.99");
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: [ShopMenuPopup]", host.state());
        assertEquals(0, GameRuntime.getCoins());
        assertEquals(3, GameRuntime.getBoosterCount("DYNAMITE_ID"));
        assertEquals("0", badge(host));
        assertTrue(FirebaseAnalytics.events.toString(), FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("event Buy_Request") && e.contains("name=bundle.beginner")));
        assertFalse(FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("event Buy_Success")));
        host.back();
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
    }

    @Test
    public void aBoosterIsBoughtWithCoinsOnlyWhenTheyCoverItsPrice() {
        Host host = toMenu();
        // no dynamite left: the start-level popup offers its package (3 for 100 coins)
        GameRuntime.addBoosters("DYNAMITE_ID", -GameRuntime.getBoosterCount("DYNAMITE_ID"));
        PopupStack.getInstance().push(new StartLevelPopup(), false);
        host.waitSeconds(1);
        host.tapOn("BoostPopup");
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: [StartLevelPopup, ItemBuyPopup]", host.state());
        assertNotNull(host.center("100"));

        // too few coins: refused, the shop opens on top and nothing is spent or granted
        host.tapOn("Buy");
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: [StartLevelPopup, ItemBuyPopup, ShopPopup]", host.state());
        assertEquals(0, GameRuntime.getCoins());
        assertEquals(0, GameRuntime.getBoosterCount("DYNAMITE_ID"));
        host.back();
        host.waitSeconds(1);

        // with 150 coins: 100 are spent, 3 dynamite granted, the badge shows the rest
        GameRuntime.addCoins(150);
        host.tapOn("Buy");
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: [StartLevelPopup, BoostPopup, BoostPopup, BoostPopup]", host.state());
        assertEquals(50, GameRuntime.getCoins());
        assertEquals(3, GameRuntime.getBoosterCount("DYNAMITE_ID"));
        assertEquals("50", badge(host));
    }
}
