/*
 * Builds a new-highscore badge: a star image with two stacked labels, "new" centred above
 * "highscore", placed at (18, 29) and tilted 13 degrees about their centre.
 */
package app.screen.result;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.hud.IconButton;
import app.game.panel.BoardLayout;
import app.ui.BaseWidget;
import app.ui.effects2.KeyedLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class VictoryHeader extends BaseWidget {

  public VictoryHeader() {
    Actor star = new IconButton(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "new_highscore"));
    Actor newText = new KeyedLabel(GameApp.getLocalizedText("victory_new"),
        GameApp.getBitmapFont(GameApp.getFontPath("victory_new")), GameConfig.HIGHLIGHT_COLOR,
        BoardLayout.HYBRID_LAYER_KEY);
    Actor bestText = new KeyedLabel(GameApp.getLocalizedText("victory_highscore"),
        GameApp.getBitmapFont(GameApp.getFontPath("victory_highscore")), GameConfig.HIGHLIGHT_COLOR,
        BoardLayout.HYBRID_LAYER_KEY);

    // Centres newText horizontally over bestText and sets it on top.
    newText.setPosition(bestText.getWidth() / 2 - newText.getWidth() / 2, bestText.getHeight());

    Group header = new Group();
    header.addActor(newText);
    header.addActor(bestText);
    header.setPosition(18, 29);
    // The header spans both labels, so its centred origin makes the rotation pivot on the text
    // block.
    header.setSize(bestText.getRight(), newText.getTop());
    header.setOrigin(Align.center);
    header.setRotation(13);

    addActor(star);
    addActor(header);

    // The size covers only the star, so the tilted header may extend past these bounds.
    setSize(star.getWidth(), star.getHeight());
  }
}
