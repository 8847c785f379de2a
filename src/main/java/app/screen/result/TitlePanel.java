/*
 * Title strip for the result screen: a background image with a label that reads the localized
 * victory title followed by the current level number. reset() rebuilds that text from prefs, packs
 * it and re-centers it at y 12, and the constructor calls reset() too. refresh() does nothing, so
 * the level shown changes only on reset.
 */
package app.screen.result;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.hud.IconButton;
import app.ui.BaseWidget;
import app.ui.Refreshable;
import app.ui.effects2.OutlinedLabel;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class TitlePanel extends BaseWidget implements Refreshable {

	public static final String atlasName = GameAssets.metaAtlas;
	public OutlinedLabel titleLabel;
	public IconButton titleBackground;
		
	public TitlePanel() {
		super();
		setTransform(false);
		setTouchable(Touchable.disabled);
		int levelNumber = GameApp.getPrefs().currentLevel;
		titleBackground = new IconButton(GameApp.getAtlasRegionByName(atlasName, "title_cont"));
		titleLabel = GameApp.createFontLabel(
				(CharSequence) (GameApp.getLocalizedText("victory_panel_title") + " " + levelNumber),
				GameApp.getFontPath("victory_panel_title"));
		titleLabel.labelStyle.updateMix(0.4f);
		titleLabel.setX(titleBackground.getWidth() / 2 - titleLabel.getWidth() / 2);
		titleLabel.setY(12);
		titleLabel.setTouchable(Touchable.disabled);
		addActor(titleBackground);
		addActor(titleLabel);
		// Height uses getTop() (y plus height) of the background, not just its height.
		setSize(titleBackground.getWidth(), titleBackground.getTop());
		reset();
	}

	@Override
	public void reset() {
		int levelNumber = GameApp.getPrefs().currentLevel;
		titleLabel.setText(GameApp.getLocalizedText("victory_panel_title") + " " + levelNumber);
		// Pack before centering so the width matches the new text.
		titleLabel.pack();
		titleLabel.setX(titleBackground.getWidth() / 2 - titleLabel.getWidth() / 2);
		titleLabel.setY(12);
	}

	@Override
	public void refresh() {
	}

}
