/*
 * Builds a wooden purchase popup for one booster offer and handles its buy tap. The constructor
 * uses the offer's subtitle as the frame title and then builds the panel. buildPanel first lets
 * layoutPanel add the frame, title and exit button. It then adds the booster picture, an amount
 * label, the hint text and a buy button showing the price. Tapping buy reports an ad status to any
 * EventHub listeners, then opens the shop when coins are below the price, or else runs the stored
 * PendingAction.
 */
package app.shop.panel;

import app.runtime.GameRuntime;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BoosterUtils;
import app.game.hud.IconButton;
import app.game.message.PendingMessage;
import app.game.message.ShopHelper;
import app.platform.EventHub;
import app.screen.widget.ColorTintGroup;
import app.screen.widget.MinSizeButton;
import app.ui.effects2.OutlinedLabel;
import app.ui.popup.Popup;
import app.ui.popup.PopupStack;
import app.ui.popup2.WoodenPopup;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ItemBuyPopup extends WoodenPopup {

	/**
	 * Only the first entry of pairs is read: its first value is the booster key and its second is
	 * the amount shown.
	 */
	public PendingMessage offer;

	public ItemBuyPopup(PendingMessage offer) {
		super(offer.subtitle, 400);
		this.offer = offer;
		// Runs after offer is assigned, because buildPanel reads it.
		buildPanel(panel);
	}

	@Override
	public void buildPanel(Group panel) {
		layoutPanel();
		String key = this.offer.pairs.getFirst().first;
		String atlasName = GameAssets.popupsAtlas;
		String fullName = null;
		// A key matching no case leaves fullName null.
		switch (key) {
			case "ARROW_ID":
				fullName = "arrow_full";
				break;
			case "ROCKET_ID":
				fullName = "rocket_full";
				break;
			case "DYNAMITE_ID":
				fullName = "dynamite_full";
				break;
			case "HAMMER_ID":
				fullName = "hammer_full";
				break;
			case "HYPER_ID":
				fullName = "diamond_full";
				break;
			case "LIGHTENING_ID":
				fullName = "lightening_full";
				break;
			case "SHUFFLE_ID":
				fullName = "shuffle_full";
				break;
		}
		TextureRegion full = GameApp.getAtlasRegionByName(atlasName, fullName);
		Actor fullIcon = new IconButton(full);
		// Base Y is the panel height less half the icon height and 220 scaled units; the nudge
		// below may lower it further.
		float fullY = panel.getHeight() - fullIcon.getHeight() / 2 - ShopHelper.toPixels(220);
		// booster numbers: arrow 0, rocket 1, dynamite 2, hammer 3, hyper 4, lightening 5, shuffle 6
		int booster;
		// The booster number only selects the per-booster nudges below; unmatched keys get -1 and
		// take the default offsets.
		switch (key) {
			case "HAMMER_ID":
				booster = 3;
				break;
			case "ARROW_ID":
				booster = 0;
				break;
			case "ROCKET_ID":
				booster = 1;
				break;
			case "HYPER_ID":
				booster = 4;
				break;
			case "LIGHTENING_ID":
				booster = 5;
				break;
			case "SHUFFLE_ID":
				booster = 6;
				break;
			case "DYNAMITE_ID":
				booster = 2;
				break;
			default:
				booster = -1;
				break;
		}
		float scaleY = 0;
		// Vertical nudge in design units: hammer and hyper drop 5, shuffle 20 and dynamite 10; for
		// example, dynamite ends at fullY + toPixels(-10).
		switch (booster) {
			case 3:
			case 4:
				scaleY = -5;
				break;
			case 6:
				scaleY = -20;
				break;
			case 2:
				scaleY = -10;
				break;
			default:
				scaleY = 0;
				break;
		}
		fullIcon.setY(fullY + ShopHelper.toPixels(scaleY));

		float fullX = panel.getWidth() / 2 - fullIcon.getWidth() / 2 - ShopHelper.toPixels(0);

		// The horizontal switch has no default, so every booster except 5, 4 and 2 keeps 0; for
		// example, hyper shifts by toPixels(-10) while shuffle stays centred.
		scaleY = 0;
		switch (booster) {
			case 5:
				scaleY = -18;
				break;
			case 4:
				scaleY = -10;
				break;
			case 2:
				scaleY = -13;
		}
		fullIcon.setX(fullX + ShopHelper.toPixels(scaleY));
		Actor textX = GameApp.createTextFont("wooden_popup_shop_item_x_mult");
		Actor count = GameApp.createStyledLabel("" + offer.pairs.getFirst().second, GameApp.getTextFontFile("wooden_popup_shop_item_amount"));
		// The sign and the amount share BoosterUtils' per-key offsets, so they move together; the
		// sign sits 25 units left of the amount and 5 units higher.
		float x = panel.getWidth() / 2 - count.getWidth() / 2 + ShopHelper.toPixels(55 + 0);
		float y = panel.getHeight() - ShopHelper.toPixels(295 - 5);
		textX.setX(x + ShopHelper.toPixels(BoosterUtils.idToOffset(key)));
		textX.setY(y + ShopHelper.toPixels(BoosterUtils.idToAngle(key)));

		x = panel.getWidth() / 2 - count.getWidth() / 2 + ShopHelper.toPixels(80 + 0);
		y = panel.getHeight() - ShopHelper.toPixels(300 - 5);
		count.setX(x + ShopHelper.toPixels(BoosterUtils.idToOffset(key)));
		count.setY(y + ShopHelper.toPixels(BoosterUtils.idToAngle(key)));

		OutlinedLabel description = GameApp.createStyledLabel(this.offer.hint, GameApp.getFontPath("wooden_popup_item_shop_desc"));
		// Alignment 1 centres the lines, and pack sizes the label before its width and height are
		// used for centring.
		description.setAlignment(1);
		description.validate();
		description.pack();
		description.setX(panel.getWidth() / 2 - description.getWidth() / 2);
		description.setY(panel.getHeight() - ShopHelper.toPixels(385 - 10) - description.getHeight() / 2);

		Group buyGroup = new Group();
		NinePatch button = GameApp.getAssetInfo(GameAssets.popupsAtlas).createPatch("action_btn");
		Actor buyButton = new MinSizeButton(button, 300, 0);
		Vector3 color = new Vector3(109 , 1f, 1f);
		ColorTintGroup tintGroup = new ColorTintGroup(buyButton, color);
		Group group = new Group();
		OutlinedLabel buyStr = GameApp.createTextLabel("wooden_popup_shop_item_buy");
		buyStr.labelStyle.mix = 4.5f;
		buyStr.labelStyle.setAlphaFraction(0.3f);
		TextureRegion coin = GameApp.getAtlasRegionByName(getAtlasName(popupHeight), "coin");
		Actor coinActor = new IconButton(coin);
		OutlinedLabel price = new OutlinedLabel("" + offer.count, GameApp.getBitmapFont(GameApp.getTextFontFile("wooden_popup_shop_item_buy")), Color.WHITE);
		price.labelStyle.mix = 4.5f;
		price.labelStyle.setAlphaFraction(0.3f);
		buyStr.setY(buyButton.getHeight() - ShopHelper.toPixels(54));
		coinActor.setY(buyButton.getHeight() / 2 - coinActor.getHeight() / 2 - ShopHelper.toPixels(-5));
		coinActor.setX(buyStr.getRight() + ShopHelper.toPixels(12));
		price.setY(buyButton.getHeight() - ShopHelper.toPixels(54));
		price.setX(coinActor.getRight() + ShopHelper.toPixels(5));
		group.addActor(buyStr);
		group.addActor(coinActor);
		group.addActor(price);
		// The row's width is the price label's right edge, so the next line centres the whole row
		// on the button.
		group.setWidth(price.getRight());
		group.setX(buyButton.getWidth() / 2 - group.getWidth() / 2);
		buyGroup.addActor(tintGroup);
		buyGroup.addActor(group);
		buyGroup.setSize(buyButton.getWidth(), buyButton.getHeight());
		Runnable runnable = () -> {
			// Locals capture the title and level number at tap time for the task submitted to the
			// executor.
			EventHub.AdState adState = EventHub.AdState.Start;
			String title = this.offer.title;
			int count1 = GameApp.getPrefs().getUniqueLevelNumber();
			EventHub.initialize();
			if (EventHub.listeners.size() > 0) {
				Runnable runnable2 = () -> EventHub.dispatchAdStatus(adState, title, count1);
				EventHub.executor.submit(runnable2);
			}
			// With nothing stored, runAndClear runs nothing and only resets the slot.
			if (GameRuntime.getCoins() < this.offer.count) {
				Popup shopPopup = new ShopPopup();
				PopupStack.getInstance().push(shopPopup, true);
			} else {
				PendingAction.runAndClear();
			}
		};

		ShopHelper.addTapListenersWithTwoLabels(buyGroup, this.offer.title, "popup(" + title + ")", runnable);

		// Centres the button on the panel's bottom edge, 10 units up, so it hangs half outside the
		// frame.
		buyGroup.setY(-buyGroup.getHeight() / 2 + 10);
		buyGroup.setX(panel.getWidth() / 2 - buyGroup.getWidth() / 2);
		panel.addActor(fullIcon);
		panel.addActor(textX);
		panel.addActor(count);
		panel.addActor(description);
		panel.addActor(buyGroup);
		Preferences prefs = GameApp.getPrefs().preferences;
		boolean key1 = true;
		prefs.putBoolean("flag.item.price.offer", key1);
		prefs.flush();
		// WoodenPopup.act ignores every frame until this is set.
		activated = true;
	}

}
