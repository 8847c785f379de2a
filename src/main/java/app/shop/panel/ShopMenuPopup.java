/*
 * Menu-screen shop that fits its panel between the menu's bottom bar and top panel and shows the
 * card list directly. It notifies NewMenuScreen when shown and hidden. It also resets the menu's
 * panel group on open, animate-in, instant hide and dismiss. The static shown flag is set in open
 * and cleared in dismiss.
 */
package app.shop.panel;

import com.badlogic.gdx.Gdx;
import app.runtime.GameRuntime;
import app.ads.GameApp;
import app.platform.Scaling;
import app.platform.Viewport;
import app.game.message.ShopHelper;
import app.game.ui.panels.CardListPanel;
import app.velvilia.ui.BottomBar;
import app.velvilia.ui.MainPanelGroup;
import app.velvilia.ui.TopPanel;
import app.ui.WidgetContainer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.zentafen.three.game.screens.NewMenuScreen;

public class ShopMenuPopup extends ShopPopup {

	public static boolean shown;

	public ShopMenuPopup() {
		NewMenuScreen.instance.onPopupShown();
	}

	@Override
	public void animateIn() {
		super.animateIn();
		NewMenuScreen.instance.panelGroup.reset();
	}

	@Override
	public void hideInstant() {
		super.hideInstant();
		NewMenuScreen.instance.panelGroup.reset();
	}

	@Override
	public void buildPanel(Group panel) {
		// Drops any purchase action and counter left from an earlier offer.
		PendingAction action = PendingAction.getInstance();
		action.action = null;
		action.count = 0;
		WidgetContainer container = NewMenuScreen.instance.panelGroup;
		BottomBar bottomBar = (BottomBar) container.getChild(MainPanelGroup.BOTTOM_BAR);

		TopPanel topBar = (TopPanel) container.getChild(MainPanelGroup.TOP_PANEL);
		float diff = Scaling.scale(ShopHelper.getBannerHeight()) / Viewport.getScale();
		// The gap above the bottom bar is the larger of PANEL_GAP and the scaled banner height:
		// with a gap of 10, a banner of 50 gives 50 and a banner of 4 gives 10. The gap is
		// subtracted only while ads are shown.
		float px = MainPanelGroup.PANEL_GAP;
		if (diff > MainPanelGroup.PANEL_GAP) {
			px = MainPanelGroup.PANEL_GAP + (diff - MainPanelGroup.PANEL_GAP);
		}
		boolean ad = GameApp.getPrefs().isAdsRemoved();
		float y = bottomBar.getTop();
		if (!ad) {
			y -= px;
		}
		float h = topBar.getY() - y;
		panel.setY(y);
		panel.setHeight(h);
		panel.setWidth(480);
		panel.setOrigin(1);
		Actor shopPanel = new ShopPanel();
		shopPanel.setPosition(panel.getWidth() / 2 - shopPanel.getWidth() / 2, panel.getHeight() - shopPanel.getHeight() + 6);
		// Height kept clear at the top for the header, 35 less when ads are removed; the scroll
		// pane takes the rest, capped at the list's height, directly below it.
		float dif = shopPanel.getHeight() - 6;
		if (GameApp.getPrefs().isAdsRemoved()) {
			dif += -35;
		}
		itemList = new CardListPanel(panel);
		scrollPane = new ScrollPane(currentList = itemList);
		float h1 = Math.min(itemList.getHeight(), panel.getHeight() - ShopHelper.toPixels(dif));
		float padding160 = panel.getHeight() - ShopHelper.toPixels(dif) - h1;
		scrollPane.setHeight(h1);
		scrollPane.setWidth(panel.getWidth());
		scrollPane.setY(padding160);
		panel.addActor(scrollPane);
		panel.addActor(shopPanel);
	}

	@Override
	public void open(boolean animate) {
		super.open(animate);
		NewMenuScreen.instance.panelGroup.reset();
		shown = true;
	}

	@Override
	public boolean dismiss() {
		// The reset and hidden notice run later on the UI thread, while shown is cleared at once.
		GameRuntime.uiThread.post(() -> {
			NewMenuScreen.instance.panelGroup.reset();
			NewMenuScreen.instance.onPopupHidden();
		});
		shown = false;
		super.dismiss();
		return true;
	}

	@Override
	public void onOpened() {
	}

	
}
