package app.splash.pulse;

import b.b.a.r.h;
import b.b.a.t.a.a_2;

public class ScalePulseAction extends a_2 {

    public float t = 0;
    public float scaleYSpeed = 1f;
    public float scaleXSpeed = 1f;
    public float startScaleY = 0.95f;
    public float startScaleX = 0.95f;
    public float endScaleY = 1f;
    public float endScaleX = 1f;

    @Override
    public boolean act(float delta) {

        // t grows by a fixed 0.016 per call and ignores delta, so the pulse speed follows the
        // frame rate.
        a_5.setScaleX(startScaleX + (endScaleX - startScaleX) * h.d(scaleXSpeed * t + scaleXSpeed) / 2);
        a_5.setScaleY(startScaleY + (endScaleY - startScaleY) * h.d(scaleYSpeed * t + scaleYSpeed) / 2);

        t += 0.016f;

        // Returning false means this action never completes on its own.
        return false;
    }
};
