/*
 * Spawns the visual effects for special gems and boosters on the game screen and builds the
 * animations that carry collected gems to their goal slots. Cell coordinates become pixel centres
 * and go to the line and directional blast spawners, which take effect groups from pools and add
 * them to the screen's effect layer 0. Booster state changes move a gem from type 18 to 19 and on
 * toward removal, with type 20 needing a second activation. Collect paths find the goal slot in
 * the upper panel by the gem's colour index and chain scene2d actions that retain the gem, notify
 * the goal listener and release it at the end.
 */
package app.game.effects.items;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.board.render.Board;
import app.board.render.PropAtlas;
import app.boosters.BoosterUtils;
import app.boosters.Particle;
import app.boosters.ParticleGroup;
import app.effect.burst.BurstGroup;
import app.effect.burst.FloodSpread;
import app.game.assets.SoundManager;
import app.game.effect.sprite.FadingSprite;
import app.game.effects.burst.AutoRemoveGroup;
import app.game.effects.burst.BurstEffect;
import app.game.hud.GoalItemView;
import app.game.hud.GoalPanel;
import app.game.hud.ScaledImage2;
import app.game.hud.UpperPanel;
import app.game.panel.BoardLayout;
import app.match.core.game.board.progress.GameProgress;
import app.game.trail.TrailGroup;
import app.globals.GlobalPools;
import app.match.gem.board.Gem;
import app.match.gem.board.GemEffect;
import app.match.goals.GoalListenerRegistry;
import app.platform.Viewport;
import app.render.effect.ReverseEffect;
import app.ui.WidgetContainer;
import app.ui.effects2.ClippedGroup;
import app.util.MathUtil;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.badlogic.gdx.utils.Pools;
import game.board2.GameMode;
import game.board2.ObjectiveType;
import game.fx.TimedEffect;
import game.level.registry.LevelRegistry;

import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.HashSet;
import java.util.List;

/**
 * Holds only static state and helpers, so every caller shares the same texture fields, pools and
 * initialized flag; the nested classes are pooled actors and a custom action used by these
 * helpers.
 */
public class SpecialEffects {
    // shared effect resources
    public static Vector2[] tempVectors;
    /**
     * Texture of the image inside each PooledFlash, read when a PooledFlash is constructed, so it
     * must be set before the first one is obtained from its pool.
     */
    public static TextureRegion particleRegion;
    /**
     * Guards releasePools, which clears the pools and nulls the shared fields only while this is
     * true, then sets it back to false.
     */
    public static boolean initialized;
    public static Interpolation colorA;
    public static Interpolation colorB;
    /**
     * Texture used for the 30-image ring and the 5-image outer ring in playRainbowBurst.
     */
    public static TextureRegion glowRegion;
    /**
     * Texture used for the five spark images in playRainbowBurst.
     */
    public static TextureRegion sparkRegion;
    public static TextureRegion ringRegion;
    public static TextureRegion flashRegion;
    public static Animation highlightTexture;
    public static TextureRegion trailRegion;
    public static TextureRegion burstRegion;
    public static Animation<TextureRegion> callback;
    public static TextureRegion sparkleRegion;
    public static TextureRegion shineRegion;
    public static TextureRegion starRegion;


    /**
     * Fires blasts in all four directions from a cell; Board.centerX and centerY turn the column
     * and row into the pixel centre.
     */
    public static void explodeAt(int column, int row, int style) {
        explodeDirections(column, row, true, true, true, true, style);
    }


    /**
     * A true direction gives a horizontal pair of waves and false a vertical pair; see
     * spawnLineBlast.
     */
    public static void explodeLine(int column, int row, boolean direction, int style) {
        spawnLineBlast(Board.centerX(column), Board.centerY(row), direction, style);
    }

    public static void explodeDirections(int column, int row, boolean right, boolean left, boolean up, boolean down, int style) {
        spawnDirectionalBlasts(Board.centerX(column), Board.centerY(row), right, left, up, down, style);
    }


