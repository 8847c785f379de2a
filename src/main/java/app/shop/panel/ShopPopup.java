/*
 * Full-screen shop popup that hides the game board while it is open and restores a saved prefs
 * state on close. open and animateIn save the state; dismiss and hideInstant write it back. On the
 * gameplay screen, the board and the attached booster panel are hidden on open and shown again on
 * dismiss. buildPanel adds a header, an optional remove-ads banner, a scroll pane that starts with
 * the preview list, and a money button. Tapping the money button swaps the pane to the card list
 * and removes the button.
 */
package app.shop.panel;

import app.runtime.GameRuntime;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.boosters.BoosterUtils;
import game.board.GameBoardStage;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.game.ui.panels.CardListPanel;
import app.game.ui.panels.CardPreviewList;
import app.game.ui.panels.MoneyShopButton;
import app.platform.Viewport;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import app.ui.effects2.PulseAction;
import app.ui.popup.Popup;
import app.ui.popup.PopupStack;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;

public class ShopPopup extends Popup {

	public static final String atlasName = GameAssets.shopAtlas;
	public ScrollPane scrollPane;
	public CardPreviewList scrollContent;
	public CardListPanel itemList;
	/**
	 * This is the widget that open pulses; it is set to whatever the scroll pane first holds.
	 */
	public BaseWidget currentList;
	/**
	 * State read from prefs when the popup opens and written back when it closes.
	 */
	public int savedState;

	public ShopPopup() {
		super(true);
	}

	@Override
	public void animateIn() {
		savedState = GameApp.getPrefs().getState();
		super.animateIn();
	}

	@Override
	public void hideInstant() {
		GameApp.getPrefs().setState(savedState);
		super.hideInstant();
	}

	/**
	 * Pulses only children whose scale X is exactly 0, last child first, starting at 0.12 s and
	 * spaced 0.08 s apart; the third such child starts at 0.28 s. Skipped children don't use up a
	 * delay slot.
	 */
	public void animateChildren(BaseWidget panel) {
		if (panel == null) {
			return;
		}
		float delay = 0.12f;
		Array children = panel.getChildren();
		for (int i = children.size - 1; i >= 0; i--) {
			Actor child = (Actor) children.get(i);
			if (child.getScaleX() != 0) {
				continue;
			}
			child.addAction(GameRuntime.delay(delay, new PulseAction(2, 10)));
			delay += 2f / 25;
		}
	}

	@Override
	public void open(boolean animate) {
		if (GameApp.instance.getScreen() instanceof GamePlayScreen) {
			GameBoardStage.getInstance().setVisible(false);
			// The booster panel is touched only while it has a parent.
			int booster = BoosterUtils.cellGroup.boosterPanel.getParent() == null ? 0 : 1;
			if (booster != 0) {
				BoosterUtils.cellGroup.boosterPanel.setVisible(false);
			}
		}

		if (GameApp.instance.getScreen() instanceof NewMenuScreen) {
			NewMenuScreen.instance.onPopupShown();
		}

		savedState = GameApp.getPrefs().getState();
		super.open(animate);

		animateChildren(currentList);
	}

	@Override
	public boolean dismiss() {
		// Stops the popup's running actions before restoring visibility and state.
		clearActions();
		if (GameApp.instance.getScreen() instanceof GamePlayScreen) {
			int booster = BoosterUtils.cellGroup.boosterPanel.getParent() == null ? 0 : 1;
			GameBoardStage.getInstance().setVisible(true);
			if (booster != 0) {
				BoosterUtils.cellGroup.boosterPanel.setVisible(true);
			}
		}
		if (GameApp.instance.getScreen() instanceof NewMenuScreen) {
			NewMenuScreen.instance.onPopupHidden();
		}

		GameApp.getPrefs().setState(savedState);
		super.dismiss();
		return true;
	}

