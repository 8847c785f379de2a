/*
 * Offscreen buffer that draws an UpperPanel's hud group at a chosen scale with the shared shader
 * batch, so the panel's static art can be shown as one texture.
 */
package app.game.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import app.ads.GameApp;

public class PanelBuffer extends app.render.OffscreenBuffer {

    public final UpperPanel panel;
    public final float scale;

    public PanelBuffer(UpperPanel panel, int w, int h, float scale) {
        super(w, h);
        this.panel = panel;
        this.scale = scale;
    }

    @Override
    public void drawContent() {
        panel.hud.setScale(scale);
        panel.hud.draw(GameApp.instance.shaderBatch, 1f);
        // Scale goes back to 1 so the hud group keeps its normal size once rendering is done.
        panel.hud.setScale(1);
    }

    @Override
    public Batch getBatch() {
        return GameApp.instance.shaderBatch;
    }
}
