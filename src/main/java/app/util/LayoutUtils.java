package app.util;

/**
 * Small string and layout helpers shared by the UI and effects: string building, centring a
 * scaled size on a point, and the damped velocity step used by the springy motions (gem pull,
 * board shake, gem jiggle, barrel wobble).
 */
public class LayoutUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /** Appends every part to builder and returns the whole text. */
    public static String appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Appends text and then end to builder, e.g. "popup(" + title + ")". */
    public static String wrapText(StringBuilder builder, Object text, Object end) {
        return builder.append(text).append(end).toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String join(Object... parts) {
        return appendAll(new StringBuilder(), parts);
    }

    public static String withNumber(String text, int number) {
        return text + number;
    }

    /**
     * Start of a size scaled by scale and centred on center: center - size * scale / divisor,
     * with divisor 2 for the middle.
     */
    public static float align(float size, float scale, float divisor, float center) {
        return center - size * scale / divisor;
    }

    public static float centeredStart(float size, float scale, float divisor, float center) {
        return align(size, scale, divisor, center);
    }

    /**
     * One step of a damped spring: the velocity keeps damping of itself and gains force. previous
     * is the velocity before the step (the callers pass current again).
     */
    public static float approach(float current, float damping, float force, float previous) {
        return current * damping + force;
    }

    /** The damped step with the kept share first: rate of current, plus force. */
    public static float lerp(float rate, float current, float force, float previous) {
        return approach(current, rate, force, previous);
    }

    /** The damped step with the kept share first: weight of current, plus force. */
    public static float blend(float weight, float current, float force, float previous) {
        return approach(current, weight, force, previous);
    }
}
