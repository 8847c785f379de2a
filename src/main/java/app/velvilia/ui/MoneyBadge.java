/*
 * Shows the player's coin count next to a coin image inside a ScalePulseGroup and opens the shop
 * when tapped. On the main menu screen a tap closes every open popup and pushes a ShopMenuPopup,
 * unless one is already shown. Elsewhere it pushes a ShopPopup and registers a pending action that
 * resyncs the count. addCoins adds to the shown count, while setCoins and reset replace it.
 */
package app.velvilia.ui;

import app.runtime.GameRuntime;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.action.impl.CoinQueue;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.shop.panel.PendingAction;
import app.shop.panel.ShopMenuPopup;
import app.shop.panel.ShopPopup;
import app.ui.BaseWidget;
import app.ui.popup.PopupStack;
import app.ui.effects2.ScalePulseGroup;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.zentafen.three.game.screens.NewMenuScreen;

public class MoneyBadge extends BaseWidget {
    public int coinCount = 0;
    public Label coinLabel;
    public IconButton coinIcon;
    public Group coinGroup;
    public ScalePulseGroup coinFrame;

    public MoneyBadge() {
        setTransform(false);
        coinGroup = new Group();
        coinGroup.setTransform(false);
        coinIcon = new IconButton(GameAssets.metaAtlas, "money_cont");
        coinIcon.setOrigin(1);
        // Coins still queued for the fly-in animation are not shown yet.
        coinCount = GameRuntime.getCoins() - CoinQueue.getInstance().count;
        coinLabel = GameApp.createLabel("" + coinCount, "upper_panel_money_count");
        coinGroup.addActor(coinIcon);
        coinGroup.addActor(coinLabel);
        coinGroup.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        coinGroup.setOrigin(1);
        coinLabel.setPosition(107.0F, 37.0F, 1);
        coinFrame = new ScalePulseGroup(coinGroup, 0.1, -0.1);
        coinFrame.duration = 0.1D;
        addActor(coinFrame);
        setSize(coinGroup.getWidth(), coinGroup.getHeight());
        ShopHelper.addTapListeners(this, () -> {
            if (GameApp.instance.currentScreen == NewMenuScreen.instance) {
                if (!ShopMenuPopup.shown) {
                    PopupStack popupStack = PopupStack.getInstance();
                    // closeTop is repeated until it returns false, which empties the stack.
                    while (popupStack.closeTop()) {
                    }
                    PopupStack.attach(NewMenuScreen.instance.uiLayer);
                    PopupStack.getInstance().push(new ShopMenuPopup(), false);
                }
            } else {
                // Runs later through PendingAction and sets the badge to the current coin total.
                PendingAction.setAction(() -> {
                    setCoins(GameRuntime.getCoins());
                });
                PopupStack.getInstance().push(new ShopPopup(), false);
            }

        });
    }

    public void addCoins(int number) {
        coinCount += number;
        coinLabel.setText("" + coinCount);
        coinLabel.pack();
        // pack changes the label's width, so it is re-centred on (107, 37) each time.
        coinLabel.setPosition(107.0F, 37.0F, 1);
    }

    public void setCoins(int count) {
        // Skips the relayout when the count is unchanged.
        if (coinCount != count) {
            coinCount = count;
            coinLabel.setText("" + count);
            coinLabel.pack();
            coinLabel.setPosition(107.0F, 37.0F, 1);
        }
    }

    @Override
    public void reset() {
        // Unlike the constructor, this ignores queued coins and shows the full total.
        coinCount = GameRuntime.getCoins();
        coinLabel.setText("" + coinCount);
        coinLabel.pack();
        coinLabel.setPosition(107.0F, 37.0F, 1);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        // The badge and its coin group draw without transform, which ignores their own scale, so
        // the icon and label are scaled directly.
        coinIcon.setScale(scale);
        coinLabel.setScale(scale);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        coinIcon.setScale(scaleX, scaleY);
        coinLabel.setScale(scaleX, scaleY);
    }
}
