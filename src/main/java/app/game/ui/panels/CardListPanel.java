/*
 * Builds the full vertical list of shop cards for a master group, stacking each card above the
 * last with a 2-unit scaled gap. Items marked one-time are skipped. An item is also skipped when a
 * pending action exists and its count exceeds the current coins plus the item's amount. Featured
 * items become BundleCard and others CoinPackageItem; every card starts at scale 0 and is centred
 * on master's width.
 */
package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.runtime.GameRuntime;
import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.shop.panel.PendingAction;
import app.ui.BaseWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Iterator;

public class CardListPanel extends BaseWidget {
    static {
        // touches GameAssets so it is initialised together with this class
        String atlas = GameAssets.shopAtlas;
    }

    /**
     * Read from the "first.buy" setting, false when absent; it changes only the order of the
     * cards.
     */
    public boolean firstBuy;

    public CardListPanel(Group master) {
        setTransform(false);
        float y = ShopHelper.toPixels(20);
        ShopHelper.refreshItems(false);
        firstBuy = ShopHelper.settings.getBoolean("first.buy", false);
        float gap = ShopHelper.toPixels(2);
        // Before the first buy, cards follow the order of getItems, with featured and plain items
        // mixed.
        if (!firstBuy) {
            for (ShopItem item : ShopHelper.getItems()) {
                if (item.oneTime) continue;
                // For example, a pending count of 500 with 100 coins skips an item of amount 300
                // (500 > 400) but keeps one of amount 400 (500 > 500 is false).
                if (PendingAction.hasAction() && PendingAction.getCount() > GameRuntime.getCoins() + item.amount) {
                    continue;
                }
                Actor i;
                if (item.featured) {
                    i = new BundleCard(item);
                } else {
                    i = new CoinPackageItem(item);
                }
                i.setX(master.getWidth() / 2f - i.getWidth() / 2f);
                i.setY(y);
                // Setting scale does not change getHeight, so stacking still uses each card's full
                // height.
                i.setScale(0);
                addActor(i);
                y += i.getHeight() + gap;
            }
        } else {
            // After the first buy, plain packages come first in list order. Bundles then follow in
            // reverse list order through descendingIterator, which puts them above all packages.
            for (ShopItem item : ShopHelper.getItems()) {
                if (item.oneTime) continue;
                if (PendingAction.hasAction() && PendingAction.getCount() > GameRuntime.getCoins() + item.amount) {
                    continue;
                }
                if (!item.featured) {
                    Actor i = new CoinPackageItem(item);
                    i.setX(master.getWidth() / 2f - i.getWidth() / 2f);
                    i.setY(y);
                    i.setScale(0);
                    addActor(i);
                    y += i.getHeight() + gap;
                }
            }
            for (Iterator<ShopItem> iterator = ShopHelper.getItems().descendingIterator(); iterator.hasNext(); ) {
                ShopItem item = iterator.next();
                if (item.oneTime) continue;
                if (PendingAction.hasAction() && PendingAction.getCount() > GameRuntime.getCoins() + item.amount) {
                    continue;
                }
                if (item.featured) {
                    Actor i = new BundleCard(item);
                    i.setX(master.getWidth() / 2f - i.getWidth() / 2f);
                    i.setY(y);
                    i.setScale(0);
                    addActor(i);
                    y += i.getHeight() + gap;
                }
            }
        }
        // The 35-unit bottom margin when the prefs flag is on is raw, not passed through toPixels
        // like the other spacings.
        setHeight(y + (GameApp.getPrefs().isEnabled()?35:0));
        setWidth(master.getWidth());
    }
}
