/*
 * Builds and holds the shared daily bonus content. initCards fills cards, once, with nine
 * RewardCard objects: seven booster cards followed by cards worth 20 and 35 coins. It also creates
 * three blank pending cards and the box and circles effects. Each card's onClaim turns a claimed
 * count into inventory or coins plus a reward event. The grant methods and addCoins hand out chest
 * rewards, tagged chestReward when the count or multiplier is above one and chestBonus otherwise.
 */
package game.dailybonus;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BoosterUtils;
import app.action.Action;
import app.action.ActionQueue;
import app.screen.coinshower.CoinShowerQueue;
import app.screen.coinshower.CoinShowerAction;
import app.action.impl.CoinQueue;
import app.platform.EventHub;
import app.ui2.Triple;
import app.runtime.GameRuntime;

import java.util.ArrayList;

public class RewardManager {
    /**
     * Booster ids, in the same order as the first seven cards built by initCards.
     */
    public static String[] rewardIds = {
            "DYNAMITE_ID",
            "LIGHTENING_ID",
            "HYPER_ID",
            "ROCKET_ID",
            "ARROW_ID",
            "HAMMER_ID",
            "SHUFFLE_ID"
    };
    /**
     * Icon names per reward: the first is the literal icon name, and the rest come from
     * BoosterUtils for the matching id.
     */
    public static String[] rewardIcons = {
            "icon",
            BoosterUtils.idToDisplayName("LIGHTENING_ID"),
            BoosterUtils.idToDisplayName("HYPER_ID"),
            BoosterUtils.idToDisplayName("ROCKET_ID"),
            BoosterUtils.idToDisplayName("ARROW_ID"),
            BoosterUtils.idToDisplayName("HAMMER_ID"),
            BoosterUtils.idToDisplayName("SHUFFLE_ID")
    };
    /**
     * Icon bounds in skeleton source units, which layoutCard scales down. The first seven entries
     * are identical and serve the seven booster cards by index.
     */
    public static Rectangle[] iconBounds = {
            new Rectangle(47.600002f, 0.0f, 292.5f, 357.0f),
            new Rectangle(47.600002f, 0.0f, 292.5f, 357.0f),
            new Rectangle(47.600002f, 0.0f, 292.5f, 357.0f),
            new Rectangle(47.600002f, 0.0f, 292.5f, 357.0f),
            new Rectangle(47.600002f, 0.0f, 292.5f, 357.0f),
            new Rectangle(47.600002f, 0.0f, 292.5f, 357.0f),
            new Rectangle(47.600002f, 0.0f, 292.5f, 357.0f),
            new Rectangle(30.0f, -9.1f, 262.0f, 330.0f),
            new Rectangle(15.0f, -9.1f, 300.0f, 264.0f),
            new Rectangle(0.0f, -9.1f, 312.0f, 306.0f),
            new Rectangle(0.0f, 0.0f, 312.0f, 308.0f),
            new Rectangle(0.0f, -9.1f, 284.0f, 330.0f),
            new Rectangle(0.0f, -9.1f, 314.0f, 326.0f)
    };

    public static BoxRibbonsEffect boxEffect;
    public static CirclesEffect circleEffect;
    public static boolean initialized;
    public static Array<RewardCard> cards = new Array<>();
    public static Array<RewardCard> pendingCards = new Array<>();

    public static void initCards() {
        // The flag is set before any card is built, so a repeated or nested call returns without
        // adding cards.
        if (!initialized) {
            initialized = true;

            RewardCard dynamiteCard = new RewardCard();
            RegionAttachment dynamiteIcon = new RegionAttachment("icon");
            dynamiteIcon.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "icon"));
            layoutCard(dynamiteIcon, iconBounds[0]);
            dynamiteCard.iconImage = dynamiteIcon;
            // Claiming grants count dynamites, tagged dailyBonusReward for a count above one and
            // dailyBonus otherwise; each booster card below follows the same pattern.
            dynamiteCard.onClaim = count -> grantReward("DYNAMITE_ID", count, count > 1 ? "dailyBonusReward" : "dailyBonus");
            // showSign runs after layoutCard so its offset update uses the scaled size and
            // position.
            dynamiteCard.showSign();
            cards.add(dynamiteCard);

