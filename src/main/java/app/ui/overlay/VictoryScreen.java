/*
 * Full-screen victory overlay with a dimming backdrop, a Spine popup and six Spine fireworks. show
 * resets every visual and stores index and callback. While active, act polls the board each frame;
 * once no cell or gem reports locked and the board shows no overlay, it starts the timed sequence
 * once. The callback is reached either through VictoryExitListener when "victory_exit" completes
 * or through a step delayed by 4.02 s, and finished records that it has been reported.
 * clearActions disarms and blanks everything, and draw renders the children with the polygon
 * batch.
 */
package app.ui.overlay;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.assets.SoundManager;
import app.match.gem.board.Gem;
import app.platform.Viewport;
import app.runtime.GameRuntime;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui.effects2.AnimatedActor;
import app.ui.effects2.PausableGroup;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import game.board.GameBoardStage;

public class VictoryScreen extends PausableGroup {

    /**
     * The three tables are read by the same index, and FIREWORK_Y sizes the array, so all three
     * must keep one length (six). Their coordinates pass through Viewport.toPixels.
     */
    public static final float[] FIREWORK_Y = {630.0f, 680.0f, 630.0f, 230.0f, 280.0f, 230.0f};
    public static final float[] FIREWORK_X = {50.0f, 240.0f, 400.0f, 50.0f, 240.0f, 400.0f};
    public static final float[] FIREWORK_DELAYS = {1.3f, 1.9f, 0.9f, 1.1f, 1.5f, 1.6999999f};

    public Image backdrop;
    public AnimatedActor popup;
    public AnimatedActor[] fireworks;

    public int pendingIndex;
    public OverlayManager.SelectionCallback callback;

    public boolean active;
    public boolean finished;

    public VictoryScreen() {
        float aspect = Viewport.getAspectRatio();

        setTouchable(Touchable.disabled);
        setTransform(false);

        backdrop = new Image(GameApp.getAtlasRegionByName(GameAssets.victoryAtlas, "white"));

        // Spans x −480 to 960 and y −800 to 1600, a full 480 by 800 margin on every side of the
        // 480 by 800 layout, so the dimming reaches well past the layout.
        backdrop.setSize(1440, 2400);
        backdrop.setPosition(-480, -800);
        backdrop.setColor(0, 0, 0, 0);

        SkeletonJson loader;
        SkeletonData data;
        AnimationStateData stateData;

        {
            TextureAtlas textureAtlas = GameApp.getAssetInfo(GameAssets.victoryAtlas);
            loader = new SkeletonJson(textureAtlas);
            // Skeleton scale is divided by the aspect ratio: 0.8 for the popup here and 1.0 for
            // each firework below.
            loader.setScale(0.8f / aspect);
            data = loader.readSkeletonData(Gdx.files.internal("skeletons/victory.json"));
            stateData = new AnimationStateData(data);
        }

        AnimatedActor popup = this.popup = new AnimatedActor(null);
        popup.skeleton = new Skeleton(data);
        popup.animationState = new AnimationState(stateData);
        popup.animationState.setTimeScale(1.0f);
        popup.setX(480 / 2.0f);
        popup.setY(800 / 2.0f + Viewport.toPixels(-75.0f));
        addActor(backdrop);
        addActor(popup);

        fireworks = new AnimatedActor[FIREWORK_Y.length];
        for (int fireworkIndex = 0; fireworkIndex < FIREWORK_Y.length; fireworkIndex++) {
            SkeletonJson loader2;
            SkeletonData data2;
            AnimationStateData stateData2;
            {
                TextureAtlas textureAtlas = GameApp.getAssetInfo(GameAssets.victoryAtlas);
                loader2 = new SkeletonJson(textureAtlas);
                loader2.setScale(1.0f / aspect);
                data2 = loader2.readSkeletonData(Gdx.files.internal("skeletons/fireworks.json"));
                stateData2 = new AnimationStateData(data2);
            }
            AnimatedActor firework = fireworks[fireworkIndex] = new AnimatedActor(null);
            firework.skeleton = new Skeleton(data2);
            firework.animationState = new AnimationState(stateData2);
            firework.animationState.setTimeScale(1.0f);

            fireworks[fireworkIndex].setX(Viewport.toPixels(FIREWORK_X[fireworkIndex]));
            fireworks[fireworkIndex].setY(Viewport.toPixels(FIREWORK_Y[fireworkIndex]));
            addActor(fireworks[fireworkIndex]);
        }
    }

