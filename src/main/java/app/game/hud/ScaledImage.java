/*
 * An atlas image looked up by a scale-suffixed key and drawn at a reduced size: half size at
 * viewport scale 2 or above, three quarters from 1.5, otherwise full size. The widget takes the
 * reduced size.
 */
package app.game.hud;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.platform.Viewport;

public class ScaledImage extends ScaledImage2 {


    public ScaledImage(String atlas, String key, int index) {
        super(GameApp.getTextureRegion(atlas), GameAssets.withScaleSuffix(key), 1, index);
        // shrink the image on high-density screens
        scale = 1;
        if (Viewport.getScale() >= 2) {
            scale = 0.5f;
        } else if (Viewport.getScale() >= 1.5f) {
            scale = 0.75f;
        }
        image.setBounds(0,0, image.getWidth()*scale, image.getHeight()*scale);

        setSize(image.getWidth(), image.getHeight());
    }

}
