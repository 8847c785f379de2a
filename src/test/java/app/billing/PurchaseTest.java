/*
 * Checks that the billing flow grants no coins unless a purchase is paid and verified. A Host
 * boots the game, the PurchaseManager comes from ShopHelper.loader, and the coin total read at the
 * start is the baseline each step compares against. Three paths run in turn: an unpaid answer
 * through a new BillingService, a paid update signed with a freshly generated RSA key, and a
 * purchase while billing is marked disconnected. Outcome records what a listener was told, so
 * steps also check its reports.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.ads.GameApp;
import app.game.message.ShopHelper;
import app.game.ui.panels.ShopPurchaseListener;
import app.runtime.GameRuntime;

import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.zentafen.three.game.Host;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /** Records what a purchase flow reported. */
    static class Outcome implements PurchaseListener {
        /**
         * Reports are appended in order and assertions compare the whole list by toString, so one
         * cancel reads as "[cancel <code>]".
         */
        final List<String> seen = new ArrayList<>();

        public void onSuccess(BillingResult result, String sku) {
            seen.add("success " + sku);
        }

        public void onUserCancel(BillingResult result, String sku) {
            seen.add("cancel " + result.responseCode);
        }

        public void onError(BillingResult result, String sku) {
            seen.add("error " + result.responseCode);
        }
    }

    @Test
    public void nothingIsGrantedWithoutAVerifiedPurchase() throws Exception {
        // GameApp.instance is static, so it may still hold progress when the test starts; that
        // progress is cleared before Host boots.
        if (GameApp.instance != null) GameApp.instance.playerProgress = null;
        Host host = new Host();
        host.waitSeconds(2);
        PurchaseManager manager = (PurchaseManager) ShopHelper.loader;
        int coins = GameRuntime.getCoins();

        // the billing client answers unpaid: the flow ends as cancelled by the user
        Outcome outcome = new Outcome();
        new BillingService().purchase("coins.giant", outcome);
        host.waitSeconds(0.2);
        assertEquals("[cancel " + BillingResponse.USER_CANCELED + "]", outcome.seen.toString());
        assertEquals(coins, GameRuntime.getCoins());

        // a paid answer whose purchase is signed by another key than the game's: refused, not granted
        String json = "{\"productId\":\"coins.giant\",\"purchaseToken\":\"token-1\"}";
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        // The signature verifies against its own public key, so the refusal below comes from the
        // key mismatch, not from a malformed signature.
        assertTrue(ShopHelper.verifyPurchase(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP), json, signature));
        manager.billing.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(new Purchase(json, signature)));
        host.waitSeconds(0.2);
        // The list still holds only the earlier cancel, so the paid update reported no success to
        // this listener.
        assertEquals("[cancel " + BillingResponse.USER_CANCELED + "]", outcome.seen.toString());
        assertEquals(coins, GameRuntime.getCoins());
        // The purchase token was not stored as consumed.
        assertFalse(Gdx.app.getPreferences("consumed_token_prefs").contains("token-1"));

        // the billing service is not connected: the shop's listener says so in a toast
        manager.billing.connected = false;
        manager.purchase("coins.giant", new ShopPurchaseListener(null, new HashMap<>()));
        host.waitSeconds(0.2);
        assertEquals("Purchase is not available please try again later", ShadowToast.getTextOfLatestToast());
        assertEquals(coins, GameRuntime.getCoins());
    }
}
