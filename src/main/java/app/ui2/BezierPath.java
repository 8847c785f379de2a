package app.ui2;

import b.b.a.r.n;

public abstract class BezierPath {

    /**
     * Shared output: every interpolate call overwrites and returns this same object, so copy it
     * before the next call.
     */
    public n result = new n();

    public static class QuadraticBezier extends BezierPath {
        public n start;
        public n control;
        public n end;

        public QuadraticBezier(n start, n control, n end) {
            this.start = start;
            this.control = control;
            this.end = end;
        }

        /**
         * Quadratic Bezier with weights (1-f)², 2(1-f)f and f²; f = 0.5 gives 0.25, 0.5 and 0.25.
         */
        public n interpolate(float f) {
            float middle = 1.0f - f;
            float middleSquared = middle * middle;
            float middle2 = 2.0f * middle * f;
            float end = f * f;

            result.a = this.end.a * end + (control.a * middle2 + start.a * middleSquared);
            result.b_4 = this.end.b_4 * end + (control.b_4 * middle2 + start.b_4 * middleSquared);

            return result;
        }
    }
}
