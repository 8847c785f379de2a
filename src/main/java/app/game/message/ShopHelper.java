/*
 * Builds and caches the in-game shop catalogue, and bundles the safe-area metric getters, scene2d
 * tap-listener wiring, purchase signature checking and a few numeric helpers that the shop screens
 * call. getItems and findItem both go through refreshItems(false), which fills the shared static
 * shopItems list once, reading each price and currency from the shared settings Preferences, which
 * it loads from GameApp on the first build if still unset. A forced refresh clears and refills
 * that same list object, so references handed out earlier see the new contents. The metric getters
 * all route through getMetrics, which installs a default SafeAreaStub the first time one is
 * needed. resetLoader likewise creates the static loader on demand before clearing its listener.
 */
package app.game.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;

import app.ads.GameApp;
import app.actions.ItemTrackingAction;
import app.actions.PressScaleFeedback;
import app.actions.VibrateAction;
import app.billing.BillingService;
import app.billing.MockPurchaseService;
import app.billing.PurchaseService;
import app.platform.SafeArea;
import app.platform.SafeAreaStub;
import app.ui.effects2.RunnableAction;
import app.ui.effects2.RunnableCallbackAction;
import app.ui.effects2.RunnableDelayAction;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.android.billingclient.util.BillingHelper;
import com.crashlytics.android.core.CrashlyticsPinningInfoProvider;

import io.fabric.sdk.android.services.common.ExecutorUtils;
import io.fabric.sdk.android.services.network.PinningTrustManager;
import io.fabric.sdk.android.services.network.SystemKeyStore;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.LinkedList;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Collection of static utility functions.
 */
public class ShopHelper
{
    /**
     * Shuffles integer array.
     *
     * @param array  array to shuffle
     * @param random the random source
     */
    public static void shuffle(int[] array, Random random)
    {
        // Walks i from the array length down to 2, swapping slot i-1 with a random index j in [0,
        // i-1], so an element may stay where it is. For length 3: i=3 picks j in 0..2 for slot 2,
        // then i=2 picks j in 0..1 for slot 1, and slot 0 keeps what is left. Arrays of length 0
        // or 1 are untouched because the loop never runs.
        for (int i = array.length; i > 1; i--)
        {
            int iLess1 = i - 1;
            int j = random.nextInt(i);
            int tmp = array[iLess1];
            array[iLess1] = array[j];
            array[j] = tmp;
        }
    }

    /**
     * Gets the base height of the metrics.
     *
     * @return the height
     */
    public static float getMetricA()
    {
        // Goes through getMetrics rather than the field so the call works before any SafeArea has
        // been assigned.
        return ShopHelper.getMetrics().getBaseHeight();
    }

    /**
     * Gets the bottom inset of the metrics.
     *
     * @return the inset (bottom)
     */
    public static float getMetricB()
    {
        return ShopHelper.getMetrics().getBottomInset();
    }

    /**
     * Stored settings, including the shop prices.
     */
    public static Preferences settings;

    /**
     * Shop item store.
     */
    public static LinkedList<ShopItem> shopItems;

    /**
     * Safe area metrics.
     */
    public static SafeArea metrics;

    /**
     * Billing service
     */
    public static PurchaseService loader;

    /**
     * Store billing service that buy buttons send purchases to, created on the first purchase.
     */
    public static BillingService billingService;

    /**
     * Returns the safe area metrics, creating the default ones on first use.
     *
     * @return the metrics
     */
    public static SafeArea getMetrics()
    {
        // A SafeAreaStub is installed only when the field is still null; a SafeArea assigned to
        // metrics beforehand is kept and returned as is.
        if (metrics == null)
        {
            metrics = new SafeAreaStub();
        }
        return metrics;
    }

    /**
     * Gets a list of shop items.
     *
     * @return the items
     */
    public static LinkedList<ShopItem> getItems()
    {
        // The first call builds the catalogue; later calls return the same list object without
        // rebuilding, until someone calls refreshItems(true).
        refreshItems(false);
        return shopItems;
    }

    /**
     * Gets the top inset of the metrics.
     *
     * @return the inset (top)
     */
    public static float getMetricC()
    {
        return ShopHelper.getMetrics().getTopInset();
    }

