/*
 * Scene2d action that makes its actor's scale oscillate along a sine wave and never reports
 * completion.
 */
package app.splash.pulse;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

public class ScalePulseAction extends Action {

    public float t = 0;
    public float scaleYSpeed = 1f;
    public float scaleXSpeed = 1f;
    public float startScaleY = 0.95f;
    public float startScaleX = 0.95f;
    public float endScaleY = 1f;
    public float endScaleX = 1f;

    @Override
    public boolean act(float delta) {

        // With the defaults, scale = 0.95 + 0.05*sin(t+1)/2, swinging between 0.925 and 0.975; t
        // grows by a fixed 0.016 per call, whatever delta is.
        actor.setScaleX(startScaleX + (endScaleX - startScaleX) * MathUtils.sin(scaleXSpeed * t + scaleXSpeed) / 2);
        actor.setScaleY(startScaleY + (endScaleY - startScaleY) * MathUtils.sin(scaleYSpeed * t + scaleYSpeed) / 2);

        t += 0.016f;

        return false;
    }
};
