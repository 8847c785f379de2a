/*
 * Moves its actor along a Catmull-Rom spline, offset from where the actor stood when the action
 * began. Optionally it also turns the actor to face the direction of travel. begin records the
 * start position, and each update samples the spline at the eased percent and adds the sample to
 * that position.
 */
package app.ui.effects2;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class WobbleMover extends TemporalAction {

    public float startX, startY;

    /**
     * Created without control points, so callers must set them before the action runs.
     */
    public CatmullRomSpline<Vector2> springForce2D;
    public Vector2 velocity = new Vector2();
    public boolean rotates = false;
    public float rotationOffset = 0f;

    public WobbleMover() {
        springForce2D = new CatmullRomSpline<>();
    }

    @Override
    public void update(float percent) {
        springForce2D.valueAt(velocity, percent);

        actor.setPosition(startX + velocity.x, startY + velocity.y);

        if (rotates) {
            // The velocity vector is reused to hold the tangent. Its angle, in degrees, plus
            // rotationOffset becomes the rotation.
            springForce2D.derivativeAt(velocity, percent);
            float angle = velocity.angle();

            actor.setRotation(angle + rotationOffset);
        }
    }

    @Override
    public void begin() {
        startX = actor.getX();
        startY = actor.getY();
    }
}
