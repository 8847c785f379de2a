/*
 * Builds a banner that shows only the tutorial background nine-patch. The widget is sized to the
 * patch's top-right corner, as the continue variant is.
 */
package app.game.goal;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.screen.widget.MinSizeButton;
import app.ui.BaseWidget;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class PlainTutorialBanner extends BaseWidget {
    public PlainTutorialBanner() {
        Actor bg = new MinSizeButton(
                GameApp.getAssetInfo(GameAssets.popupsContAtlas).createPatch("tutorial_bg"),
                0, 0
        );
        addActor(bg);
        setSize(bg.getRight(), bg.getTop());
    }
}
