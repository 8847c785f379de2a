/*
 * An off-screen buffer that draws its AdsRewardButton's children into itself at the given scale,
 * through the shared shaderBatch. For the draw it moves the button to the origin and turns
 * transform on, then restores position, scale and transform.
 */
package app.velvilia.ui;

import app.ads.GameApp;
import com.badlogic.gdx.graphics.g2d.Batch;
import app.render.OffscreenBuffer;

public class ButtonFrameBuffer extends OffscreenBuffer {
    public final AdsRewardButton button;

    public final float scale;

    public ButtonFrameBuffer(AdsRewardButton button, int width, int height, float scale) {
        super(width, height);
        this.button = button;
        this.scale = scale;
    }

    // Renders the button at the origin, scaled, into the buffer.
    @Override
    public void drawContent() {
        float oldX = button.getX();
        float oldY = button.getY();
        button.setPosition(0.0F, 0.0F);
        // Alignment 12 is bottom-left, so scaling grows from (0,0) into the buffer.
        button.setOrigin(12);
        button.setTransform(true);
        button.setScale(scale);
        AdsRewardButton.drawContent(button, GameApp.instance.shaderBatch, 1.0F);
        button.setScale(1.0F);
        button.setOrigin(1);
        button.setTransform(false);
        button.setPosition(oldX, oldY);
    }

    @Override
    public Batch getBatch() {
        return GameApp.instance.shaderBatch;
    }
}
