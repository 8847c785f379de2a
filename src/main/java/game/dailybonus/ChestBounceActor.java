/*
 * Bounces a 480x800 chest group by lifting its content and squashing a glow skeleton, then draws
 * all children through the app's polygon batch. act() animates only while elapsed is below
 * bounceDuration. Because elapsed starts at that value and idle frames keep it there, a bounce
 * restarts only when something sets elapsed lower. pulse() plays a sound that gets louder with
 * each call.
 */
package game.dailybonus;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.utils.SkeletonActor;
import app.ads.GameApp;
import game.effects.EffectGroup;
import app.game.assets.SoundManager;

public class ChestBounceActor extends Group {
    public static float bounceDuration = 0.3f;
    public static float bounceHeight = 40.0f;
    public static float pulseStep = 0.07f;
    public static float pulseLimit = 90.0f;

    public static ChestBounceActor instance;

    public float elapsed;
    /** The opening time the chest screen sets; it copies it into elapsed. */
    public float openElapsed;
    public float pulseCount;
    public float offsetY;
    public Group content;
    public SkeletonActor rays;
    public SkeletonActor glow;
    public EffectGroup effectLayer;
    public Skeleton skeleton;
    public AnimationState animState;

    public ChestBounceActor() {
        elapsed = bounceDuration;
        setSize(480, 800);
        content = new Group();
        rays = new SkeletonActor();
        glow = new SkeletonActor();
        effectLayer = new EffectGroup();
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        if (elapsed < bounceDuration) {
            // Phase runs from 0 to π over the bounce, so the sine lifts the content and brings it
            // back down. At elapsed 0.15 the offset peaks at 40, which gives the glow a scale x of
            // 1 - 40/280 ≈ 0.857 and a scale y of 1.1.
            double phase = (elapsed / bounceDuration) * Math.PI;
            offsetY = (float)Math.sin(phase) * bounceHeight;
            content.setY(offsetY);
            Skeleton skeleton = glow.getSkeleton();
            skeleton.setScaleX(1.0f - offsetY / (7.0f * bounceHeight));
            skeleton.setScaleY(offsetY / (10.0f * bounceHeight) + 1.0f);
        } else {
            // Clamping before dt is added leaves elapsed just past the duration, so later frames
            // stay in this rest branch.
            elapsed = bounceDuration;
            offsetY = 0.0f;
            content.setY(0.0f);
            Skeleton skeleton = glow.getSkeleton();
            skeleton.setScaleX(1.0f);
            skeleton.setScaleY(1.0f);
        }
        elapsed += dt;
    }

    // children are drawn with the app's own batch, using the projection of the incoming one
    @Override
    public void draw(Batch batch, float alpha) {
        // The incoming batch is ended before the polygon batch begins and restarted afterwards, so
        // the parent can keep drawing with it.
        batch.end();
        PolygonSpriteBatch shader = GameApp.instance.polygonBatch;
        shader.setProjectionMatrix(batch.getProjectionMatrix());
        applyTransform(shader, computeTransform());
        shader.begin();
        drawChildren(shader, alpha);
        resetTransform(shader);
        shader.end();
        batch.begin();
    }

    public void pulse() {
        // Volume is pulseCount plus one, so the first call plays at 1.0 and each later call plays
        // 0.07 louder.
        SoundManager.playSoundWithVolume(93, pulseCount + 1.0f);
        pulseCount += pulseStep;
    }
}
