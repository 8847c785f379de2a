/*
 * Non-touchable "no_more_matches" caption over a nine-patch shadow, paused like any GatedWidget
 * while a popup is open. The widget takes the label's size and a centred origin, so scaling pivots
 * on the text while the background spills past it. closeWithCallback and finish remove the banner
 * and then report index.
 */
package app.ui.overlay;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ui.GatedWidget;
import app.screen.widget.MinSizeButton;
import app.ui.effects2.OutlinedLabel;

public class NoMovesBanner extends GatedWidget {

    public float bannerScale = 0.9f;

    /** bannerScale under the name GamePlayScreen reads. */
    public float baseScale = bannerScale;

    public NoMovesBanner() {
        setTouchable(Touchable.disabled);

        OutlinedLabel label = GameApp.createTextLabel("no_more_matches");
        label.labelStyle.setChannels(-407168769, -1434778113);
        label.labelStyle.setAlpha(0);
        label.labelStyle.setAlphaFraction(1.0f);
        label.labelStyle.mix = 4.0f;

        NinePatch guideBg;
        {
            // The nine-patch insets come from translated strings; a value that is not an integer
            // makes parseInt throw.
            int left = Integer.parseInt(GameAssets.translate("guide_shadow_left"));
            int right = Integer.parseInt(GameAssets.translate("guide_shadow_right"));
            int top = Integer.parseInt(GameAssets.translate("guide_shadow_top"));
            int bottom = Integer.parseInt(GameAssets.translate("guide_shadow_bottom"));
            guideBg = new NinePatch(GameApp.getAssetInfo(GameAssets.densityInGameUiAtlas).findRegion("boost_guide_bg"), left, right, top, bottom);
        }

        // The background is 80 wider and sits at x −40, leaving 40 on each side. It is 32 taller
        // and sits at y 14, and with the label at y 30 that leaves 16 below and 16 above.
        float minWidth = label.getWidth() + 80.0f;
        float minHeight = label.getHeight() + 32.0f;

        Actor bgActor = new MinSizeButton(guideBg, minWidth, minHeight);
        bgActor.setColor(1, 1, 1, 1);
        bgActor.setPosition(-40.0f, 14.0f);

        label.setY(30.0f);

        addActor(bgActor);
        addActor(label);

        setSize(label.getWidth(), label.getHeight());
        setOrigin(1);
    }

    public void closeWithCallback(OverlayManager.SelectionCallback callback, int index) {
        remove();
        callback.onSelected(index);
    }

    /** The same as closeWithCallback (GamePlayScreen calls it by this name). */
    public void finish(OverlayManager.SelectionCallback callback, int index) {
        closeWithCallback(callback, index);
    }

}
