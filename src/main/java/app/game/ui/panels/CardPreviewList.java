/*
 * Builds a short preview of the shop. It holds up to two featured items as BundleCard and two or
 * three plain items as CoinPackageItem, taken from the smallest amounts. Items pass the same
 * filter as the full list: none marked one-time, none that can't cover a pending action's count.
 * Plain cards are stacked from y 0, bundles above them, 5 scaled units apart, and the widget takes
 * master's width.
 */
package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.runtime.GameRuntime;
import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.platform.Viewport;
import app.shop.panel.PendingAction;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.TreeSet;

public class CardPreviewList extends BaseWidget {
    static {
        // touches GameAssets so it is initialised together with this class
        String atlas = GameAssets.shopAtlas;
    }

    public boolean firstBuy;
    public TreeSet<ShopItem> topCards;
    public TreeSet<ShopItem> bottomCards;
    public CardPreviewList(Group master) {
        setTransform(false);
        ShopHelper.refreshItems(false);
        firstBuy = ShopHelper.settings.getBoolean("first.buy", false);
        // Both sets sort by ascending amount. The comparator returns 0 for equal amounts, so an
        // item whose amount is already present is not added.
        topCards = new TreeSet<>((i,i1)->i.amount - i1.amount);
        bottomCards = new TreeSet<>((i,i1)->i.amount - i1.amount);
        for (ShopItem item : ShopHelper.getItems()) {
            if (item.oneTime) continue;
            if (PendingAction.hasAction() && PendingAction.getCount() > GameRuntime.getCoins() + item.amount) {
                continue;
            }
            if (item.featured) {
                topCards.add(item);
            } else {
                bottomCards.add(item);
            }
        }
        ShopItem[] first = new ShopItem[Math.min(2, topCards.size())];
        // A third plain slot opens when twice Viewport.getOffsetY() exceeds 100. For example, an
        // offset of 60 gives 120 and three slots, while 50 gives two.
        ShopItem[] second = new ShopItem[Math.min(2 + ((Viewport.getOffsetY()*2f) >100?1:0), bottomCards.size())];
        // Slots never outnumber the items in a set, so first() and higher() always find one.
        if (first.length > 0) first[0] = topCards.first();
        // higher steps to the next larger amount, so each array ends up holding the smallest
        // amounts in ascending order.
        for (int i = 1; i < first.length; i++) {
            first[i] = topCards.higher(first[i-1]);
        }
        if (second.length > 0) second[0] = bottomCards.first();
        for (int i = 1; i < second.length; i++) {
            second[i] = bottomCards.higher(second[i-1]);
        }
        // After reversal the largest chosen package sits lowest. Bundles are reversed only before
        // the first buy, so afterwards the smaller-amount bundle sits lower.
        reverse(second);
        if (!firstBuy)reverse(first);
        float y = ShopHelper.toPixels(0);
        for (int i = 0; i < second.length; i++) {
            ShopItem item = second[i];
            Actor p = new CoinPackageItem(item);
            p.setX(master.getWidth()/2f-p.getWidth()/2f);
            p.setY(y);
            p.setScale(0);
            addActor(p);
            y += p.getHeight()+ ShopHelper.toPixels(5);
        }
        for (int i = 0; i < first.length; i++) {
            ShopItem item = first[i];
            Actor p = new BundleCard(item);
            p.setX(master.getWidth()/2f-p.getWidth()/2f);
            p.setY(y);
            p.setScale(0);
            addActor(p);
            y += p.getHeight()+ShopHelper.toPixels(5);
        }
        // The bottom margin is 5 scaled units when the prefs flag is on, and 24 otherwise.
        setHeight(y+ (GameApp.getPrefs().isEnabled()? ShopHelper.toPixels(5): ShopHelper.toPixels(24)));
        setWidth(master.getWidth());
    }

    /**
     * Reverses the array in place by swapping symmetric pairs. The middle element of an odd length
     * stays put, and empty or single-element arrays are untouched.
     */
    public void reverse(final ShopItem[] interestIds) {
        for(int i = 0; i < interestIds.length/2; i++)
        {
            ShopItem temp = interestIds[i];
            interestIds[i] = interestIds[interestIds.length - i - 1];
            interestIds[interestIds.length - i - 1] = temp;
        }
    }

}
