/*
 * Static helpers that draw texture regions for actors or around a centre point, and convert screen
 * aspect into world units. The actor helpers save the batch colour on alphaStack, set the batch
 * alpha to the actor's alpha while keeping its red, green and blue, draw, and then pop to restore.
 */
package app.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ads.GameConfig;

import java.util.LinkedList;

public class DrawUtils {

    /**
     * Holds packed batch colours. Each push in this class is followed by a pop in the same method,
     * so the stack is empty between calls.
     */
    public static final LinkedList<Float> alphaStack = new LinkedList<>();

    public static float getUnitWidth() {
        // Returns the world width visible at the full world height for the screen's aspect.
        // Example: a 1080×1920 screen gives 0.5625 times WORLD_HEIGHT.
        return (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight() * GameConfig.WORLD_HEIGHT;
    }

    public static float getUnitHeight() {
        return (float) Gdx.graphics.getHeight() / Gdx.graphics.getWidth() * GameConfig.WORLD_WIDTH;
    }

    public static void drawActor(Batch batch, Actor actor, TextureRegion region, float ox, float oy, float width, float height) {
        if (!actor.isVisible()) return;

        Color color = actor.getColor();
        float scaleX = actor.getScaleX();
        float scaleY = actor.getScaleY();
        float rot = actor.getRotation();

        alphaStack.push(batch.getPackedColor());
        // The actor's alpha replaces the batch alpha rather than multiplying it, so any parent
        // alpha is not applied.
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, color.a);
        // An untransformed actor takes the cheaper draw call, which needs no origin, scale or
        // rotation.
        if (scaleX == 1 && scaleY == 1 && rot == 0) {
            batch.draw(region, actor.getX() + ox, actor.getY() + oy, width, height);
        } else {
            // The origin is shifted by the offset because batch origins are measured from the
            // drawn quad's corner, which sits at the actor position plus ox, oy.
            batch.draw(region, actor.getX() + ox, actor.getY() + oy, actor.getOriginX() - ox, actor.getOriginY() - oy, width, height, scaleX, scaleY, rot);
        }

        popAlpha(batch);
    }

    /*
     * Same as drawActorTransformed with one extra scale for both axes
     */
    public static void drawActorScaled(Batch batch, Actor actor, TextureRegion region, float ox, float oy, float width, float height, float drawScale, float angle) {
        drawActorTransformed(batch, actor, region, ox, oy, width, height, drawScale, drawScale, angle);
    }

    public static void drawActorTransformed(Batch batch, Actor actor, TextureRegion region, float ox, float oy, float width, float height, float drawScaleX, float drawScaleY, float angle) {
        if (!actor.isVisible()) return;

        Color color = actor.getColor();

        alphaStack.push(batch.getPackedColor());
        batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, color.a);
        // The extra scales multiply the actor's own scale, and the extra angle is added to its
        // rotation.
        batch.draw(region, actor.getX() + ox, actor.getY() + oy, actor.getOriginX() - ox, actor.getOriginY() - oy, width, height, actor.getScaleX() * drawScaleX, actor.getScaleY() * drawScaleY, actor.getRotation() + angle);

        popAlpha(batch);
    }

    /**
     * Here x and y are the region's centre, and rotation turns the region about that centre.
     */
    public static void drawRegion(Batch batch, TextureRegion region, float x, float y, float width, float height, float rot) {
        if (rot == 0) {
            batch.draw(region, x - width / 2, y - height / 2, width, height);
        } else {
            batch.draw(region, x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, rot);
        }
    }

    public static void drawRegionScaled(Batch batch, TextureRegion region,
                              float x, float y, float draw_scale, float rot) {
        // The scaled size is truncated to whole units; for example, 33 × 0.5 = 16.5 becomes 16.
        int width = (int) (region.getRegionWidth() * draw_scale);
        int height = (int) (region.getRegionHeight() * draw_scale);

        drawRegion(batch, region, x, y, width, height, rot);
    }

    public static void drawRegionSized(Batch batch, TextureRegion region,
                                       float x, float y, float rot) {
        int width = Math.abs(region.getRegionWidth());
        int height = Math.abs(region.getRegionHeight());

        drawRegion(batch, region, x, y, width, height, rot);
    }

    public static void popAlpha(Batch batch) {
        // Restores the whole packed colour, not only the alpha. It throws if the stack is empty.
        batch.setPackedColor(alphaStack.pop().floatValue());
    }

    public static void popColor(Batch batch) {
        popAlpha(batch);
    }
}
