package app.physics;

/**
 * Motion under constant acceleration, used by the falling particles.
 */
public class PhysicsUtils {

    /**
     * Distance covered in time t from start velocity v under acceleration a: v*t + a*t*t/2.
     */
    public static float positionAfterTime(float v, float a, float t) {
        return v * t + 0.5f * a * t * t;
    }
}
