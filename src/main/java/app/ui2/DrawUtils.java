package app.ui2;

import b.b.a.n.a.l;
import b.b.a.p.q.d_2;
import b.b.a.p.q.y;
import b.b.a.t.a.b_2;
import app.ads.GameConfig;

import java.util.LinkedList;

public class DrawUtils {

    /**
     * Saved alpha values; each push in drawActor and drawActorTransformed is matched by one
     * popAlpha.
     */
    public static final LinkedList<Float> alphaStack = new LinkedList<>();

    public static float getUnitWidth() {
        // The (float) cast keeps the ratio from truncating; for example 3 / 4 with WORLD_HEIGHT
        // 800 gives 600.
        return (float) ((l) a.d.b.b_2.d).b_4 / ((l) a.d.b.b_2.d).c * GameConfig.WORLD_HEIGHT;
    }

    public static float getUnitHeight() {
        // Inverse ratio of getUnitWidth, scaled by WORLD_WIDTH instead.
        return (float) ((l) a.d.b.b_2.d).c / ((l) a.d.b.b_2.d).b_4 * GameConfig.WORLD_WIDTH;
    }

    public static void drawActor(d_2 batch, b_2 actor, y region, float ox, float oy, float width, float height) {
        // Invisible actors touch neither the batch nor alphaStack.
        if (!actor.isVisible()) return;

        b.b.a.p.a_2 color = actor.getColor();
        float scaleX = actor.getScaleX();
        float scaleY = actor.getScaleY();
        float rot = actor.getRotation();

        // Save the batch value so popAlpha can restore it after drawing with the actor's alpha.
        alphaStack.push(batch.f());
        batch.p().d = color.d;
        // Untransformed actors use the shorter call and skip origin, scale and rotation.
        if (scaleX == 1 && scaleY == 1 && rot == 0) {
            batch.a(region, actor.getX() + ox, actor.getY() + oy, width, height);
        } else {
            // The origin is made relative to the offset so scaling and rotation stay around the
            // actor's own origin.
            batch.a(region, actor.getX() + ox, actor.getY() + oy, actor.getOriginX() - ox, actor.getOriginY() - oy, width, height, scaleX, scaleY, rot);
        }

        popAlpha(batch);
    }

    /*
     * Same as drawActorTransformed with one extra scale for both axes
     */
    public static void drawActorScaled(d_2 batch, b_2 actor, y region, float ox, float oy, float width, float height, float drawScale, float angle) {
        drawActorTransformed(batch, actor, region, ox, oy, width, height, drawScale, drawScale, angle);
    }

    public static void drawActorTransformed(d_2 batch, b_2 actor, y region, float ox, float oy, float width, float height, float drawScaleX, float drawScaleY, float angle) {
        if (!actor.isVisible()) return;

        b.b.a.p.a_2 color = actor.getColor();

        alphaStack.push(batch.f());
        batch.p().d = color.d;
        // The actor's transform is combined with the extra one: scales multiply and angles add.
        batch.a(region, actor.getX() + ox, actor.getY() + oy, actor.getOriginX() - ox, actor.getOriginY() - oy, width, height, actor.getScaleX() * drawScaleX, actor.getScaleY() * drawScaleY, actor.getRotation() + angle);

        popAlpha(batch);
    }

    /**
     * x and y are the center of the drawn area, not its corner; rotation is around that center.
     */
    public static void drawRegion(d_2 batch, y region, float x, float y, float width, float height, float rot) {
        if (rot == 0) {
            batch.a(region, x - width / 2, y - height / 2, width, height);
        } else {
            batch.a(region, x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, rot);
        }
    }

    public static void drawRegionScaled(d_2 batch, y region,
                              float x, float y, float draw_scale, float rot) {
        // Sizes are truncated toward zero; 37 * 0.5 = 18.5 becomes 18.
        int width = (int) (region.f * draw_scale);
        int height = (int) (region.g * draw_scale);

        drawRegion(batch, region, x, y, width, height, rot);
    }

    public static void drawRegionSized(d_2 batch, y region,
                                       float x, float y, float rot) {
        // Absolute values keep the size positive even when the region fields are negative.
        int width = Math.abs(region.f);
        int height = Math.abs(region.g);

        drawRegion(batch, region, x, y, width, height, rot);
    }

    public static void popAlpha(d_2 batch) {
        // LinkedList.pop throws NoSuchElementException if there is no matching push.
        batch.a(alphaStack.pop().floatValue());
    }
}
