/*
 * Per-tile bounce effect tied to the goal for kind 16. visit starts a short sine bounce whenever
 * that goal still needs items. When the tile itself holds kind 16, visit also reports the
 * collection and launches two effects: a flash rising from the tile and a glow flying to the
 * goal's HUD icon. Each is freed to its pool when its actions end. update drives the bounce and
 * drawBottom renders it.
 */
package app.board.render;

import app.runtime.GameRuntime;

import app.ads.GameConfig;
import app.boosters.BoosterUtils;
import app.game.assets.SoundManager;
import app.game.effects.items.SpecialEffects;
import app.game.hud.GoalItemView;
import app.game.hud.GoalPanel;
import app.game.hud.UpperPanel;
import app.game.panel.BoardLayout;
import app.match.goals.GoalListenerRegistry;
import app.match.core.game.board.progress.GameProgress;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.WidgetContainer;
import app.ui.effects2.SpinAction;
import app.ui.effects2.WobbleMover;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pools;
import com.zentafen.three.game.screens.GamePlayScreen;
import game.board.GameBoardStage;

public class HintEffect extends TileComponent implements CellVisitor, FragmentPainter {
    public static float DURATION = 0.3f;
    public static float MIN_OFFSET = -12.0f;
    public static float MAX_OFFSET = 12.0f;
    public float offsetX;
    public float offsetY;
    public float widthDelta;
    public float heightDelta;
    /**
     * Starting at DURATION means idle: update only animates while elapsed is below it.
     */
    public float elapsed = DURATION;

    public HintEffect(Tile tile) {
        this.tile = tile;
    }

    @Override
    public void update(float delta) {
        if (this.elapsed < DURATION) {
            // Normalize elapsed time to [0, 1]
            float progress = this.elapsed / DURATION;

            // Half a sine period: rises from 0 to 1 and falls back to 0
            float sineValue = (float) Math.sin(progress * Math.PI);

            // At progress 0.5 the sine is 1, so the sprite is raised 12 units and narrowed by 12.
            this.offsetY = MAX_OFFSET * sineValue;
            this.widthDelta = MIN_OFFSET * sineValue;
        } else {
            // Reset values after duration
            this.elapsed = DURATION;
            this.offsetX = 0.0f;
            this.offsetY = 0.0f;
            this.widthDelta = 0.0f;
            this.heightDelta = 0.0f;
        }

        // This runs after the branch, so once idle, elapsed stays at or above DURATION until visit
        // sets it to 0.
        this.elapsed += delta;

    }

    @Override
    public void drawTop(Batch batch, float parentAlpha) {
    }

    @Override
    public void drawBottom(Batch batch, float parentAlpha) {
        // Half the width change is subtracted from x so the narrowed sprite stays centred: with
        // widthDelta -12 it starts 6 units further right.
        batch.draw(PropAtlas.collectorBackRegion, this.tile.getX() + this.offsetX - this.widthDelta / 2.0f, this.tile.getY() + this.offsetY, GameConfig.TILE_SIZE + this.widthDelta, GameConfig.TILE_SIZE + this.heightDelta);
    }

    @Override
    public void release() {
        // Resets to the idle state before the component goes back to the pool.
        this.elapsed = DURATION;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.widthDelta = 0.0f;
        this.heightDelta = 0.0f;
        super.release();
    }

