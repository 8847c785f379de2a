package app.util;

/**
 * Interpolation helper for the scale animations of the goal-item flight and the bounce.
 */
public class MathUtil {

    /**
     * (one - t) * from + toTimesT: with one = 1 and toTimesT = to * t this is the linear
     * interpolation from from to to. For example one 1, t 0.25, from 2 and toTimesT 0.25 * 4 give
     * 0.75 * 2 + 1 = 2.5.
     */
    public static float lerp(float one, float t, float from, float toTimesT) {
        return (one - t) * from + toTimesT;
    }
}
