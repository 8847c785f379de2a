package app.game.message;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 *
 * Shop item class.
 */
public class ShopItem
{
    /** Item price. */
    public String price;

    /** Item amount. */
    public int amount;

    /** Item currency. */
    public String currency;

    /** Item title. */
    public String title;

    /** Item badge text. */
    public String badge;

    /** Item sku. */
    public String sku;

    /** Item container. */
    public String container;

    /** Item badge key. */
    public String badgeKey;

    /** Badge scale on the y axis. */
    public float badgeScaleY;

    /** Badge scale on the x axis. */
    public float badgeScaleX;

    /** Set on items created through the builder. */
    public boolean showAll;

    /** Item is a one-time purchase. */
    public boolean oneTime;

    /** Item featured. */
    public boolean featured;

    /** Item visible. */
    public boolean visible;

    /** Item rewards. */
    public SortedMap<String, Integer> rewards;

    /**
     * Fills item in place, and item is the result. Every method returns this, so calls can be
     * chained.
     */
    public static class ItemBuilder
    {
        public ItemBuilder()
        {
            // New items get the shared container, an empty reward map and showAll set. They stay
            // invisible until enable is called.
            this.item = new ShopItem();
            this.item.container = "shop_item_cont";
            this.item.rewards = new TreeMap<String,Integer>();
            this.item.showAll = true;
        }

        public ShopItem item;

        public ItemBuilder enable()
        {
            this.item.visible = true;
            return this;
        }

        public ItemBuilder setBadge(String badge,String badgeKey, float sx, float sy)
        {
            this.item.badge = badge;
            this.item.badgeScaleX = sx;
            this.item.badgeScaleY = sy;
            this.item.badgeKey = badgeKey;
            return this;
        }

        public ItemBuilder addRewards(int rewardCount)
        {
            // Puts the same count under all seven reward keys and replaces earlier counts for
            // them. Other keys are kept.
            this.item.rewards.put("ARROW_ID",rewardCount);
            this.item.rewards.put("DYNAMITE_ID",rewardCount);
            this.item.rewards.put("HAMMER_ID",rewardCount);
            this.item.rewards.put("HYPER_ID",rewardCount);
            this.item.rewards.put("LIGHTENING_ID",rewardCount);
            this.item.rewards.put("SHUFFLE_ID",rewardCount);
            this.item.rewards.put("ROCKET_ID",rewardCount);
            return this;
        }
    }
}
