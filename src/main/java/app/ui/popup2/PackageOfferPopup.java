/*
 * Base popup offering a bundle described by a PendingMessage for a coin price, with an optional
 * rewarded-watch button and an optional crown-loss page. buildPanel puts the offer row inside a
 * clipped area; when crowns are stored and the level is open, a crown panel starts one area-width
 * to its right. Buying runs through PendingAction: the tap opens the shop if coins fall short,
 * otherwise it runs the stored action that closes the popup, spends coins and grants the bundle.
 * The first dismiss of an unclaimed offer with crowns slides to the crown page; the next closes
 * and schedules the crown reset.
 */
package app.ui.popup2;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BoosterUtils;
import app.game.hud.IconButton;
import app.game.message.PendingMessage;
import app.game.message.ShopHelper;
import app.game.ui.panels.CrownLoseDialog;
import app.game.ui.panels.PlainActionRowPanel;
import app.platform.WatchState;
import app.screen.widget.MinSizeButton;
import app.shop.panel.PendingAction;
import app.shop.panel.ShopPopup;
import app.ui.effects2.ClippedGroup;
import app.ui.popup.PopupStack;
import app.ui2.Pair;
import app.runtime.GameRuntime;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.util.LayoutUtils;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.match.core.game.board.progress.GameProgress;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.Iterator;

public abstract class PackageOfferPopup extends WoodenPopup {
    /**
     * Holds the offer row; dismiss slides it left to reveal the crown panel.
     */
    public Group content;
    /**
     * Created only when crowns are stored and the selected level is open; otherwise left null, and
     * dismiss touches it only while noCrowns is false.
     */
    public Group crownPanel;
    public Group offerGroup;
    public PendingMessage offer;
    public Group watchAdsGroup;
    /**
     * Centered x of the buy button, restored by the exit-offer listener when a watch times out.
     */
    public float offerX;
    /**
     * Starts true, becomes false when buildPanel finds crowns, and is set back to true once the
     * crown page is shown, so the following dismiss closes the popup.
     */
    public boolean noCrowns = true;
    /**
     * Set when the bundle is bought or the watch reward is granted; it stops both the crown page
     * and the crown reset.
     */
    public boolean claimed = false;

    public PackageOfferPopup(PendingMessage pendingMessage) {
        super(270);
        // The panel is not built here; subclasses call buildPanel after setting their title.
        this.offer = pendingMessage;
    }