            RewardCard lighteningCard = new RewardCard();
            RegionAttachment lighteningIcon = new RegionAttachment("icon");
            lighteningIcon.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "lightening"));
            layoutCard(lighteningIcon, iconBounds[1]);
            lighteningCard.iconImage = lighteningIcon;
            lighteningCard.onClaim = count -> grantReward("LIGHTENING_ID", count, count > 1 ? "dailyBonusReward" : "dailyBonus");
            lighteningCard.showSign();
            cards.add(lighteningCard);

            RewardCard hyperCard = new RewardCard();
            RegionAttachment hyperIcon = new RegionAttachment("icon");
            hyperIcon.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "diamond"));
            layoutCard(hyperIcon, iconBounds[2]);
            hyperCard.iconImage = hyperIcon;
            hyperCard.onClaim = count -> grantReward("HYPER_ID", count, count > 1 ? "dailyBonusReward" : "dailyBonus");
            hyperCard.showSign();
            cards.add(hyperCard);

            RewardCard rocketCard = new RewardCard();
            RegionAttachment rocketIcon = new RegionAttachment("icon");
            rocketIcon.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "rocket"));
            layoutCard(rocketIcon, iconBounds[3]);
            rocketCard.iconImage = rocketIcon;
            rocketCard.onClaim = count -> grantReward("ROCKET_ID", count, count > 1 ? "dailyBonusReward" : "dailyBonus");
            rocketCard.showSign();
            cards.add(rocketCard);

            RewardCard arrowCard = new RewardCard();
            RegionAttachment arrowIcon = new RegionAttachment("icon");
            arrowIcon.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "arrow"));
            layoutCard(arrowIcon, iconBounds[4]);
            arrowCard.iconImage = arrowIcon;
            arrowCard.onClaim = count -> grantReward("ARROW_ID", count, count > 1 ? "dailyBonusReward" : "dailyBonus");
            arrowCard.showSign();
            cards.add(arrowCard);

            RewardCard hammerCard = new RewardCard();
            RegionAttachment hammerIcon = new RegionAttachment("icon");
            hammerIcon.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "hammer"));
            layoutCard(hammerIcon, iconBounds[5]);
            hammerCard.iconImage = hammerIcon;
            hammerCard.onClaim = count -> grantReward("HAMMER_ID", count, count > 1 ? "dailyBonusReward" : "dailyBonus");
            hammerCard.showSign();
            cards.add(hammerCard);

            RewardCard shuffleCard = new RewardCard();
            RegionAttachment shuffleIcon = new RegionAttachment("icon");
            shuffleIcon.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "shuffle"));
            layoutCard(shuffleIcon, iconBounds[6]);
            shuffleCard.iconImage = shuffleIcon;
            shuffleCard.onClaim = count -> grantReward("SHUFFLE_ID", count, count > 1 ? "dailyBonusReward" : "dailyBonus");
            shuffleCard.showSign();
            cards.add(shuffleCard);

            RewardCard coins20Card = new RewardCard();
            RegionAttachment coins20Icon = new RegionAttachment("icon");
            // The coin icon is a rendered snapshot of text on the coins image rather than an atlas
            // region, and its bounds are passed directly instead of taken from iconBounds.
            coins20Icon.setRegion(DailyBonusSnapshot.render("coins", "+20", 0.0f, 15.0f));
            layoutCard(coins20Icon, 50.0f, 0.0f, 384.0f, 468.0f);
            coins20Card.iconImage = coins20Icon;
            coins20Card.onClaim = count -> {
                // Coins are the count times 20, so a count of 2 gives 40 coins, added both to the
                // coin queue and to the runtime total and reported as dailyBonusReward.
                int coins = count * 20;
                CoinQueue.addCoins(coins);
                GameRuntime.addCoins(coins);
                EventHub.dispatchReward(EventHub.RewardKind.Receive, EventHub.BoosterType.fromId("COINS_ID"), coins, count > 1 ? "dailyBonusReward" : "dailyBonus");
            };
            coins20Card.showSign();
            cards.add(coins20Card);

            RewardCard coins35Card = new RewardCard();
            RegionAttachment coins35Icon = new RegionAttachment("icon");
            coins35Icon.setRegion(DailyBonusSnapshot.render("coins", "+35", 0.0f, 15.0f));
            layoutCard(coins35Icon, 50.0f, 0.0f, 384.0f, 468.0f);
            coins35Card.iconImage = coins35Icon;
            coins35Card.onClaim = count -> {
                // Works like the 20-coin card at 35 per count, so a count of 3 yields 105 coins.
                int coins = count * 35;
                CoinQueue.addCoins(coins);
                GameRuntime.addCoins(coins);
                EventHub.dispatchReward(EventHub.RewardKind.Receive, EventHub.BoosterType.fromId("COINS_ID"), coins, count > 1 ? "dailyBonusReward" : "dailyBonus");
            };
            coins35Card.showSign();
            cards.add(coins35Card);

            // This nested call returns at once because initialized is already true.
            initCards();
            // Pending cards keep only the default bust_1 skin: no icon, sign or claim callback is
            // set on them.
            pendingCards.add(new RewardCard());
            pendingCards.add(new RewardCard());
            pendingCards.add(new RewardCard());
            boxEffect = new BoxRibbonsEffect();
            circleEffect = new CirclesEffect();
        }
    }

    public static void layoutCard(RegionAttachment attachment, Rectangle bounds) {
        // Each bound is multiplied by the same factor RewardCard uses to load the skeleton, so
        // icon and card share units. iconBounds[0] becomes about 73.55 by 89.77 at x 11.97, y 0.
        attachment.setWidth(bounds.width * 0.25146198f);
        attachment.setHeight(bounds.height * 0.25146198f);
        attachment.setY(bounds.y * 0.25146198f);
        attachment.setX(bounds.x * 0.25146198f);
    }

    public static void layoutCard(RegionAttachment attachment, float x, float y, float width, float height) {
        // Applies the same scaling to bounds given as separate numbers, so 384 by 468 at x 50
        // becomes about 96.56 by 117.68 at x 12.57.
        attachment.setWidth(width * 0.25146198f);
        attachment.setHeight(height * 0.25146198f);
        attachment.setY(y * 0.25146198f);
        attachment.setX(x * 0.25146198f);
    }

    public static void grantReward(String id, int count, String source) {
        // Adds count of the booster id to the runtime inventory, then dispatches a Receive event
        // with the same id, count and source tag.
        GameRuntime.addReward(id, count);
        EventHub.dispatchReward(EventHub.RewardKind.Receive, EventHub.BoosterType.fromId(id), count, source);
    }

    public static void grantThirdReward(ArrayList rewards, int count) {
        // rewards must hold at least three Triple entries whose first element is a String id; the
        // third entry's id is granted.
        grantReward((String) ((Triple) rewards.get(2)).first, count, count > 1 ? "chestReward" : "chestBonus");
    }

    public static void grantSecondReward(ArrayList rewards, int count) {
        // Works like grantThirdReward but reads the second entry, so the list needs at least two.
        grantReward((String) ((Triple) rewards.get(1)).first, count, count > 1 ? "chestReward" : "chestBonus");
    }

    public static void addCoins(int amount, int multiplier) {
        // The total is amount times multiplier, so 50 and 2 give 100 coins tagged chestReward.
        int total = amount * multiplier;
        // A shower action is queued only while coinIndex is zero; later calls just add to it.
        // Starting from zero, addCoins(50, 2) then addCoins(10, 1) queues one action and leaves
        // coinIndex at 110.
        if (CoinShowerQueue.getInstance().coinIndex == 0) {
            ActionQueue queue = CoinShowerQueue.getInstance();
            Action action = Pools.obtain(CoinShowerAction.class);
            queue.pending.add(action);
        }
        CoinShowerQueue.getInstance().coinIndex += total;
        // The runtime total increases on every call, whether or not an action was queued.
        GameRuntime.addCoins(total);
        EventHub.dispatchReward(EventHub.RewardKind.Receive, EventHub.BoosterType.fromId("COINS_ID"), total, multiplier > 1 ? "chestReward" : "chestBonus");
    }
}
