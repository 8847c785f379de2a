/*
 * Builds the shop panel from a content container with a title, plus a remove-ads strip beneath it
 * while ads are still shown. The widget height follows the top of the content panel. Reset drops
 * the strip once ads have been removed and moves the content down.
 */
package app.shop.panel;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ui.BaseWidget;
import app.game.hud.IconButton;
import app.game.message.ShopHelper;
import app.ui.effects2.OutlinedLabel;

public class ShopPanel extends BaseWidget {

	/**
	 * True whenever no strip is attached; reset checks it so the strip is removed only once.
	 */
	public boolean removeAdsHidden = true;
	public IconButton contentPanel, removeAdsPanel;
	public Label removeAdsButton;

	public static final String atlasName = GameAssets.shopAtlas;

	public ShopPanel() {
		contentPanel = new IconButton(GameApp.getAtlasRegionByName(atlasName, "shop_cont"));
		// When ads are still shown, the content sits 40 units up to leave room for the strip at 0.
		contentPanel.setY(GameApp.getPrefs().isAdsRemoved() ? 0 : ShopHelper.toPixels(40f));

		OutlinedLabel title = GameApp.createTextLabel("shop_title");
		title.labelStyle.setScale(0.4f);
		title.setX(contentPanel.getWidth() / 2 - title.getWidth() / 2);
		// The title is positioned from the content panel's y, so it must be placed after that y is
		// set.
		title.setY(contentPanel.getY() + 20);

		addActor(contentPanel);
		addActor(title);

		if (!GameApp.getPrefs().isAdsRemoved()) {
			removeAdsHidden = false;
			removeAdsPanel = new IconButton(GameApp.getAtlasRegionByName(atlasName, "ads_remove_cont"));
			removeAdsPanel.setX(contentPanel.getWidth() / 2 - removeAdsPanel.getWidth() / 2);
			removeAdsPanel.setY(ShopHelper.toPixels(0));
			removeAdsButton = GameApp.createFontActorAligned("shop_remove_ads", new Color(0xFCEF0CFF));
			removeAdsButton.setX(contentPanel.getWidth() / 2 - removeAdsButton.getWidth() / 2);
			// The label sits 2 pixels above the strip's bottom edge.
			removeAdsButton.setY(removeAdsPanel.getY() + 2);

			addActor(removeAdsPanel);
			addActor(removeAdsButton);
		}

		// Using the content top as height makes the widget cover both the content and the strip
		// below it.
		setSize(contentPanel.getWidth(), contentPanel.getTop());
	}

	@Override
	public void reset() {
		// This covers ads removed after construction; when the panel was built without the strip,
		// removeAdsHidden is already true and the null strip fields are never touched.
		if (GameApp.getPrefs().isAdsRemoved() && removeAdsHidden==false) {
			removeAdsHidden = true;
			removeAdsPanel.remove();
			removeAdsButton.remove();
			contentPanel.setY(0);

			setSize(contentPanel.getWidth(), contentPanel.getTop());
		}
	}
}
