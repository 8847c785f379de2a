/*
 * Evaluates a quadratic Bézier curve into one shared result vector, so each call overwrites the
 * previous answer.
 */
package app.ui2;

import com.badlogic.gdx.math.Vector2;

public abstract class BezierPath {

    public Vector2 result = new Vector2();

    public static class QuadraticBezier extends BezierPath {
        public Vector2 start;
        public Vector2 control;
        public Vector2 end;

        public QuadraticBezier(Vector2 start, Vector2 control, Vector2 end) {
            this.start = start;
            this.control = control;
            this.end = end;
        }

        /**
         * Uses the weights (1-f)², 2(1-f)f and f². Example: f = 0.5 gives 0.25·start + 0.5·control
         * + 0.25·end. An f outside 0 to 1 extrapolates beyond the endpoints.
         */
        public Vector2 interpolate(float f) {
            float middle = 1.0f - f;
            float middleSquared = middle * middle;
            float middle2 = 2.0f * middle * f;
            float end = f * f;

            result.x = this.end.x * end + (control.x * middle2 + start.x * middleSquared);
            result.y = this.end.y * end + (control.y * middle2 + start.y * middleSquared);

            return result;
        }
    }
}
