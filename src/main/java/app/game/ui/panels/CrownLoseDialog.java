/*
 * Shows the "crown_lose" image with a warning text over it, and sizes the panel to the image. The
 * text is split into three labels at hand-set coordinates: the main lines and "your" in brown, and
 * "crown!" in red.
 */
package app.game.ui.panels;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.ui.BaseWidget;
import app.ui.effects2.OutlinedLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class CrownLoseDialog extends BaseWidget {
	public CrownLoseDialog() {
		Actor crown = new IconButton(GameAssets.popupsAtlas,"crown_lose");
		setSize(crown.getWidth(), crown.getHeight());
		addActor(crown);
		OutlinedLabel info = GameApp.createLabelWithAlign("If you give up,\nyou will lose\n","",Color.valueOf("6a3221"));
		info.setAlignment(1);
		// The label is validated and packed before it is positioned, so it already has its size
		// for its centred multi-line text.
		info.validate();
		info.pack();
		Actor info2 = GameApp.createLabelWithAlign("your","",Color.valueOf("6a3221"));
		Actor info3 = GameApp.createLabelWithAlign("crown!","",Color.valueOf("ae2b2b"));
		info.setPosition(15,75);
		info3.setPosition(85,75);
		info2.setPosition(27,75);
		addActor(info);
		addActor(info3);
		addActor(info2);
	}
}
