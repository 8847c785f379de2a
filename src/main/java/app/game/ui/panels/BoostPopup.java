/*
 * Shows a tappable slot for one booster id. A locked booster shows only a closed container with a
 * VibrateAction(18) listener. An unlocked one shows the booster icon and a badge group holding
 * either the owned count ("+" at zero) or the "v_sign" image once claimed. A tap claims or
 * unclaims the slot when boosters are owned; when none are, it opens a purchase popup whose
 * pending action charges coins, grants the package and claims the slot. consume then turns a
 * claimed slot into a queued pending boost.
 */
package app.game.ui.panels;

import app.actions.VibrateAction;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BoosterUtils;
import app.runtime.GameRuntime;
import app.game.hud.IconButton;
import app.game.message.PendingMessage;
import app.game.message.ShopHelper;
import app.platform.EventHub;
import app.match.core.game.board.progress.GameProgress;
import app.shop.panel.ItemBuyPopup;
import app.shop.panel.PendingAction;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import app.ui.popup.PopupStack;
import app.ui2.Pair;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;

public class BoostPopup extends BaseWidget {
	public String boostId;
	public static String atlas = GameAssets.popupsAtlas;
	/**
	 * numberX, numberY, iconX and iconY go through ShopHelper.toPixels. plusGap, numberOffsetY,
	 * signX and signY are used as raw actor coordinates.
	 */
	public static int numberX = 51,numberY=50;
	public static float plusGap = 5;
	public static float numberOffsetY = 15;
	public static float iconX = 90;
	public static float iconY = 15;
	public static float signX = 1;
	public static float signY = -1;
	public OutlinedLabel countLabel;
	public Group icon;
	/**
	 * This is the count last written into countLabel; updateCount rewrites the label only when a
	 * new count differs from it.
	 */
	public int currentCount;
	/**
	 * It is set by showReadySign and by the purchase action, and cleared by the next tap. While it
	 * is true the badge shows the sign and consume spends one booster.
	 */
	public boolean claimed;
	public BoostPopup(String id) {
		this.boostId = id;
		// Locked boosters get no icon group or tap handler; updateCount returns early for them, so
		// icon is never touched there.
		if (!GameRuntime.isBoosterUnlocked(id)) {
			Actor container = new IconButton(GameApp.getAtlasRegionByName(atlas, "popup_boost_closed_container"));
			container.setPosition(0f, 2);
			addActor(container);
			setSize(container.getWidth(), container.getHeight());
			clearListeners();
			addListener(new VibrateAction(18));
		} else {			
			Actor container = new IconButton(GameApp.getAtlasRegionByName(atlas, "popup_boost_container"));
			Actor numberContainer = new IconButton(GameApp.getAtlasRegionByName(atlas, "popup_boost_number"));
			addActor(container);
			setSize(container.getWidth(), container.getHeight());
			Actor boostIcon = new IconButton(GameApp.getAtlasRegionByName(atlas, BoosterUtils.idToDisplayName(id)));
			// Centres the icon on (numberX, numberY) by subtracting half its size, converted back
			// with fromPixels, and converting the result forward. For example, if half the width
			// converts to 20, then x = toPixels(31).
			boostIcon.setX(ShopHelper.toPixels(numberX - ShopHelper.fromPixels(boostIcon.getWidth()/2f)));
			boostIcon.setY(ShopHelper.toPixels(numberY - ShopHelper.fromPixels(boostIcon.getHeight()/2f)));
			addActor(boostIcon);
			// Alignment 16 places the badge's right edge plusGap past the container's right edge
			// and its vertical centre at numberOffsetY.
			numberContainer.setPosition(container.getRight() + plusGap,numberOffsetY,16);
			addActor(numberContainer);
			icon = new Group();
			icon.setPosition(ShopHelper.toPixels(iconX), ShopHelper.toPixels(iconY));
			addActor(icon);
			// countLabel is still null on this first call, so the label is always built here.
			updateCount(GameRuntime.getBoosterCount(id));
			ShopHelper.addTapListeners(this,()->{
				// The count is read at tap time, so it reflects purchases made since the popup was
				// built.
				int x = GameRuntime.getBoosterCount(id);
				if (!claimed){
					// with no boosters left, offer the matching package for purchase
					if (x<=0) {
						String pack;
						// Maps the id to its package key; any id not listed maps to null.
						switch (id){
							case "DYNAMITE_ID":
								pack = "package.dynamite";
								break;
							case "LIGHTENING_ID":
								pack = "package.lightening";
								break;
							case "HYPER_ID":
								pack=  "package.hyper";
								break;
							case "ROCKET_ID":
								pack =  "package.rocket";
								break;
							case "ARROW_ID":
								pack =  "package.arrow";
								break;
							case "HAMMER_ID":
								pack =  "package.hammer";
								break;
							case "SHUFFLE_ID":
								pack =  "package.shuffle";
								break;
							default:
								pack =  null;
								break;
						}
						PendingMessage p = BoosterUtils.getPackageInfo(pack);
						ItemBuyPopup buyPopup = new ItemBuyPopup(p);
						PopupStack.getInstance().push(buyPopup, false);
						// This runs later through PendingAction rather than at tap time. It closes
						// the popup, subtracts p.count coins and grants each pair of the package.
						PendingAction.setAction(()->{
							PopupStack.getInstance().close(buyPopup);
							GameRuntime.addCoins(-p.count);
							if (NewMenuScreen.instance!=null) {
								GameRuntime.refreshMenu();
							}
							for (Pair<String, Integer> t : p.pairs) {
								// A "MOVES_5_ID" pair adds five moves to the running
								// GamePlayScreen instead of adding boosters.
								if (!t.first.equals("MOVES_5_ID")){
									GameRuntime.addBoosters(t.first,t.second);
								} else {
									GamePlayScreen.instance.addMoves(5);
								}
							}
							// claimed is set before reset, so updateCount draws the sign rather
							// than the count label.
							claimed = true;
							reset();
						});
					} else {
						showReadySign();
					}
				} else {
					claimed = false;
					updateCount(GameRuntime.getBoosterCount(id));
				}
			});
		}
	}
	/**
	 * Creates the label on first use. It changes the text, font and centring only when cnt differs
	 * from currentCount or the label is new: zero shows "+" in the plus font, anything else the
	 * number in the count font. In every case the icon group is emptied and refilled with the
	 * label, or with the ready sign when claimed.
	 */
	public final void updateCount(int cnt) {
		if (!GameRuntime.isBoosterUnlocked(boostId)) return;
		boolean refresh = false;
		if (countLabel == null){
			countLabel = GameApp.createStyledLabel("+", GameApp.getTextFontFile("boost_popup_plus"));
			refresh = true;
		}
		if (cnt != currentCount || refresh) {
			currentCount = cnt;
			if (currentCount == 0) {
				countLabel.setText("+");
				countLabel.getStyle().font = GameApp.getFontForText("boost_popup_plus");
				countLabel.setStyle(countLabel.getStyle());
				countLabel.pack();
				// Alignment 1 centres the text, and the label's centre is placed near the icon
				// group's origin with small per-font offsets.
				countLabel.setAlignment(1);
				countLabel.setPosition(0.5f, 2, 1);
			} else {
				countLabel.setText("" + currentCount);
				countLabel.getStyle().font = GameApp.getFontForText("boost_popup_count");
				countLabel.setStyle(countLabel.getStyle());
				countLabel.pack();
				countLabel.setAlignment(1);
				countLabel.setPosition(0, 1, 1);
			}
		}
		icon.clear();
		if (!claimed) {
			icon.addActor(countLabel);
		} else {
			showReadySign();
		}
	}
	@Override
	public void reset() {
		updateCount(GameRuntime.getBoosterCount(boostId));
	}
	public void consume(){
		if (claimed) {
			// Only a claimed slot queues its booster, reports a Spend reward of 1 with source
			// "start" and deducts one from the stored count. claimed stays set afterwards.
			GameProgress.pendingBoosts.add(BoosterUtils.idToBooster(boostId));
			EventHub.BoosterType boosterType = EventHub.BoosterType.fromId(boostId);
			EventHub.dispatchReward(EventHub.RewardKind.Spend, boosterType, 1, "start");
			GameRuntime.addBoosters(boostId,-1);
		}
	}
	public final void showReadySign() {
		// Centres "v_sign" on the icon group's origin, nudged by signX and signY, and marks the
		// slot claimed.
		icon.clear();
		Actor bonusContainer = new IconButton(GameApp.getAtlasRegionByName(atlas, "v_sign"));
		bonusContainer.setX(-bonusContainer.getWidth()/2f+ signX);
		bonusContainer.setY(-bonusContainer.getHeight()/2f+signY);
		icon.addActor(bonusContainer);
		claimed = true;
	}
}