    @Override
    public void buildPanel(Group root) {
        layout();
        Rectangle rect = new Rectangle();
        // The clipped area is 380 by 300 units converted with toPixels, centered horizontally and
        // raised 65 units from the bottom.
        rect.width = ShopHelper.toPixels(380f);
        rect.x = (root.getWidth() / 2f) - (rect.width / 2f);
        rect.height = ShopHelper.toPixels(300f);
        rect.y = ShopHelper.toPixels(65f);
        ClippedGroup group = new ClippedGroup();
        group.setBounds(rect.x, rect.y, rect.width, rect.height);
        // The clip area is refreshed after the bounds are set, so it matches them.
        group.updateClipArea();
        root.addActor(group);
        this.content = new Group();
        this.content.setWidth(rect.width);
        this.content.setHeight(rect.height);
        group.addActor(this.content);
        Actor offerContent = new PlainActionRowPanel(this.offer);
        offerContent.setX((group.getWidth() / 2f) - (offerContent.getWidth() / 2f));
        // The offer row is placed so its bottom sits 255 units below the top of the clipped area.
        offerContent.setY(group.getHeight() - ShopHelper.toPixels(255f));
        this.content.addActor(offerContent);
        if (GameApp.getPrefs().preferences.getInteger("current.crowns", 0) > 0 && GameApp.getPrefs().isSelectedLevelOpen()) {
            this.noCrowns = false;
            this.crownPanel = new Group();
            this.crownPanel.setWidth(rect.width);
            this.crownPanel.setHeight(rect.height);
            // Placed one area-width to the right so it starts beside the offer row; dismiss moves
            // it to x 0.
            this.crownPanel.setX(rect.width);
            group.addActor(this.crownPanel);
            CrownLoseDialog crown = new CrownLoseDialog();
            crown.setX(25f);
            crownPanel.addActor(crown);
        }
        Group buyGroup = new Group();
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = GameApp.getFontForText("wooden_popup_package_offer_action");
        Actor text = new Label(GameApp.getLocalizedText("wooden_popup_package_offer_action_prefix"), style);
        Actor ads = new IconButton(WoodenPopup.getAtlasName(popupHeight), "coin");
        Actor price = new Label(LayoutUtils.newBuilder("").append(offer.count).toString(), style);
        NinePatch actionBtnRegion = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("action_button");
        MinSizeButton actionBtn = new MinSizeButton(actionBtnRegion, 0.0f, 55f);
        text.setY(actionBtn.getHeight() - ShopHelper.toPixels(53f + 1f));
        ads.setY((actionBtn.getHeight() / 2f) - (ads.getHeight() / 2f) - ShopHelper.toPixels(3f));
        ads.setX(text.getRight() + ShopHelper.toPixels(10f));
        price.setY(actionBtn.getHeight() - ShopHelper.toPixels(53f + 1f));
        // The price is pulled 5 units back over the coin icon's right edge.
        price.setX(ads.getRight() + ShopHelper.toPixels(-5f));
        buyGroup.addActor(text);
        buyGroup.addActor(ads);
        buyGroup.addActor(price);
        // Widths depend on the laid-out labels, so they are set only after placement: a price
        // ending at 200 gives a 250-wide button with the 200-wide label group centered at x 25.
        actionBtn.setWidth(price.getRight() + 50f);
        buyGroup.setWidth(price.getRight());
        buyGroup.setX((actionBtn.getWidth() / 2f) - (buyGroup.getWidth() / 2f));
        Group actionPanel = new Group();
        actionPanel.addActor(actionBtn);
        actionPanel.addActor(buyGroup);
        actionPanel.setSize(actionBtn.getWidth(), actionBtn.getHeight());
        int count = this.offer.count;
        PendingAction pendingAction = PendingAction.getInstance();
        // The price is stored on the shared PendingAction instance before the purchase action
        // itself is registered.
        pendingAction.count = count;
        PendingAction.setAction(() -> {
            // claimed is set before removal, so the dismiss triggered by close skips the crown
            // step.
            this.claimed = true;
            GameProgress.recordKey(this.offer.title);
            PopupStack.getInstance().close(this);
            PendingMessage pendingMessage = this.offer;
            // The price is taken from the coins after the popup has been closed.
            GameRuntime.addCoins(-pendingMessage.count);
            Iterator<Pair<String, Integer>> it = pendingMessage.pairs.iterator();
            while (it.hasNext()) {
                Pair<String, Integer> pair = it.next();
                // Each pair's id is first mapped to a booster index; a nonzero index queues that
                // booster, and only ids that map to 0 are compared with the five-moves id, which
                // adds 5 moves.
                if (BoosterUtils.idToIndex(pair.first) != 0) {
                    GameProgress.queue.add(BoosterUtils.idToIndex(pair.first));
                } else if (pair.first.equals("MOVES_5_ID")) {
                    GamePlayScreen.instance.addMoves(5);
                }
            }
        });
        // The labels passed are the offer title and the text popup(<title>). If coins are below
        // the price the shop popup is pushed; otherwise runAndClear runs the purchase action
        // registered above.
        ShopHelper.addTapListenersWithTwoLabels(actionPanel, this.offer.title, LayoutUtils.wrapText(LayoutUtils.newBuilder("popup("), title, ")"),
                () -> {
                    if (GameRuntime.getCoins() < this.offer.count) {
                        PopupStack.getInstance().push(new ShopPopup(), false);
                    } else {
                        PendingAction.runAndClear();
                    }
                });
        actionPanel.setY(-5);
        this.offerGroup = actionPanel;
        // Saved so the buy button can be re-centered after the watch button is removed.
        this.offerX = (root.getWidth() / 2) - (this.offerGroup.getWidth() / 2);
        this.offerGroup.setX(this.offerX);
        root.addActor(this.offerGroup);
        // The watch button appears only when watching is allowed and GameProgress.offerShown is
        // still false; the exit-offer listener sets that flag after a reward.
        if ((WatchState.isWatchAllowed()) && !GameProgress.offerShown) {
            Label.LabelStyle watchStyle = new Label.LabelStyle();
            watchStyle.font = GameApp.getFontForText("wooden_popup_package_offer_action");
            Actor watchText = new Label(GameApp.getLocalizedText("wooden_popup_package_offer_reward"), watchStyle);
            Actor watchIcon = new IconButton(WoodenPopup.getAtlasName(popupHeight), "watch_ads_tag");
            NinePatch adsBtnRegion = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("action_button");
            MinSizeButton adsBtn = new MinSizeButton(adsBtnRegion, 0f, 55f);
            watchText.setY(ShopHelper.toPixels(19f));
            // The button is 60 units wider than its text, and the text is centered on it.
            adsBtn.setWidth((watchText.getWidth() + 60));
            watchText.setX((adsBtn.getWidth() / 2f) - (watchText.getWidth() / 2));
            // The watch tag sits 51 units in from the button's right edge, poking above its top.
            watchIcon.setX(adsBtn.getWidth() + ShopHelper.toPixels(-51f));
            watchIcon.setY((adsBtn.getHeight()) - (watchIcon.getHeight() / 2f) - (ShopHelper.toPixels(10f + 1f)));
            Group watchGroup = new Group();
            watchGroup.addActor(adsBtn);
            watchGroup.addActor(watchText);
            watchGroup.addActor(watchIcon);
            watchGroup.setSize(adsBtn.getWidth(), adsBtn.getHeight());
            ShopHelper.addTapListenersWithTwoLabels(watchGroup, offer.title, LayoutUtils.wrapText(LayoutUtils.newBuilder("popup("), title, ")"),
                    () -> WatchState.startWatch(new PackageExitOfferListener(PackageOfferPopup.this, watchGroup)));
            watchGroup.setY(-5);
            watchAdsGroup = watchGroup;
            // With both buttons shown, the buy button shifts 118 units left of center and the
            // watch button starts 8 units before its right edge, overlapping it slightly.
            offerGroup.setX((root.getWidth() / 2) - (offerGroup.getWidth() / 2) - 118);
            watchAdsGroup.setX(offerGroup.getRight() - 8);
            root.addActor(watchAdsGroup);
        }
        // Children added later draw on top, so the exit button is moved to the front to stay
        // visible over the offer groups.
        exitButton.toFront();
        this.activated = true;
    }

    @Override
    public boolean dismiss() {
        // Example: with 2 crowns stored and the level open, noCrowns is false, so the first close
        // slides the content to x -380 and the crown panel to x 0 over 0.3 s, sets noCrowns and
        // returns false to keep the popup open.
        if (!this.noCrowns && !claimed) {
            this.content.addAction(Actions.moveTo(-380f, 0f, 0.3f, Interpolation.pow3In));
            this.crownPanel.addAction(Actions.moveTo(0f, 0f, 0.3f, Interpolation.pow3In));
            this.noCrowns = true;
            return false;
        } else {
            // The normal dismiss runs here; an unclaimed close, such as the one right after the
            // crown page, posts clearCrowns to the scheduler, which zeroes stored crowns and fails
            // the level.
            super.dismiss();
            if (noCrowns && !claimed) {
                GameRuntime.scheduler.post(OutOfMovesPopup::clearCrowns);
            }
            return true;
        }
    }

    @Override
    public void onOpened() {
    }
}