    public void show(int index, OverlayManager.SelectionCallback callback) {
        // Calls the inherited clearActions rather than this class's override, so finished keeps
        // its earlier value here.
        super.clearActions();
        popup.clearActions();

        backdrop.setColor(0, 0, 0, 0);
        popup.setColor(1, 1, 1, 0);

        for (AnimatedActor firework : fireworks) {
            firework.clearActions();
            firework.setColor(1, 1, 1, 0);
            firework.animationState.setEmptyAnimation(0, 0);
        }

        popup.animationState.setEmptyAnimation(0, 0);
        pendingIndex = index;
        this.callback = callback;
        active = true;
    }

    @Override
    public void act(float delta) {
        // The inherited act runs first, so scheduled actions keep advancing after active goes
        // false.
        super.act(delta);
        if (!active) return;

        GameBoardStage boardStage = GameBoardStage.getInstance();

        boolean hasUnlockedCell = false;
        outer:
        for (int col = 0; col < GameConfig.COLUMNS; col++) {
            for (int row = 0; row < GameConfig.ROWS; row++) {
                Gem gem = boardStage.getCell(col, row).gem;
                // hasUnlockedCell turns true at the first locked cell or locked gem, and the
                // labelled break ends both loops there.
                if (boardStage.getCell(col, row).isLocked() || (gem != null && gem.isLocked())) {
                    hasUnlockedCell = true;
                    break outer;
                }
            }
        }

        if (!hasUnlockedCell && !GameBoardStage.getInstance().isOverlayVisible()) {
            // Cleared at once, so the sequence below starts only once per show.
            active = false;

            // Copied to locals, so the delayed lambdas keep this show's values even if show runs
            // again.
            int index = pendingIndex;
            OverlayManager.SelectionCallback cb = callback;

            // Timeline from here: the backdrop dims to 0.4 over 0.4 s, and a sound plays at 0.5 s.
            // The popup fades in at 0.43 s and out at 3.02 s, the fireworks go off between 0.9 and
            // 1.9 s, and the fallback step runs at 4.02 s.
            backdrop.addAction(Actions.alpha(0.4f, 0.4f));
            backdrop.addAction(Actions.delay(0.5f, Actions.run(() -> SoundManager.playSound(35))));

            float totalDelay = 4.02f;
            addAction(Actions.delay(totalDelay, Actions.run(() -> {
                if (active && !finished) {
                    remove();
                    cb.onSelected(index);
                    finished = true;
                }
            })));

            popup.animationState.addListener(new VictoryExitListener(this, cb, index));

            float popupDismissDelay = 0.4f;
            float popupFadeDelay = 2.62f;

            addAction(Actions.delay(popupDismissDelay, Actions.sequence(
                Actions.run(() -> popup.addAction(Actions.delay(0.03f, Actions.fadeIn(0.1f)))),
                Actions.delay(popupFadeDelay, Actions.run(() -> popup.addAction(Actions.fadeOut(0.1f))))
            )));

            for (int i = 0; i < FIREWORK_DELAYS.length; i++) {
                fireworks[i].setAnimation(0, "explosion", false, FIREWORK_DELAYS[i]);
                // The lambda needs an effectively final copy of the loop index.
                int finalI = i;
                // Each firework's sound plays at its delay, and the firework fades in 0.03 s
                // later; it is the same delay passed to setAnimation above.
                addAction(Actions.delay(FIREWORK_DELAYS[i], Actions.run(() -> {
                    SoundManager.playSound(90);
                    fireworks[finalI].addAction(Actions.delay(0.03f, Actions.fadeIn(0.1f)));
                })));
            }

            popup.setAnimation(0, "victory_popup", false, 0.4f);
            popup.setAnimation(0, "victory_exit", false, 1.8199999f);
        }
    }

    @Override
    public void clearActions() {
        super.clearActions();
        // Unlike show, this also resets active and finished, so OverlayManager.hideAll leaves the
        // screen fully disarmed.
        active = false;
        finished = false;

        popup.clearActions();
        backdrop.setColor(0, 0, 0, 0);
        popup.setColor(1, 1, 1, 0);

        for (AnimatedActor firework : fireworks) {
            firework.clearActions();
            firework.setColor(1, 1, 1, 0);
            firework.animationState.setEmptyAnimation(0, 0);
        }

        popup.animationState.setEmptyAnimation(0, 0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn with the polygon batch, so the shared batch is ended first and begun
        // again afterwards, keeping one batch drawing at a time. The projection and this group's
        // transform are copied across, so the children land where the shared batch would have put
        // them.
        batch.end();
        PolygonSpriteBatch renderer = GameApp.instance.polygonBatch;
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(computeTransform());
        renderer.begin();
        drawChildren(renderer, parentAlpha);
        renderer.end();
        batch.begin();
    }

}
