/*
 * A poolable widget that displays one RewardCard. show() borrows the card's skeleton and animation
 * state and wraps them in a SkeletonActor. After that, the play methods drive track 0 of that
 * shared state, and particle bursts are added as children. show() must run before setScale, reset
 * or any play call, because those use the skeleton and animState it assigns.
 */
package game.dailybonus;

import app.runtime.GameRuntime;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.utils.SkeletonActor;
import app.ads.GameApp;
import app.boosters.BlurPathSpawner;
import app.boosters.BlurPathSpawner.Rect;
import app.boosters.ParticleGroup;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class DailyBonusPanel extends Group implements Pool.Poolable {

    public boolean initialized;
    public RewardCard card;
    public Skeleton skeleton;
    public SkeletonActor cardView;
    public AnimationState animState;
    public boolean locked;

    public DailyBonusPanel() {
        // With transform off, the group's scale is not applied when its children are drawn, so
        // both setScale overrides also scale the skeleton directly.
        setTransform(false);
        cardView = new SkeletonActor();
    }

    public void show(RewardCard source) {
        // Clearing removes the previous card view and any leftover particle groups before the new
        // card is attached.
        clear();
        card = source;
        // Size, origin and card view position are set only on the first show of this instance.
        if (!initialized) {
            initialized = true;
            setSize(98.070175f, 119.69591f);
            setOrigin(1); // Align.center
            cardView.setPosition(getWidth() / 2.0f, getHeight() / 2.0f);
        }

        skeleton = source.skeleton;
        animState = source.animController;

        // move every track to the empty animation while the event queue is held back
        animState.setEmptyAnimations(0);

        cardView.setRenderer(GameApp.instance.cameraFactory);
        cardView.setSkeleton(skeleton);
        cardView.setAnimationState(animState);
        setScale(1.0f);
        addActor(cardView);
    }

    @Override
    public void reset() {
        // When the pool reclaims the panel, this empties its children, restores unit scale on the
        // current skeleton and detaches the panel from its parent.
        clear();
        setScale(1.0f);
        remove();
    }

    @Override
    public void setScale(float scale) {
        skeleton.setScaleX(scale);
        skeleton.setScaleY(scale);
        super.setScale(scale);
    }

    public void addIdleEffect() {
        // A pooled group may still hold earlier particles, so it is reset before 100 of them are
        // spawned along the rectangle path.
        ParticleGroup particles = Pools.obtain(ParticleGroup.class);
        particles.reset();
        particles.relativeToParent = true;
        Rect rect = new Rect(5.0f, 5.0f, 99.69591f, 78.070175f, 5.0f);
        BlurPathSpawner.spawn(particles, rect, 100, 10.0f);
        addActor(particles);
    }

    public void playIdleQuestion() {
        animState.setAnimation(0, "idle_question", false);
    }

    public void unlock() {
        locked = false;
    }

    public void playRotate() {
        animState.setEmptyAnimation(0, 0.0f);
        animState.setAnimation(0, "rotate", false);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        skeleton.setScaleX(scaleX);
        skeleton.setScaleY(scaleY);
        super.setScale(scaleX, scaleY);
    }

    public void playAnimation(String name, boolean sparkle) {
        // Track 0 is cleared first and the named animation then plays once; with sparkle set, the
        // same particle burst as addIdleEffect is added 0.33 s later.
        animState.setEmptyAnimation(0, 0.0f);
        animState.setAnimation(0, name, false);
        if (sparkle) {
            addAction(GameRuntime.delay(0.33f, GameRuntime.run(() -> {
                ParticleGroup particles = Pools.obtain(ParticleGroup.class);
                particles.reset();
                particles.relativeToParent = true;
                Rect rect = new Rect(5.0f, 5.0f, 99.69591f, 78.070175f, 5.0f);
                BlurPathSpawner.spawn(particles, rect, 100, 10.0f);
                addActor(particles);
            })));
        }
    }
}
