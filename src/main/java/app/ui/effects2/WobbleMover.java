package app.ui.effects2;

import b.b.a.r.n;

public class WobbleMover extends b.b.a.t.a.k.p {

    public float startX, startY;

    public b.b.a.r.c_2<n> springForce2D;
    public n velocity = new n();
    public boolean rotates = false;
    public float rotationOffset = 0f;

    public WobbleMover() {
        springForce2D = new b.b.a.r.c_2<>();
    }

    @Override
    public void a(float percent) {
        // The offset is recomputed from percent into velocity each step.
        springForce2D.b(velocity, percent);

        // Position is the start point plus that offset, so b must capture the start first.
        a_5.setPosition(startX + velocity.a, startY + velocity.b_4);

        if (rotates) {
            // velocity is overwritten a second time before its angle is read.
            springForce2D.a(velocity, percent);
            float angle = velocity.b();

            a_5.setRotation(angle + rotationOffset);
        }
    }

    @Override
    public void b() {
        // Records the actor's position at this point as the base for every later offset.
        startX = a_5.getX();
        startY = a_5.getY();
    }
}
