/*
 * Wraps one scene2d Image, taking the named atlas region when i is -1 and the frame numbered i
 * otherwise, and sizes the widget to that image.
 */
package app.game.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ads.GameApp;
import app.ui.BaseWidget;

public class AtlasImage extends BaseWidget {
    public Image image;

    public AtlasImage(String src1, String src2, int i) {
        if (i == -1) {
            image = new Image(GameApp.getAtlasRegion(src1, src2));
        } else {
            image = new Image(GameApp.getFrame(src1, src2, i));
        }

        addActor(image);

        setSize(image.getWidth(), image.getHeight());
    }
}