    /**
     * Same as getMetricC: the top inset of the metrics.
     */
    public static float getTopInset()
    {
        return getMetricC();
    }

    /**
     * Same as getMetricA: the base height of the metrics, the height kept for the banner.
     */
    public static float getBannerHeight()
    {
        return getMetricA();
    }

    /**
     * Same as getMetricB: the bottom inset of the metrics.
     */
    public static float getBottomY()
    {
        return getMetricB();
    }

    /**
     * Converts a value in DP into pixels.
     *
     * @param value the DP value.
     * @return the equivalent value in pixels.
     */
    public static float dpToPx(float value)
    {
        // applyDimension multiplies the value by the display density, so 10 dp on a density of 2.0
        // gives 20 px. The density comes from Resources.getSystem(), the system-wide display
        // metrics, not from any activity's resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, Resources.getSystem().getDisplayMetrics()
        );
    }

    public static float applyScaling(float value)
    {
        // Pure delegation: applyScaling(16) returns exactly dpToPx(16).
        return dpToPx(value);
    }

    /**
     * Calculate the new compound value.
     *
     * @param principal    the start amount
     * @param rate         the rate
     * @param seconds      the seconds
     * @return the compounded value
     */
    public static double compoundValue(double principal, double rate, float seconds)
    {
        // exp(log(rate) * n) equals rate to the power n, with n = seconds * 60. Example: principal
        // 100, rate 1.01, seconds 1 gives n = 60 and about 100 * 1.817 = 181.7. A negative rate
        // makes the log NaN, so the result is NaN. A rate of 0 gives 0 for positive seconds and
        // NaN for zero seconds.
        return principal * Math.exp(Math.log(rate) * (seconds * 60.0f));
    }

    /**
     * Constructs an SSL socket factory that pins to a
     * custom certificate.
     *
     * @param pinner the pinning information provider.
     * @return the socket factory.
     */
    public static final SSLSocketFactory createPinnedSocketFactory(
            CrashlyticsPinningInfoProvider pinner)
            throws KeyManagementException, NoSuchAlgorithmException
    {
        // The only trust manager is the pinning one, so server certificates are judged against the
        // provider's keystore and pins, not the default trust store. The key managers and the
        // random source are null, which leaves those to the context's defaults.
        SSLContext context = SSLContext.getInstance("TLS");

        /* Pin to the custom certificate. */
        SystemKeyStore store;
            // Both the keystore stream and its password come from the provider; the store must
            // exist before the trust manager is built on it.
            store = new SystemKeyStore(pinner.getKeyStoreStream(), pinner.getKeyStorePassword());
        context.init(null, new TrustManager[] { new PinningTrustManager(store, pinner)}, null);

        // Every call creates a new SSLContext, so each returned factory is independent of earlier
        // ones.
        return context.getSocketFactory();
    }

    /**
     * Finds a shop item by the store sku.
     *
     * @param sku the product sku
     * @return the shop item
     */
    public static ShopItem findItem(String sku)
    {
        // Makes sure the list exists before the linear scan.
        refreshItems(false);

        for (ShopItem item: shopItems)
        {
            // The match is exact and case-sensitive, and the first match in list order wins. A
            // null sku, or "bundle.beginner" once the beginner sale is recorded as purchased,
            // finds nothing, so the method returns null.
            if (item.sku.equals(sku))
            {
                return item;
            }
        }
        return null;
    }

    /**
     * Refresh the shop items.
     *
     * @param force rebuild the items even if they are already loaded.
     */
    public static synchronized void refreshItems(boolean force)
    {
        // Builds only when nothing is cached or a rebuild is forced; otherwise the call returns at
        // once and leaves the list as it is. The method is synchronized on the class, so two
        // builds cannot interleave their clear and add steps.
        if ((shopItems == null) || (force))
        {
            if (shopItems == null)
            {
                shopItems = new LinkedList<ShopItem>();
            }
            else
            {
                // Clearing rather than allocating a new list keeps the identity of the list
                // already returned by getItems.
                shopItems.clear();
            }
            // Every price and currency read below depends on settings, so it is loaded from
            // GameApp here if nothing was assigned earlier.
            if ((ShopHelper.settings == null))
            {
                ShopHelper.settings = GameApp.getPreferences();
            }


            // The ItemBuilder constructor already set container "shop_item_cont", an empty TreeMap
            // of rewards and showAll true; the container is overwritten with the bundle-specific
            // name below.
            ShopItem.ItemBuilder beginner_single = new ShopItem.ItemBuilder();
            beginner_single.item.amount = 200;
            beginner_single.item.sku = "bundle.beginner";
            beginner_single.enable();
            beginner_single.item.container = "beginner_bundle";
            beginner_single.item.title = "Beginner's Bundle";
            beginner_single.item.featured = true;
            // addRewards(1) puts the same seven booster keys, each with count 1.
            beginner_single.addRewards(1);
            beginner_single.setBadge(GameApp.getLocalizedText("shop_sale"),GameApp.getTextFontFile("shop_sale"), 0.92f, 0.8f);
            // Each price is looked up under the sku and each currency under the sku plus
            // "_currency", with the literal used only when no value is stored. Every item below
            // follows this pattern, and prices stay strings.
            beginner_single.item.price = settings.getString("bundle.beginner", "1.99");
            beginner_single.item.currency = settings.getString("bundle.beginner_currency", "usd");

            // Items built without the builder set their fields by hand. showAll stays false,
            // because only the builder sets it, and container is assigned twice, the second value
            // winning.
            ShopItem single = new ShopItem();
            single.container = "shop_item_cont";
            single.rewards = new TreeMap<String, Integer>();
            single.amount = 500;
            single.sku = "bundle.candy";
            single.visible = true;
            single.container = "candy_bundle";
            single.title = "Candy Bundle";
            single.featured = true;
            // The TreeMap keeps reward keys sorted, so iteration order is alphabetical whatever
            // the insertion order.
            single.rewards.put("ARROW_ID",1);
            single.rewards.put("DYNAMITE_ID",1);
            single.rewards.put("HAMMER_ID",1);
            single.rewards.put("HYPER_ID",1);
            single.rewards.put("LIGHTENING_ID",1);
            single.rewards.put("SHUFFLE_ID",1);
            single.rewards.put("ROCKET_ID",1);
            single.price = settings.getString("bundle.candy", "6.99");
            single.currency = settings.getString("bundle.candy_currency", "usd");

            ShopItem.ItemBuilder bundle = new ShopItem.ItemBuilder();
            bundle.item.amount = 1000;
            bundle.item.sku = "bundle.super";
            bundle.enable();
            bundle.item.container = "super_bundle";
            bundle.item.title = "Super Bundle";
            bundle.item.featured = true;
            // Same seven keys as the beginner bundle, each with count 3.
            bundle.addRewards(3);
            bundle.setBadge(GameApp.getLocalizedText("shop_most_popular"), GameApp.getTextFontFile("shop_most_popular"), 0.92f, 0.8f);
            bundle.item.price = settings.getString("bundle.super", "12.99");
            bundle.item.currency = settings.getString("bundle.super_currency", "usd");
            ShopItem medium = new ShopItem();
            medium.container = "shop_item_cont";
            medium.rewards = new TreeMap<String, Integer>();
            medium.amount = 2000;
            medium.sku = "bundle.mega";
            medium.visible = true;
            medium.container = "mega_bundle";
            medium.title = "Mega Bundle";
            medium.featured = true;
            medium.rewards.put("ARROW_ID",6);
            medium.rewards.put("DYNAMITE_ID",6);
            medium.rewards.put("HAMMER_ID",6);
            medium.rewards.put("HYPER_ID",6);
            medium.rewards.put("LIGHTENING_ID",6);
            medium.rewards.put("SHUFFLE_ID",6);
            medium.rewards.put("ROCKET_ID",6);
            medium.price = settings.getString("bundle.mega", "24.99");
            medium.currency = settings.getString("bundle.mega_currency", "usd");
            ShopItem large = new ShopItem();
            large.container = "shop_item_cont";
            large.rewards = new TreeMap<String, Integer>();
            large.amount = 4000;
            large.sku = "bundle.giant";
            large.visible = true;
            large.container = "giant_bundle";
            large.title = "Giant Bundle";
            large.featured = true;
            large.rewards.put("ARROW_ID",12);
            large.rewards.put("DYNAMITE_ID",12);
            large.rewards.put("HAMMER_ID",12);
            large.rewards.put("HYPER_ID",12);
            large.rewards.put("LIGHTENING_ID",12);
            large.rewards.put("SHUFFLE_ID",12);
            large.rewards.put("ROCKET_ID",12);
            large.price = settings.getString("bundle.giant", "49.99");
            large.currency = settings.getString("bundle.giant_currency", "usd");
            ShopItem largest = new ShopItem();
            largest.container = "shop_item_cont";
            largest.rewards = new TreeMap<String, Integer>();
            largest.amount = 8000;
            largest.sku = "bundle.champion";
            largest.visible = true;
            largest.container = "champion_bundle";
            largest.title = "Champion's Bundle";
            largest.featured = true;
            largest.rewards.put("ARROW_ID",25);
            largest.rewards.put("DYNAMITE_ID",25);
            largest.rewards.put("HAMMER_ID",25);
            largest.rewards.put("HYPER_ID",25);
            largest.rewards.put("LIGHTENING_ID",25);
            largest.rewards.put("SHUFFLE_ID",25);
            largest.rewards.put("ROCKET_ID",25);
            // The champion badge takes only its font key from GameApp. Its text is the literal
            // "Best\nvalue", while the other two badges use GameApp.getLocalizedText; the scales
            // 0.92 and 0.8 match theirs.
            String bestValueKey = GameApp.getTextFontFile("shop_best_value");
            largest.badge = "Best\nvalue";
            largest.badgeScaleX = 0.92f;
            largest.badgeScaleY = 0.8f;
            largest.badgeKey = bestValueKey;
            largest.price = settings.getString("bundle.champion", "99.99");
            largest.currency = settings.getString("bundle.champion_currency", "usd");
            // Coin packs get no rewards, title, featured flag or bundle container; they differ
            // only in amount, sku and price.
            ShopItem coin_small = new ShopItem();
            coin_small.container = "shop_item_cont";
            coin_small.rewards = new TreeMap<String, Integer>();
            coin_small.amount = 150;
            coin_small.sku = "coins.beginner";
            coin_small.visible = true;
            coin_small.price = settings.getString("coins.beginner", "1.99");
            coin_small.currency = settings.getString("coins.beginner_currency", "usd");
            ShopItem coin_middle = new ShopItem();
            coin_middle.container = "shop_item_cont";
            coin_middle.rewards = new TreeMap<String, Integer>();
            coin_middle.amount = 500;
            coin_middle.sku = "coins.candy";
            coin_middle.visible = true;
            coin_middle.price = settings.getString("coins.candy", "4.99");
            coin_middle.currency = settings.getString("coins.candy_currency", "usd");
            ShopItem coin_large = new ShopItem();
            coin_large.container = "shop_item_cont";
            coin_large.rewards = new TreeMap<String, Integer>();
            coin_large.amount = 1000;
            coin_large.sku = "coins.super";
            coin_large.visible = true;
            coin_large.price = settings.getString("coins.super", "9.99");
            coin_large.currency = settings.getString("coins.super_currency", "usd");
            ShopItem coin_largest_1 = new ShopItem();
            coin_largest_1.container = "shop_item_cont";
            coin_largest_1.rewards = new TreeMap<String, Integer>();
            coin_largest_1.amount = 2000;
            coin_largest_1.sku = "coins.mega";
            coin_largest_1.visible = true;
            coin_largest_1.price = settings.getString("coins.mega", "19.99");
            coin_largest_1.currency = settings.getString("coins.mega_currency", "usd");
            ShopItem coin_largest_2 = new ShopItem();
            coin_largest_2.container = "shop_item_cont";
            coin_largest_2.rewards = new TreeMap<String, Integer>();
            coin_largest_2.amount = 4000;
            coin_largest_2.sku = "coins.giant";
            coin_largest_2.visible = true;
            coin_largest_2.price = settings.getString("coins.giant", "39.99");
            coin_largest_2.currency = settings.getString("coins.giant_currency", "usd");
            ShopItem coin_largest_3 = new ShopItem();
            coin_largest_3.container = "shop_item_cont";
            coin_largest_3.rewards = new TreeMap<String, Integer>();
            coin_largest_3.amount = 8000;
            coin_largest_3.sku = "coins.champion";
            coin_largest_3.visible = true;
            coin_largest_3.price = settings.getString("coins.champion", "79.99");
            coin_largest_3.currency = settings.getString("coins.champion_currency", "usd");

            // The special offer is the only item here besides remove.ads marked oneTime; it grants
            // 3 dynamite and 3 lightening.
            ShopItem special_offer = new ShopItem();
            special_offer.container = "shop_item_cont";
            special_offer.rewards = new TreeMap<String, Integer>();
            special_offer.amount = 750;
            special_offer.sku = "special.offer.beginner";
            special_offer.visible = true;
            special_offer.oneTime = true;
            special_offer.rewards.put("DYNAMITE_ID",3);
            special_offer.featured = true;
            special_offer.rewards.put("LIGHTENING_ID",3);
            special_offer.featured = true;
            special_offer.price = settings.getString("special.offer.beginner", "1.99");
            special_offer.currency = settings.getString("special.offer.beginner_currency", "usd");

            // Remove-ads leaves amount at its default 0 and its rewards map empty, so only the
            // sku, price and oneTime flag set it apart.
            ShopItem remove = new ShopItem();
            remove.container = "shop_item_cont";
            remove.rewards = new TreeMap<String, Integer>();
            remove.sku = "remove.ads";
            remove.visible = true;
            remove.oneTime = true;
            remove.price = settings.getString("remove.ads", "0.99");
            remove.currency = settings.getString("remove.ads_currency", "usd");


            // The add order fixes both list order and findItem's scan order: special offer, remove
            // ads, coin packs from 8000 down to 150, then bundles from champion down to candy.
            shopItems.add(special_offer);
            shopItems.add(remove);
            shopItems.add(coin_largest_3);
            shopItems.add(coin_largest_2);
            shopItems.add(coin_largest_1);
            shopItems.add(coin_large);
            shopItems.add(coin_middle);
            shopItems.add(coin_small);
            shopItems.add(largest);
            shopItems.add(large);
            shopItems.add(medium);
            shopItems.add(bundle.item);
            shopItems.add(single);

            // The beginner bundle goes last, and only while "beginner.sale.purchased" is false.
            // The flag is read at build time only, so changing it has no effect until the next
            // forced refresh.
            if (!settings.getBoolean("beginner.sale.purchased", false)) {
                shopItems.add(beginner_single.item);
            }
        }
    }

    public static Actor addTapListeners(Actor target, Runnable runnable)
    {
        // In libGDX an alignment of 1 is center, so the press-scale feedback scales the actor
        // around its middle. clearListeners drops every existing listener, so calling this again
        // replaces the set instead of stacking a second one.
        target.setOrigin(1);
        target.clearListeners();
        target.addListener(new PressScaleFeedback());
        target.addListener(new VibrateAction());
        // scene2d notifies listeners in the order they were added: scale feedback, then vibration,
        // then the runnable.
        target.addListener(new RunnableAction(runnable));
        return target;
    }

    /**
     * Same wiring as addTapListeners, with an ItemTrackingAction for the label inserted before the
     * runnable, and RunnableDelayAction in place of RunnableAction.
     */
    public static Actor addTapListenersWithLabel(Actor target,String label, Runnable runnable)
    {
        target.setOrigin(1);
        target.clearListeners();
        target.addListener(new PressScaleFeedback());
        target.addListener(new VibrateAction());
        target.addListener(new ItemTrackingAction(label));
        target.addListener(new RunnableDelayAction(runnable));
        return target;
    }

    /**
     * Like addTapListenersWithLabel, but the tracking action gets both labels and the runnable is
     * wrapped in RunnableCallbackAction.
     */
    public static Actor addTapListenersWithTwoLabels(Actor target,String label,String label2, Runnable runnable)
    {
        target.setOrigin(1);
        target.clearListeners();
        target.addListener(new PressScaleFeedback());
        target.addListener(new VibrateAction());
        target.addListener(new ItemTrackingAction(label,label2));
        target.addListener(new RunnableCallbackAction(runnable));
        return target;
    }

    /**
     * Verifies the signature of a purchase's signed data with the given public key.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // TextUtils.isEmpty is true for both null and "", so any missing input returns false
        // before any decoding.
        if (TextUtils.isEmpty(signedData) ||
                TextUtils.isEmpty(base64PublicKey) ||
                TextUtils.isEmpty(signature)) {
            BillingHelper.logWarn(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key;
        try {
            // The key is expected as Base64 of an X.509-encoded RSA public key. An
            // IllegalArgumentException from decoding the key is not caught here and reaches the
            // caller.
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        }
        catch (NoSuchAlgorithmException ex) {
            // A missing RSA algorithm is rethrown unchecked, while a malformed key spec becomes a
            // logged IOException; only signature problems below end in a plain false.
            throw new RuntimeException(ex);
        }
        catch (InvalidKeySpecException ex) {
            String msg = "Invalid key specification: " + ex;
            BillingHelper.logWarn(TAG, msg);
            throw new IOException(msg);
        }

        byte[] signatureBytes;
        try {
            // Bad Base64 in the signature is treated as a failed verification, not as an error.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        }
        catch (IllegalArgumentException ex) {
            BillingHelper.logWarn(TAG, "Base64 decoding failed.");
            return false;
        }

        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes() uses the platform default charset, UTF-8 on Android, so the bytes checked
            // must match those the signer used.
            sig.update(signedData.getBytes());
            // Returns true only when the SHA1withRSA signature matches the data; a mismatch, an
            // unusable key or a SignatureException all return false after a warning.
            if (!sig.verify(signatureBytes)) {
                BillingHelper.logWarn(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
        catch (InvalidKeyException ex) {
            BillingHelper.logWarn(TAG, "Invalid key specification.");
            return false;
        }
        catch (SignatureException ex) {
            BillingHelper.logWarn(TAG, "Signature exception.");
            return false;
        }
    }
    /**
     * Tag for every warning this class logs through BillingHelper.
     */
    private static final String TAG = "IABUtil/Security";

    /**
     * An existing loader is kept; a MockPurchaseService is created only when none is set. The
     * listener is cleared in both cases.
     */
    public static void resetLoader() {
        if (loader == null)
        {
            loader = new MockPurchaseService();
        }
        loader.clearListener();
    }

    /**
     * The two-second wait is fixed here, so callers choose only the hook name and the executor.
     */
    public static final void addShutdownHook(String name, ExecutorService service) {
        // The name, the service and a duration of 2 seconds are handed to the SDK's shutdown hook.
        // The hook thread is named after the given name, so several hooks can be told apart.
        ExecutorUtils.addDelayedShutdownHook(name, service, 2L, TimeUnit.SECONDS);
    }

    public static float positionAfterTime(float pos,float speed,float time)
    {
        // Computes speed * 0.5 * time² + pos * time. Example: pos 2, speed 4, time 3 gives 0.5 * 4
        // * 9 + 2 * 3 = 18 + 6 = 24.
        return speed * 0.5f * time * time + pos * time;
    }

    public static int classifyResponse(int responseCode)
    {
        // 2xx and 4xx map to 0; 3xx and every other code, including 1xx, 5xx and negatives, map to
        // 1. So 200 and 404 give 0, while 302 and 503 give 1.
        return (responseCode >= 200 && responseCode <= 299) ? 0 : ((
                responseCode >= 300 && responseCode <= 399) ? 1 :
                ((responseCode >= 400 && responseCode <= 499) ? 0 :
                        1));
    }


    public static float fromPixels(float x)
    {
        // With a scale factor of 1, fromPixels and toPixels both return x unchanged, so converting
        // one way and back is exact.
        return x / 1;
    }

    public static float toPixels(float x)
    {
        return x * 1;
    }


}
