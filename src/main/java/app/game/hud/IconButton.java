/*
 * An image button built from an atlas key, a Drawable or a TextureRegion; every constructor passes
 * GameAssets.inverseScale() to ScaledImage2 as its scale.
 */
package app.game.hud;

import app.ads.GameApp;
import app.ads.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class IconButton extends ScaledImage2 {

    public IconButton(String atlas, String key) {
        super(GameApp.getAssetInfo(atlas), key, GameAssets.inverseScale(), -1);
    }

    public IconButton(Drawable icon) {
        super(icon,  GameAssets.inverseScale());
    }

    public IconButton(TextureRegion icon) {
        super(icon,  GameAssets.inverseScale());
    }

}
