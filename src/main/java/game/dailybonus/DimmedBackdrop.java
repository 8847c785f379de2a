/*
 * A base widget that covers the 480x800 area plus the viewport offset on every side, so an offset
 * of 20 gives width 520 at x -20. It then adds a black quad at 80% opacity that starts one margin
 * outside and spans three margins.
 */
package game.dailybonus;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ads.GameApp;
import app.ads.GameConfig;
import app.ui.BaseWidget;
import app.platform.Viewport;

public abstract class DimmedBackdrop extends BaseWidget {
    public int sceneId;

    public DimmedBackdrop() {
        sceneId = GameApp.getPrefs().getSceneId();
        setSize(480 + Viewport.getOffsetX() * 2.0f, 800 + Viewport.getOffsetY() * 2.0f);
        setPosition(-Viewport.getOffsetX(), -Viewport.getOffsetY());
        Actor dim = new Image(GameApp.getAtlasRegion("common", "white-quad"));
        dim.setSize(GameConfig.marginX * 3.0f, GameConfig.marginY * 3.0f);
        dim.setPosition(-GameConfig.marginX, -GameConfig.marginY);
        dim.setColor(0.0f, 0.0f, 0.0f, 0.8f);
        addActor(dim);
    }
}