    @Override
    public void visit(int kind, int tileBits) {

        // Nothing happens unless goal 16 exists with a positive remaining count.
        if (!GameProgress.cellGoals.containsKey((Object) 16) || GameProgress.cellGoals.get((Object) 16) <= 0) {
            return;
        }

        // Restarts the bounce only when none is running, so repeated hits do not cut one short.
        if (this.elapsed >= DURATION) {
            this.elapsed = 0.0f;
        }

        SoundManager.playSound(82);

        if (this.tile.kind != 16) return;

        GoalListenerRegistry.getListener().onCellCollected(null, 16, 0);

        float explosionWidth = 480;
        float explosionHeight = 800;
        final SpecialEffects.PooledFlash flash = Pools.obtain(SpecialEffects.PooledFlash.class);
        flash.setPosition(0.0f, 0.0f);
        flash.setSize(explosionWidth, explosionHeight);

        // The flash clip region begins 15 units below the tile's top edge.
        flash.setClipArea(0, tile.getY() + GameConfig.TILE_SIZE - 15, explosionWidth, explosionHeight);
        final Actor flashImage = flash.flash;
        flashImage.setPosition(this.tile.getX() + GameConfig.TILE_SIZE / 2.0f - flashImage.getWidth() / 2.0f, tile.getY());

        // The flash goes to half alpha while rising one tile in 0.2 s. It then rises another half
        // tile while scaling to 1.6 by 1.1 and fading out over 0.4 s, and is then freed to its
        // pool.
        var alphaAnim = GameRuntime.sequence(GameRuntime.parallel(GameRuntime.alpha(0.5f, 0.2f), GameRuntime.moveBy(0.0f, GameConfig.TILE_SIZE, 0.2f)), GameRuntime.parallel(GameRuntime.moveBy(0.0f, GameConfig.TILE_SIZE / 2.0f, 0.4f), GameRuntime.scaleTo(1.6f, 1.1f, 0.4f), GameRuntime.alpha(0.0f, 0.4f)), GameRuntime.run(() -> Pools.free(flash)));
        flashImage.addAction(alphaAnim);

        WidgetContainer container = (WidgetContainer) GamePlayScreen.instance.hudPanel.getChild(BoardLayout.UPPER_PANEL_KEY);
        final GoalPanel lowerPanel = (GoalPanel) container.getChild(UpperPanel.TARGETS_KEY);
        final GoalItemView collector = lowerPanel.propItems.get(16);

        Actor collectorFaceImage = collector.itemIcon;

        final SpecialEffects.PooledGlow glow = Pools.obtain(SpecialEffects.PooledGlow.class);
        final Actor propGlow = glow.glow;

        // Icon centre in board-stage coordinates: the HUD parents' offsets are summed, the board
        // stage offset is subtracted, and half the glow size is removed so the glow's centre lands
        // on the icon.
        float collectorCenterX = container.getX() + lowerPanel.getX() + collector.getX() + collectorFaceImage.getX(1) - propGlow.getWidth() / 2.0f - GameBoardStage.getInstance().getX();
        float collectorCenterY = container.getY() + lowerPanel.getY() + collector.getY() + collectorFaceImage.getY(1) - propGlow.getHeight() / 2.0f - GameBoardStage.getInstance().getY();

        glow.setPosition(0.0f, 0.0f);
        glow.setSize(explosionWidth, explosionHeight);

        glow.setClipArea(-GameBoardStage.getInstance().getX(), tile.getY() + GameConfig.TILE_SIZE - 15, explosionWidth, explosionHeight);


        // rnd is in [-15, 15], giving scaleRnd in [0, 0.3] and durationRnd in [-0.1, 0.1]. At rnd
        // 15 the wobble lasts 1.15 s, the spin makes 0.6 turns, the final rotate takes 0.3 s and
        // the move starts at 0.7 s.
        int rnd = MathUtils.random(30) - 15;
        float scaleRnd = (rnd + 15) / 100f;
        float durationRnd = rnd / 150f;
        var springTypedProp = SpecialEffects.tempVectors;
        var wobbleAnim = GameRuntime.action(WobbleMover.class);
        var wobbleAnimTypedProp = wobbleAnim.springForce2D;
        wobbleAnimTypedProp.set(springTypedProp, false);
        wobbleAnim.rotates = false;
        wobbleAnim.setDuration(0.85f + scaleRnd);
        wobbleAnim.setInterpolation(SpecialEffects.colorA);

        propGlow.setPosition(this.tile.getX() + GameConfig.TILE_SIZE / 2.0f - propGlow.getWidth() / 2.0f, tile.getY());
        propGlow.setRotation(180);

        var spinAction = GameRuntime.action(SpinAction.class);
        spinAction.rotations = 0.3f + scaleRnd;
        spinAction.duration = 1.0f;
        spinAction.rotatedOnce = true;
        spinAction.startRotation = 360 + rnd;

        var rotateSeq = GameRuntime.delay(0.08f, GameRuntime.sequence(spinAction, GameRuntime.rotateBy(360.0f, 0.2f + durationRnd)));
        var endInterpolator = SpecialEffects.colorB;
        var moveEnd = GameRuntime.action(SpecialEffects.ScaleBounceAction.class);
        moveEnd.setX(collectorCenterX);
        moveEnd.setY(collectorCenterY);
        moveEnd.setDuration(1.0f);
        moveEnd.setInterpolation(endInterpolator);
        // Wobble, spin and the delayed move to the icon run together; the glow is released only
        // after all of them finish.
        var flightAnim = GameRuntime.parallel(wobbleAnim, rotateSeq, GameRuntime.delay(0.6f + durationRnd, moveEnd));


        final var propAnimSequence = GameRuntime.sequence(flightAnim, GameRuntime.run(() -> {
            SpecialEffects.releaseGlow(glow);
        }));

        propGlow.addAction(propAnimSequence);

        final var effect = BoosterUtils.obtainPooledFrame();
        effect.setPosition(propGlow.getX(1), propGlow.getY(1));
        effect.reset(true);
        // The frame effect is placed at the glow's centre and linked to it on the overlay.
        GameBoardStage.getInstance().overlay.addLinked(effect, propGlow);
        GameBoardStage.getInstance().overlay.anchor.addActor(flash);
        GameBoardStage.getInstance().overlay.addActor(glow);
    }

}
