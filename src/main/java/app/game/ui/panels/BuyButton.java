/*
 * Builds the price button used by shop cards. It lays out the price and currency labels on a
 * nine-patch background, tags both labels with a per-SKU key and draws them through KeyedLabel in
 * its own draw. A tap either grants the item directly in test-purchase mode or starts a billing
 * purchase with a ShopPurchaseListener.
 */
package app.game.ui.panels;

import app.util.LayoutUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ads.GameConfig;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.ui.BaseWidget;
import app.ui.effects2.KeyedLabel;
import app.screen.widget.MinSizeButton;
import app.shop.panel.PendingAction;
import app.ui.popup.PopupStack;
import app.platform.EventHub;
import app.billing.BillingService;
import app.runtime.GameRuntime;

import java.util.HashMap;

public class BuyButton extends BaseWidget {

    /**
     * The SKU plus "_amount". It is shared by both labels and used in draw to select which keyed
     * labels to render.
     */
    public String amountKey;

    public BuyButton(ShopItem shopItem) {
        this.amountKey = LayoutUtils.appendAll(new StringBuilder(), shopItem.sku, "_amount");
        // Refreshes the item list before findItem is used on the next line.
        ShopHelper.refreshItems(false);
        KeyedLabel priceLabel = new KeyedLabel(LayoutUtils.appendAll(new StringBuilder(), ShopHelper.findItem("bundle.champion").price, ""), GameApp.getBitmapFont(GameApp.getTextFontFile("shop_buy_btn_price")), Color.WHITE, amountKey);
        Actor currencyLabel = new KeyedLabel(LayoutUtils.appendAll(new StringBuilder(), shopItem.currency, ""), GameApp.getBitmapFont(GameApp.getTextFontFile("shop_buy_btn_currency")), Color.WHITE, amountKey);

        priceLabel.setX(0);
        priceLabel.setY(0);

        currencyLabel.setX(priceLabel.getRight() + 5);
        currencyLabel.setY(priceLabel.getY());

        // The background is sized from this first layout of the labels. It keeps that size when
        // the price text is replaced below.
        Actor moneyBackground = new MinSizeButton(
            GameApp.getAssetInfo(GameAssets.shopAtlas).createPatch("money_btn"),
            currencyLabel.getRight() + 10, 0, GameAssets.inverseScale() - 0.1f
        );
        priceLabel.setText(shopItem.price);
        priceLabel.pack();
        priceLabel.setX(0);
        priceLabel.setY(0);
        currencyLabel.setX(priceLabel.getRight() + 5);
        currencyLabel.setY(priceLabel.getY());
        // Because the price label sits at x 0, the currency label's right edge is the width of the
        // whole price run.
        float width = currencyLabel.getRight();
        // Centers the price and currency run on the background and nudges it up one pixel. For
        // example, a 160-wide background and a 100-wide run put the price at x 30.
        priceLabel.setPosition(
            moneyBackground.getWidth() / 2 - width / 2,
            moneyBackground.getHeight() / 2 - priceLabel.getHeight() / 2 + ShopHelper.toPixels(1)
        );
        currencyLabel.setPosition(priceLabel.getRight() + 5, priceLabel.getY());
        this.setSize(moneyBackground.getWidth(), moneyBackground.getHeight());
        addActor(moneyBackground);
        addActor(priceLabel);
        addActor(currencyLabel);
        ShopHelper.addTapListenersWithLabel(this, LayoutUtils.appendAll(new StringBuilder().append("buy("), shopItem.price, ")"), () -> {
            if (GameConfig.testPurchase) {
                // In test-purchase mode the reward is granted at once, and the same cleanup as a
                // successful purchase runs without any billing call.
                GameRuntime.grantReward(shopItem);
                ShopHelper.resetLoader();
                PendingAction.runAndClear();
                PopupStack.getInstance().closeTop();
            } else {
                HashMap<String, Object> params = new HashMap<>();
                params.put("name", shopItem.sku);
                GameApp.instance.sendPlayAnalytics("Buy_Request", params);
                EventHub.dispatchAdDetail(EventHub.AdState.Start, shopItem.sku, "shop_buy_btn", GameApp.getPrefs().currentLevel);
                ShopPurchaseListener listener = new ShopPurchaseListener(this, params);
                // The billing service is created on first use and then kept in ShopHelper for all
                // later buttons.
                if (ShopHelper.billingService == null) {
                    ShopHelper.billingService = new BillingService();
                }
                ShopHelper.billingService.purchase(shopItem.sku, listener);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Saves the batch color, tints it by this widget's color and the parent alpha for the
        // labels, then restores it so later drawing is not tinted.
        float color = batch.getPackedColor();
        batch.setColor(this.getColor().r, this.getColor().g, this.getColor().b, this.getColor().a * parentAlpha);
        // draw labels
        KeyedLabel.singleDraw = true;
        KeyedLabel.drawLabelsForKey(batch, amountKey);
        KeyedLabel.singleDraw = false;
        batch.setPackedColor(color);
    }
}
