/*
 * Builds a 215 by 62 button from the "money_btn" nine-patch, a "plus_btn" icon and two localized
 * labels keyed "offers_group". draw first draws the children normally, then calls
 * KeyedLabel.drawLabelsForKey for that key.
 */
package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.screen.widget.MinSizeButton;
import app.ui.BaseWidget;
import app.ui.effects2.KeyedLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MoneyShopButton extends BaseWidget {
	public MoneyShopButton() {
		NinePatch region = GameApp.getAssetInfo(GameAssets.shopAtlas).createPatch("money_btn");
		NinePatch sprite = new NinePatch(region, region.getColor());
		MinSizeButton background = new MinSizeButton(sprite, 0f,0f);
		Actor icon = new IconButton(GameApp.getAtlasRegionByName(GameAssets.shopAtlas, "plus_btn"));
		background.setWidth(215);
		background.setHeight(62);
		Actor moreLabel =  new KeyedLabel(GameApp.getLocalizedText("shop_more_offers"), GameApp.getBitmapFont(GameApp.getTextFontFile("shop_more_offers")), Color.WHITE, "offers_group");
		setSize(background.getWidth(), background.getHeight());
		// Alignment 1 positions by centre: the first label's centre sits at x 96, the icon's
		// centre 15 units past the label's right edge.
		moreLabel.setPosition(96,background.getHeight()/2f+2,1);
		icon.setPosition(moreLabel.getRight()+ 15,background.getHeight()/2f-1,1);
		Actor moreLabel2 = new KeyedLabel(GameApp.getLocalizedText("shop_more_offers_plus"), GameApp.getBitmapFont(GameApp.getTextFontFile("shop_more_offers_plus")), Color.WHITE, "offers_group");
		// getX(1) is the icon's horizontal centre, so the second label is centred over the icon.
		moreLabel2.setPosition(icon.getX(1),background.getHeight()/2f+1,1);
		addActor(background);
		addActor(icon);
		addActor(moreLabel);
		addActor(moreLabel2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// singleDraw is set only around this keyed draw and cleared right after it.
		KeyedLabel.singleDraw = true;
		KeyedLabel.drawLabelsForKey(batch, "offers_group");
		KeyedLabel.singleDraw = false;
	}
}