    /**
     * A gem of type 2 gets a horizontal line blast and any other type a vertical one, with its
     * colour index as the style. The flood that spreads from the gem through the given set gets
     * fixed speed, range and turn values, then sound 53 plays.
     */
    public static void blastCell(Gem gem, HashSet<Gem> hashSet) {
        spawnLineBlast(gem.getCenterX(), gem.getCenterY(), gem.type == 2, gem.colorIndex);
        FloodSpread flood = FloodSpread.spreadFrom(gem, hashSet);
        flood.speed = 0.45f;
        flood.range = 850.0f;
        flood.turns = 500.0f;
        SoundManager.playSound(53);
    }

    /**
     * Same flood setup as blastCell, but the blast goes out in all four directions and sound 54
     * plays instead.
     */
    public static void blastCellWithSound(Gem gem, HashSet<Gem> hashSet) {
        spawnDirectionalBlasts(gem.getCenterX(), gem.getCenterY(), true, true, true, true, gem.colorIndex);
        FloodSpread flood = FloodSpread.spreadFrom(gem, hashSet);
        flood.speed = 0.45f;
        flood.range = 850.0f;
        flood.turns = 500.0f;
        SoundManager.playSound(54);
    }


    /**
     * True only when progress is not dirty, the level objective is Multiple_Collect and the gem is
     * of type 0. A candidate-type gem is then checked against the per-type count and any other gem
     * against the per-colour count. Each count is null-checked before the comparison with zero, so
     * a missing entry returns false instead of failing on unboxing.
     */
    public static boolean hasCollectTarget(Gem gem) {
        if (!GameProgress.dirty && LevelRegistry.INSTANCE.objective.getObjective() == ObjectiveType.Multiple_Collect && gem.type == 0) {
            if (BoosterUtils.isCandidateType(gem) && GameProgress.typeCounts.get(gem.type) != null && GameProgress.typeCounts.get(gem.type) > 0) {
                return true;
            }
            if (!BoosterUtils.isCandidateType(gem) && GameProgress.colorCounts.get(gem.colorIndex) != null && GameProgress.colorCounts.get(gem.colorIndex) > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds a pooled pendulum action aimed at the gem's goal slot. Its amplitude, which is also
     * its duration, is the largest value over the list of min(0.6, max(0.5d + 0.2, 0.8d)), where d
     * is each actor's distance divided by MAX_DISTANCE. For example, d = 0.5 gives max(0.45, 0.4)
     * = 0.45, and d = 1 gives 0.8, capped to 0.6. An empty list leaves the amplitude at 0.
     */
    public static PendulumActor createChainHighlight(List list, Gem gem) {
        Actor cellActor = findCellActor(gem);
        PendulumActor pendulumActor = Actions.action(PendulumActor.class);
        pendulumActor.setTarget(cellActor);
        pendulumActor.setInterpolation(Interpolation.smoother);

        float f = 0.0f;
        for (int index = 0; index < list.size(); index++) {
            float dist = PendulumActor.distanceFrom((Actor) list.get(index)) / GameConfig.MAX_DISTANCE;
            f = Math.max(f, Math.min(0.6f, Math.max(0.5f * dist + 0.2f, dist * 0.8f)));
        }

        pendulumActor.amplitude = f;
        pendulumActor.setDuration(pendulumActor.amplitude);
        return pendulumActor;
    }


    /**
     * Single-gem form of createChainHighlight using the same formula. Here d = 0 still gives 0.2
     * because of the 0.5d + 0.2 term, and the outer max keeps the result from dropping below 0.
     */
    public static PendulumActor createHighlight(Gem gem) {
        Actor cellActor = findCellActor(gem);
        PendulumActor pendulumActor = Actions.action(PendulumActor.class);
        pendulumActor.setTarget(cellActor);
        pendulumActor.setInterpolation(Interpolation.smoother);

        float dist = PendulumActor.distanceFrom(gem) / GameConfig.MAX_DISTANCE;
        pendulumActor.amplitude = Math.max(0.0f, Math.min(0.6f, Math.max(0.5f * dist + 0.2f, dist * 0.8f)));
        pendulumActor.setDuration(pendulumActor.amplitude);
        return pendulumActor;
    }


    /**
     * Calls the cell's accept with null only when the gem has a cell, so a gem without one is left
     * alone instead of throwing.
     */
    public static void runCallback(Gem gem) {
        boolean hasCell = gem.cell != null;
        Runnable runnable = () -> gem.cell.accept((Gem) null);
        if (hasCell) {
            runnable.run();
        }
    }


    public static void markCell(Gem gem) {
        GoalListenerRegistry.getListener().onMarked(gem, false);
    }

    public static void showCollectStart(Gem gem) {
        runCallback(gem);
    }

    public static void showCollectEnd(Gem gem) {
        markCell(gem);
    }


    /**
     * Only acts on type 19: starts the fall animation with 20 and marks the gem as removing, which
     * is set only once.
     */
    public static void advanceToCharge(Gem gem) {
        if (gem.type == 19) {
            gem.animateFall(20);
            if (!gem.isRemoving()) {
                gem.setRemoving(true);
            }
        }
    }


    /**
     * Only acts on type 20, and its behavior must be a ReverseEffect and its holder a GemEffect,
     * or the casts throw. The first call starts the reverse effect, arms the holder and shifts the
     * gem 7 left and 3 up. A later call, once reversed is set, falls and removes the gem the way
     * advanceToCharge does.
     */
    public static void activateCharge(Gem gem) {
        if (gem.type == 20) {
            ReverseEffect reverseEffect = (ReverseEffect) gem.behavior;
            if (reverseEffect.reversed) {
                gem.animateFall(20);
                if (!gem.isRemoving()) {
                    gem.setRemoving(true);
                }
            } else {
                reverseEffect.start(true);
                ((GemEffect) gem.holder).armed = true;
                gem.offsetX -= 7.0f;
                gem.offsetY += 3.0f;
            }
        }
    }


    /**
     * The gem is marked as removing and retained while the effect refers to it. The group sits at
     * the gem's centre on effect layer 0, and the images live in an AutoRemoveGroup inside it, all
     * created at the group's origin or at half their outward offset.
     */
    public static void playRainbowBurst(Gem gem) {
        BurstEffect glowEffect = new BurstEffect();
        glowEffect.piece = gem;
        glowEffect.offsetX = gem.getCenterX();
        glowEffect.offsetY = gem.getCenterY();

        glowEffect.piece.setRemoving(true);
        glowEffect.piece.retain();

        glowEffect.group.setPosition(glowEffect.offsetX, glowEffect.offsetY);
        GamePlayScreen.instance.addEffect(glowEffect.group, 0);

        AutoRemoveGroup autoGroup = new AutoRemoveGroup(glowEffect);
        autoGroup.setTransform(false);
        glowEffect.group.addActor(autoGroup);

        // One scratch vector is reset to (1, 0) and rotated before each use, so earlier iterations
        // do not leak into later angles.
        Vector2 tempVec = new Vector2(1.0f, 0.0f);


        // Inner ring of 30 images spaced 12 degrees apart, at a radius of half EFFECT_SIZE plus 0
        // to 20. Each fades to the alpha held in delay (0.7 to 1.0), scales to 0.8 to 1.0 and
        // moves out over 0.15 s.
        for (int index = 0; index < 30; index++) {
            float degrees = index / 30.0f * 360.0f;

            float distance = GameConfig.EFFECT_SIZE / 2.0f + MathUtils.random(20);
            float randomScale = MathUtils.random(0.2f) + 0.8f;
            float delay = MathUtils.random(0.3f) + 0.7f;


            tempVec.x = 1.0f;
            tempVec.y = 0.0f;
            tempVec.setAngleDeg(degrees);
            tempVec.scl(distance);

            Image image = new Image(glowRegion);
            image.setLayoutEnabled(false);
            image.layout();
            image.setOrigin(1);


            image.setPosition(0.0f, 0.0f, 1);

            autoGroup.addActor(image);
            image.setScale(0.0f);
            image.setColor(1.0f, 1.0f, 1.0f, 0.0f);

            Action fadeDelay = Actions.alpha(delay, 0.05f);
            Action scaleIn = Actions.scaleTo(randomScale, randomScale, 0.05f);
            Action moveOut = Actions.moveToAligned(tempVec.x, tempVec.y, 1, 0.15f, Interpolation.linear);
            com.badlogic.gdx.scenes.scene2d.actions.ParallelAction burstIn = Actions.parallel(fadeDelay, scaleIn, moveOut);

            // Drift target is half the outward offset plus a jitter of up to a quarter of
            // EFFECT_SIZE either way, reached while shrinking to zero in up to 0.5 s, before
            // removal.
            float startX = tempVec.x / 2.0f;
            float jitterX = GameConfig.EFFECT_SIZE / 2.0f * (float) Math.random() + (startX - GameConfig.EFFECT_SIZE / 4.0f);
            float startY = tempVec.y / 2.0f;
            Action moveBack = Actions.parallel(
                Actions.moveToAligned(jitterX, GameConfig.EFFECT_SIZE / 2.0f * (float) Math.random() + (startY - GameConfig.EFFECT_SIZE / 4.0f),
                    1, MathUtils.random() * 0.5f, Interpolation.linear),
                Actions.scaleTo(0.0f, 0.0f, MathUtils.random() * 0.5f)
            );
            image.addAction(Actions.sequence(burstIn, moveBack, Actions.removeActor()));
        }

        // Five sparks spaced 72 degrees apart with up to 15 degrees of jitter, pushed out to a
        // radius of 35 to 40. They come back to within a quarter of EFFECT_SIZE of the centre at
        // full scale, then fade out over 0.1 s after a 0.4 s wait.
        for (int index = 0; index < 5; index++) {
            float degrees = index / 5.0f * 360.0f + MathUtils.random(-15, 15);
            float randomScale = MathUtils.random(0.2f) + 0.8f;
            float distance = MathUtils.random(5) + 35;
            float delay = MathUtils.random(0.5f) + 0.5f;


            tempVec.x = 1.0f;
            tempVec.y = 0.0f;
            tempVec.setAngleDeg(degrees);
            tempVec.scl(distance);

            Image image = new Image(sparkRegion);
            image.setLayoutEnabled(false);
            image.layout();
            image.setOrigin(1);

            image.setPosition(0.0f, 0.0f, 1);


            autoGroup.addActor(image);
            image.setScale(0.0f);
            image.setColor(1.0f, 1.0f, 1.0f, 0.0f);

            Action fadeDelay = Actions.alpha(delay, 0.05f);
            Action scaleIn = Actions.scaleTo(randomScale, randomScale, 0.05f);
            Action moveOut = Actions.moveToAligned(tempVec.x, tempVec.y, 1, 0.15f, Interpolation.linear);
            com.badlogic.gdx.scenes.scene2d.actions.ParallelAction burstIn = Actions.parallel(fadeDelay, scaleIn, moveOut);

            float offsetX = GameConfig.EFFECT_SIZE;
            float jitterX = offsetX / 2.0f * (float) Math.random() + -offsetX / 4.0f;
            float offsetY = GameConfig.EFFECT_SIZE;

            Action moveToCenter = Actions.parallel(
                Actions.moveToAligned(jitterX, offsetY / 2.0f * (float) Math.random() + -offsetY / 4.0f, 1, MathUtils.random() * 0.5f, Interpolation.linear),
                Actions.scaleTo(1.0f, 1.0f, MathUtils.random() * 0.5f)
            );

            Action fadeOut = Actions.delay(0.4f, Actions.fadeOut(0.1f));
            image.addAction(Actions.sequence(burstIn, moveToCenter, fadeOut, Actions.removeActor()));
        }


        // Outer ring of five glow images, each angle moved between -30 and +30 degrees, at a
        // radius between EFFECT_SIZE and twice that. Each starts at half its offset and then moves
        // out to the full offset.
        for (int index = 0; index < 5; index++) {
            float degrees = index / 5.0f * 360.0f;
            degrees = degrees - 30.0f + MathUtils.random(60);
            float randomScale = MathUtils.random(0.5f) + 0.5f;

            float size = GameConfig.EFFECT_SIZE;
            float distance = MathUtils.random(size) + size;
            float delay = MathUtils.random(0.3f) + 0.5f;


            tempVec.x = 1.0f;
            tempVec.y = 0.0f;
            tempVec.setAngleDeg(degrees);
            tempVec.scl(distance);

            Image image = new Image(glowRegion);
            image.setLayoutEnabled(false);
            image.layout();

            tempVec.x = 1.0f;
            tempVec.y = 0.0f;
            tempVec.setAngleDeg(degrees);
            tempVec.scl(distance);

            image.setOrigin(1);


            image.setPosition(tempVec.x / 2.0f, tempVec.y / 2.0f, 1);

            autoGroup.addActor(image);
            image.setScale(0.0f);
            image.setColor(1.0f, 1.0f, 1.0f, 0.0f);

            Action fadeDelay = Actions.alpha(delay, 0.05f);
            Action scaleIn = Actions.scaleTo(randomScale, randomScale, 0.05f);
            Action moveOut = Actions.moveToAligned(tempVec.x, tempVec.y, 1, 0.15f, Interpolation.linear);
            com.badlogic.gdx.scenes.scene2d.actions.ParallelAction burstIn = Actions.parallel(fadeDelay, scaleIn, moveOut);

            float startX = tempVec.x / 2.0f;
            float jitterX = GameConfig.EFFECT_SIZE / 2.0f * (float) Math.random() + (startX - GameConfig.EFFECT_SIZE / 4.0f);
            float startY = tempVec.y / 2.0f;
            Action moveBack = Actions.parallel(
                Actions.moveToAligned(jitterX, GameConfig.EFFECT_SIZE / 2.0f * (float) Math.random() + (startY - GameConfig.EFFECT_SIZE / 4.0f),
                    1, MathUtils.random() * 0.5f, Interpolation.linear),
                Actions.scaleTo(0.0f, 0.0f, MathUtils.random() * 0.5f)
            );
            image.addAction(Actions.sequence(burstIn, moveBack, Actions.removeActor()));
        }

        // Only acts when the board is already running below normal speed; the board's own
        // setTimeScale decides what the arguments mean.
        if (gem.getBoard().timeScale < 1.0f) {
            gem.getBoard().setTimeScale(0.1f, true, 1.0f);
        }

        TrailGroup trailGroup = new TrailGroup<>();

        // This image is given its scale-up and fade actions here but no parent; it is passed to
        // playBurst together with the trail group.
        Image main_image = new Image(GameApp.getAtlasRegion(GameAssets.inGameEffects, "glowing_circle"));
        main_image.setLayoutEnabled(false);
        main_image.setOrigin(1);
        main_image.setScale(0.0f);
        main_image.setPosition(0.0f, 0.0f, 1);
        main_image.layout();

        // Scales to 1.4 over 0.2 s while a 0.1 s fade to alpha 0 starts after 0.1 s, so both end
        // at the same moment before the image is removed.
        com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction scaleUp = Actions.scaleTo(1.4f, 1.4f, 0.2f, Interpolation.pow3In);
        Interpolation fadeInterpolation = Interpolation.pow3In;
        com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeOut = Actions.action(com.badlogic.gdx.scenes.scene2d.actions.AlphaAction.class);
        fadeOut.setAlpha(0.0f);
        fadeOut.setDuration(0.1f);
        fadeOut.setInterpolation(fadeInterpolation);
        main_image.addAction(Actions.sequence(Actions.parallel(scaleUp, Actions.delay(0.1f, fadeOut)), Actions.removeActor()));


        // resetGlow runs at 0.4 s and playBurst at 0.55 s, both timed by the group's own actions.
        glowEffect.group.addAction(Actions.delay(0.4f, Actions.run(glowEffect::resetGlow)));
        glowEffect.group.addAction(Actions.delay(0.55f, Actions.run(() -> glowEffect.playBurst(main_image, trailGroup))));
    }

    // Scales the actor up toward the overshoot factor, then settles it back to 1 after the threshold
    public static class ScaleBounceAction extends com.badlogic.gdx.scenes.scene2d.actions.MoveToAction {
        public float startScale;
        public float overshoot = 1.3f;
        public float threshold = 0.99f;

        /**
         * Past the threshold, stagger goes from 0 to 1 and blends from overshoot times threshold
         * down to 1. With 1.3 and 0.99, a percent of 0.995 gives stagger 0.5 and a scale of 1.287
         * × 0.5 + 0.5 = 1.1435, and 1.0 gives exactly 1. Below the threshold, MathUtil.lerp gets
         * percent, the start scale and 1.3 times percent.
         */
        @Override
        public void update(float percent) {
            super.update(percent);
            float limit = threshold;
            float newScale;
            if (percent > limit) {
                float stagger = (percent - limit) * (1.0f / (1.0f - limit));
                newScale = overshoot * limit * (1.0f - stagger) + 1.0f * stagger;
            } else {
                float peak = overshoot * percent;
                newScale = MathUtil.lerp(1.0f, percent, startScale, peak);
            }
            target.setScale(newScale);
        }

        /**
         * Runs before the first update: the start scale is reset to 1 and the origin is set to the
         * centre (align value 1), so scaling grows about the middle.
         */
        @Override
        public void begin() {
            super.begin();
            startScale = 1.0f;
            target.setOrigin(1);
        }
    }


    /**
     * Plays sound 81 and returns the group to its pool; reset then removes it from its parent. The
     * goal listener then gets event 16 with no gem.
     */
    public static void releaseGlow(PooledGlow pooledGlow) {
        SoundManager.playSound(81);
        Pools.free(pooledGlow);
        GoalListenerRegistry.getListener().onEvent(null, 16, 0, false);
    }

    /**
     * Walks from the screen's UI root to the upper panel, then to its targets GoalPanel, and
     * returns the goal item at the gem's colour index. The parameter is a Gem despite its name,
     * and the casts throw if the panel layout differs.
     */
    public static Actor findCellActor(Gem color) {
        GoalPanel gemsPanel = (GoalPanel) ((WidgetContainer) GamePlayScreen.instance.uiRoot.getChild(BoardLayout.UPPER_PANEL_KEY)).getChild(UpperPanel.TARGETS_KEY);
        int color_index = color.colorIndex;
        return gemsPanel.gemItems.get(color_index);
    }

    /**
     * A pooled 480×800 clipping group, drawn without its own transform, that holds one image
     * scaled by 1.1 divided by the viewport scale.
     */
    public static class PooledGlow extends ClippedGroup implements Poolable {
        public Group glow;

        public PooledGlow() {
            setTransform(false);
            setPosition(0.0f, 0.0f);
            setSize(480, 800);
            glow = new ScaledImage2(PropAtlas.collectedRegion, 1.1f / Viewport.getScale());
            glow.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            glow.setOrigin(1);
            addActor(glow);
        }

        /**
         * Detaches the group and restores the image to opaque white with a centred origin, so a
         * reused instance starts like a new one.
         */
        @Override
        public void reset() {
            remove();
            glow.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            glow.setOrigin(1);
        }
    }

    /**
     * A pooled 480×800 clipping group holding a fully transparent image at half the region's
     * native size; that native size is stored so reset can restore it.
     */
    public static class PooledFlash extends ClippedGroup implements Poolable {
        public Image flash;
        public float baseWidth;
        public float baseHeight;

        public PooledFlash() {
            setTransform(false);
            setPosition(0.0f, 0.0f);
            setSize(480, 800);
            flash = new Image(SpecialEffects.particleRegion);
            baseWidth = flash.getWidth();
            baseHeight = flash.getHeight();
            flash.setSize(baseWidth / 2.0f, baseHeight / 2.0f);
            flash.setOrigin(1);
            flash.setScale(1.0f);
            flash.setColor(1.0f, 1.0f, 1.0f, 0.0f);
            addActor(flash);
        }

        /**
         * Detaches the group and puts the image back to half size, scale 1, centred origin and
         * alpha 0.
         */
        @Override
        public void reset() {
            remove();
            flash.setSize(baseWidth / 2.0f, baseHeight / 2.0f);
            flash.setOrigin(1);
            flash.setScale(1.0f);
            flash.setColor(1.0f, 1.0f, 1.0f, 0.0f);
        }
    }


    /**
     * A pooled fading sprite marks the blast centre, and its elapsed time is reset because pooled
     * instances keep old values. Each enabled flag adds one pooled BurstGroup to layer 0 before
     * spawning it with the direction vector written here, so disabled flags spawn nothing.
     */
    public static void spawnDirectionalBlasts(float x, float y, boolean right, boolean left, boolean up, boolean down, int style) {

        FadingSprite fadeSprite = Pools.obtain(FadingSprite.class);
        fadeSprite.setX(x);
        fadeSprite.setY(y);
        fadeSprite.elapsed = 0.0f;
        GamePlayScreen.instance.addEffect(fadeSprite, 0);

        if (right) {
            BurstGroup leftWave = Pools.obtain(BurstGroup.class);
            GamePlayScreen.instance.addEffect(leftWave, 0);
            leftWave.spawn(x, y, new Vector2(-1.0f, 0.0f), style);
        }
        if (left) {
            BurstGroup rightWave = Pools.obtain(BurstGroup.class);
            GamePlayScreen.instance.addEffect(rightWave, 0);
            rightWave.spawn(x, y, new Vector2(1.0f, 0.0f), style);
            rightWave.stop();
        }
        if (up) {
            BurstGroup downWave = Pools.obtain(BurstGroup.class);
            GamePlayScreen.instance.addEffect(downWave, 0);
            downWave.spawn(x, y, new Vector2(0.0f, 1.0f), style);
        }
        if (down) {
            BurstGroup upWave = Pools.obtain(BurstGroup.class);
            GamePlayScreen.instance.addEffect(upWave, 0);
            upWave.spawn(x, y, new Vector2(0.0f, -1.0f), style);
            upWave.stop();
        }
    }

    /**
     * Same pattern as spawnDirectionalBlasts with a pooled TimedEffect at the centre and two
     * opposite waves along one axis. Only the negative-direction wave gets stop after spawning.
     */
    public static void spawnLineBlast(float x, float y, boolean direction, int style) {
        TimedEffect timedEffect = Pools.obtain(TimedEffect.class);
        timedEffect.setX(x);
        timedEffect.setY(y);
        timedEffect.elapsed = 0.0f;
        GamePlayScreen.instance.addEffect(timedEffect, 0);

        BurstGroup positiveWave = Pools.obtain(BurstGroup.class);
        GamePlayScreen.instance.addEffect(positiveWave, 0);
        Vector2 posDir = direction ? new Vector2(1.0f, 0.0f) : new Vector2(0.0f, 1.0f);
        positiveWave.spawn(x, y, posDir, style);

        BurstGroup negativeWave = Pools.obtain(BurstGroup.class);
        GamePlayScreen.instance.addEffect(negativeWave, 0);
        Vector2 negDir = direction ? new Vector2(-1.0f, 0.0f) : new Vector2(0.0f, -1.0f);
        negativeWave.spawn(x, y, negDir, style);
        negativeWave.stop();
    }


    /**
     * Only acts on type 18, which becomes type 19, the state that advanceToCharge handles. The gem
     * shifts 3 left and 5 up, and four debris particles are emitted.
     */
    public static void activateBurst(Gem gem) {
        if (gem.type == 18) {
            BoosterUtils.spawnEffect(gem);

            gem.setType(19);
            gem.offsetX -= 3.0f;
            gem.offsetY += 5.0f;

            GamePlayScreen screen = GamePlayScreen.instance;
            ParticleGroup pool = Pools.obtain(ParticleGroup.class);
            pool.relativeToParent = true;

            for (int i = 0; i < 4; i++) {
                Particle particle = Pools.obtain(Particle.class);
                // Pooled particles can carry values from a previous use, so each one is reset
                // before its fields are set.
                particle.reset();
                particle.rotateWithDirection = false;
                particle.scaleWithSpeed = false;

                // Particles start within 15 px of a point 15 px above the gem's centre. Each moves
                // at up to 180 px/s on each axis, spins by up to 15, and uses a random region from
                // poolG.
                float x = gem.getCenterX();
                particle.posX = MathUtils.random(-15.0f, 15.0f) + x;
                float y = gem.getCenterY() + 15.0f;
                particle.posY = MathUtils.random(-15.0f, 15.0f) + y;
                particle.fadeSpeed = 0.05f;
                particle.alphaFadeSpeed = 0.0f;
                particle.region = GlobalPools.poolG.random();
                particle.velocityX = MathUtils.random(-180, 180);
                particle.velocityY = MathUtils.random(-180, 180);
                particle.spin = MathUtils.random(-15.0f, 15.0f);
                particle.fadeDelay = 0.25f;
                particle.damping = 0.06f;


                pool.particles.add(particle);
            }
            screen.addParticleEffect(pool, 0);
        }
    }

    /**
     * Clears both pooled group types so their instances are dropped, nulls the shared region,
     * vectors and interpolations, and lowers the flag. A second call does nothing until
     * initialized is set again.
     */
    public static void releasePools() {
        if (initialized) {
            Pools.get(PooledFlash.class).clear();
            Pools.get(PooledGlow.class).clear();

            particleRegion = null;
            tempVectors = null;
            colorA = null;
            colorB = null;
            initialized = false;
        }
    }


    /**
     * Only in Arcade mode and only for a gem that hasCollectTarget accepts. The gem is flagged,
     * marked pending and announced to the listener, and it is retained until the last action
     * releases it.
     */
    public static void runArcadeBlast(final List<? extends Actor> gems, final Gem gem) {
        if (GameApp.shaderPool.mode == GameMode.Arcade && hasCollectTarget(gem)) {
            gem.setFlag(8);
            gem.pending = true;

            GoalListenerRegistry.getListener().onBlast(gem);
            gem.retain();

            // The final scale matches the goal slot's panel, for example an EFFECT_SCALE of 0.5 in
            // a panel scaled 0.8 gives 0.4.
            float scale = GameConfig.EFFECT_SCALE * findCellActor(gem).getParent().getScaleX();

            Action[] actions = new Action[8];
            actions[0] = Actions.run(gem::addToBoard);
            actions[1] = Actions.scaleTo(1.2f, 1.2f, 0.15f, Interpolation.pow3In);
            actions[2] = Actions.run(() -> {
                boolean hasCell = gem.cell != null;
                Runnable runnable = () -> gem.cell.accept((Gem) null);
                if (hasCell) {
                    runnable.run();
                }
            });
            // Both callables are built, but only one runs: the list one when gems is not null,
            // otherwise the single-gem one. The action it returns becomes the fourth step of the
            // sequence.
            boolean hasList = gems != null;
            ListResultCallable listCallable = new ListResultCallable(gems, gem);
            SingleResultCallable singleCallable = new SingleResultCallable(gem);
            Object resultAction = null;
            try {
                resultAction = hasList ? listCallable.call() : singleCallable.call();
            } catch (Exception e) {
                // a failing callable leaves this step empty
            }
            actions[3] = (Action) resultAction;
            actions[4] = Actions.scaleTo(scale, scale, 0.1f);
            // After the scale-down, the sequence runs the exit task, reports the gem as marked and
            // then releases the reference taken by retain, in that order.
            actions[5] = Actions.run(DelayedExitTask.INSTANCE);
            actions[6] = Actions.run(() -> GoalListenerRegistry.getListener().onMarked(gem, false));
            actions[7] = Actions.run(gem::releaseRef);
            gem.addAction(Actions.sequence(actions));
        }
    }
}