	@Override
	public void buildPanel(Group panel) {
		// The panel extends past both ends of the 800-unit design height: a Y offset of 40 gives
		// offset 80, Y -40 and height 880.
		float offset = Viewport.getOffsetY() * 2;
		panel.setY(-offset / 2);
		panel.setHeight(800 + offset);
		panel.setWidth(480);
		panel.setOrigin(1);

		IconButton shopCont = new IconButton(GameApp.getAtlasRegionByName(atlasName, "shop_cont"));
		IconButton shopExtend = new IconButton(GameApp.getAtlasRegionByName(atlasName, "shop_extend"));
		float shopY;
		// The header sits at the panel top, raised 15 scaled units and lowered by the top inset,
		// with the extension piece stacked on top of it.
		shopY = panel.getHeight() - shopCont.getHeight();
		shopY += ShopHelper.toPixels(15);
		
		shopCont.setX(panel.getWidth() / 2 - shopCont.getWidth() / 2);
		shopCont.setY(shopY - ShopHelper.getTopInset());
		shopExtend.setX(panel.getWidth() / 2 - shopCont.getWidth() / 2);
		shopExtend.setY(shopCont.getTop());

		OutlinedLabel title = GameApp.createTextLabel("shop_title");
		title.labelStyle.updateMix(0.4f);

		title.setX(panel.getWidth() / 2 - title.getWidth() / 2);
		title.setY(shopCont.getY() + 10);

		IconButton adsRemoveCont = new IconButton(GameApp.getAtlasRegionByName(atlasName, "ads_remove_cont"));
		adsRemoveCont.setX(panel.getWidth() / 2 - adsRemoveCont.getWidth() / 2);
		adsRemoveCont.setY(shopCont.getY() - adsRemoveCont.getHeight() - ShopHelper.toPixels(5));

		Actor removeAds = GameApp.createFontActorAligned("shop_remove_ads", new Color(0xFCEF0CFF));
		removeAds.setX(panel.getWidth() / 2 - removeAds.getWidth() / 2);
		removeAds.setY(adsRemoveCont.getY() + 2);
		float dif = shopCont.getY() - adsRemoveCont.getY();
		// Space reserved above the scroll pane runs from the header's bottom to the panel top,
		// plus the banner step when ads are shown; the pane takes the rest, capped at its content
		// height, and padding160 is the gap left below it.
		float padding50 = panel.getHeight() - shopCont.getY() + (GameApp.getPrefs().isAdsRemoved() ? 0 : dif);

		scrollContent = new CardPreviewList(panel);
		itemList = new CardListPanel(panel);
		scrollPane = new ScrollPane(currentList = scrollContent);
		float h = Math.min(scrollContent.getHeight(), panel.getHeight() - padding50);
		float padding160 = panel.getHeight() - padding50 - h;
		scrollPane.setHeight(h);
		scrollPane.setWidth(panel.getWidth());
		scrollPane.setY(padding160);
		scrollPane.setTransform(false);
		// Added first, so the header pieces added later draw over it.
		panel.addActor(scrollPane);

		Actor exitBtn = new IconButton(GameApp.getAtlasRegionByName(atlasName, "exit_btn"));
		Runnable onClick = () -> PopupStack.getInstance().close(this);
		ShopHelper.addTapListenersWithTwoLabels(exitBtn, "exit_btn", "popup(SHOP)", onClick);
		exitBtn.setX(panel.getWidth() / 2 + 195 - exitBtn.getWidth() / 2);
		exitBtn.setY(shopCont.getY() + 25 );
		MoneyShopButton moneyButton = new MoneyShopButton();
		moneyButton.setX(panel.getX(1), 1);
		// Centred vertically in the gap below the scroll pane.
		moneyButton.setY(padding160 / 2, 1);
		Runnable runnable = () -> {
			// Recomputed at tap time from the current ads flag; the reserve shrinks by 35 when ads
			// are removed.
			float padding160new = panel.getHeight() - shopCont.getY() + (GameApp.getPrefs().isAdsRemoved() ? -35 : dif);
			scrollPane.setActor(itemList);
			moneyButton.remove();
			float h1 = Math.min(itemList.getHeight(), panel.getHeight() - padding160new);
			float padding160new1 = panel.getHeight() - padding160new - h1;
			scrollPane.setHeight(h1);
			scrollPane.setY(padding160new1);
			// setScrollY clamps to the maximum, so this asks for the far end of the list.
			scrollPane.setScrollY(itemList.getHeight());
			// copy the scroll amounts into the shown ones
			scrollPane.updateVisualScroll();
			animateChildren(itemList);
		};
		ShopHelper.addTapListeners(moneyButton, runnable);
		panel.addActor(shopExtend);
		panel.addActor(shopCont);
		panel.addActor(title);
		// Banner pieces are added only while ads are shown, matching the space reserved in
		// padding50.
		if (!GameApp.getPrefs().isAdsRemoved()) {
			panel.addActor(adsRemoveCont);
			panel.addActor(removeAds);
		}
		panel.addActor(exitBtn);
		panel.addActor(moneyButton);
	}
	
}
