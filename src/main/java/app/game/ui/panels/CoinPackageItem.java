/*
 * Builds a coin package row: a container image, the coin amount on the left and a BuyButton on the
 * right. The amount label and the button are both centered vertically on the container.
 */
package app.game.ui.panels;

import app.util.LayoutUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.message.ShopHelper;
import app.game.message.ShopItem;
import app.game.hud.IconButton;
import app.ui.BaseWidget;

public class CoinPackageItem extends BaseWidget {

    public CoinPackageItem(ShopItem shopItem) {
        String amountKey = shopItem.sku;
        Actor backgroundFrame = new IconButton(GameApp.getAtlasRegionByName(GameAssets.shopAtlas, "coin_package_container"));
        Actor amountLabel = GameApp.createFontLabel(LayoutUtils.newBuilder("").append(shopItem.amount).toString(), GameApp.getTextFontFile("shop_coin_amount"));
        // The amount label starts 80 pixels from the left edge, measured through toPixels.
        amountLabel.setX(ShopHelper.toPixels(80));
        // A vertical offset shared by the amount label and the button so they stay aligned with
        // each other.
        float offsetY = ShopHelper.toPixels(0);
        amountLabel.setY(backgroundFrame.getHeight() / 2 - amountLabel.getHeight() / 2 + offsetY);
        Actor buyButton = new BuyButton(shopItem);
        // Right-aligns the buy button with a 7-pixel inset from the container's edge.
        buyButton.setX(backgroundFrame.getWidth() - buyButton.getWidth() - ShopHelper.toPixels(7));
        buyButton.setY(backgroundFrame.getHeight() / 2 - buyButton.getHeight() / 2 + offsetY);
        setSize(backgroundFrame.getWidth(), backgroundFrame.getHeight());
        setOrigin(Align.center);
        addActor(backgroundFrame);
        addActor(amountLabel);
        addActor(buyButton);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
