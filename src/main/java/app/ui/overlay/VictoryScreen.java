package app.ui.overlay;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.assets.SoundManager;
import app.match.gem.board.Gem;
import app.platform.Viewport;
import app.runtime.GameRuntime;
import app.ui.effects2.AnimatedActor;
import app.ui.effects2.PausableGroup;
import b.b.a.p.q.Batch;
import b.b.a.p.q.r;
import b.b.a.p.q.x;
import b.b.a.t.a.Touchable;
import b.b.a.t.a.l.i;
import b.c.a.b_2;
import b.c.a.c_2;
import b.c.a.n;
import b.c.a.o;
import b.c.a.p;
import game.board.GameBoardStage;

public class VictoryScreen extends PausableGroup {

    /**
     * Parallel arrays: firework i sits at FIREWORK_X[i], FIREWORK_Y[i] and uses
     * FIREWORK_DELAYS[i]. Keep all three the same length, because act indexes fireworks by the
     * delays length.
     */
    public static final float[] FIREWORK_Y = {630.0f, 680.0f, 630.0f, 230.0f, 280.0f, 230.0f};
    public static final float[] FIREWORK_X = {50.0f, 240.0f, 400.0f, 50.0f, 240.0f, 400.0f};
    public static final float[] FIREWORK_DELAYS = {1.3f, 1.9f, 0.9f, 1.1f, 1.5f, 1.6999999f};

    public i backdrop;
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

        backdrop = new i(GameApp.getAtlasRegionByName(GameAssets.victoryAtlas, "white"));

        // 1440 by 2400 at -480, -800 covers three times the 480 by 800 layout on each axis,
        // centred on it.
        backdrop.setSize(1440, 2400);
        backdrop.setPosition(-480, -800);
        backdrop.setColor(0, 0, 0, 0);

        p loader;
        o data;
        c_2 stateData;

        {
            x textureAtlas = GameApp.getAssetInfo(GameAssets.victoryAtlas);
            loader = new p(textureAtlas);
            loader.b_4 = 0.8f / aspect;
            data = loader.a(((b.b.a.n.a.i) GameRuntime.g).a("skeletons/victory.json"));
            stateData = new c_2(data);
        }

        AnimatedActor popup = this.popup = new AnimatedActor(null);
        popup.skeleton = new n(data);
        popup.animationState = new b_2(stateData);
        popup.animationState.h = 1.0f;
        popup.setX(480 / 2.0f);
        popup.setY(800 / 2.0f + Viewport.toPixels(-75.0f));
        addActor(backdrop);
        addActor(popup);

        fireworks = new AnimatedActor[FIREWORK_Y.length];
        // Each firework loads its own data and state, so no animation state is shared between
        // them.
        for (int fireworkIndex = 0; fireworkIndex < FIREWORK_Y.length; fireworkIndex++) {
            p loader2;
            o data2;
            c_2 stateData2;
            {
                x textureAtlas = GameApp.getAssetInfo(GameAssets.victoryAtlas);
                loader2 = new p(textureAtlas);
                loader2.b_4 = 1.0f / aspect;
                data2 = loader2.a(((b.b.a.n.a.i) GameRuntime.g).a("skeletons/fireworks.json"));
                stateData2 = new c_2(data2);
            }
            AnimatedActor firework = fireworks[fireworkIndex] = new AnimatedActor(null);
            firework.skeleton = new n(data2);
            firework.animationState = new b_2(stateData2);
            firework.animationState.h = 1.0f;

            fireworks[fireworkIndex].setX(Viewport.toPixels(FIREWORK_X[fireworkIndex]));
            fireworks[fireworkIndex].setY(Viewport.toPixels(FIREWORK_Y[fireworkIndex]));
            addActor(fireworks[fireworkIndex]);
        }
    }

    /**
     * Only resets and arms the screen; act starts the sequence once the board allows it.
     */
    public void show(int index, OverlayManager.SelectionCallback callback) {
        super.clearActions();
        popup.clearActions();

        backdrop.setColor(0, 0, 0, 0);
        popup.setColor(1, 1, 1, 0);

        for (AnimatedActor firework : fireworks) {
            firework.clearActions();
            firework.setColor(1, 1, 1, 0);
            firework.animationState.a(0, 0);
        }

        popup.animationState.a(0, 0);
        pendingIndex = index;
        this.callback = callback;
        active = true;
    }

    @Override
    public void act(float delta) {
        // Runs first, so queued actions keep advancing while the screen waits.
        super.act(delta);
        if (!active) return;

        GameBoardStage boardStage = GameBoardStage.getInstance();

        // Set when a cell's y() is true or its gem is locked; the scan stops at the first such
        // cell.
        boolean hasUnlockedCell = false;
        outer:
        for (int col = 0; col < GameConfig.COLUMNS; col++) {
            for (int row = 0; row < GameConfig.ROWS; row++) {
                Gem gem = boardStage.getCell(col, row).n;
                if (boardStage.getCell(col, row).y() || (gem != null && gem.isLocked())) {
                    hasUnlockedCell = true;
                    break outer;
                }
            }
        }

        if (!hasUnlockedCell && !GameBoardStage.getInstance().isOverlayVisible()) {
            // Cleared at once, so this block runs a single time per show.
            active = false;

            // Copied to locals so the delayed lambdas keep these values even if show changes the
            // fields.
            int index = pendingIndex;
            OverlayManager.SelectionCallback cb = callback;

            backdrop.addAction(GameRuntime.a(0.4f, 0.4f));
            backdrop.addAction(GameRuntime.a(0.5f, GameRuntime.a(() -> SoundManager.playSound(35))));

            // Fallback callback path: it only acts while active is set and finished is not.
            float totalDelay = 4.02f;
            addAction(GameRuntime.a(totalDelay, GameRuntime.a(() -> {
                if (active && !finished) {
                    remove();
                    cb.onSelected(index);
                    finished = true;
                }
            })));

            // The listener reports the index when the popup animation raises victory_exit.
            popup.animationState.d.add(new VictoryExitListener(this, cb, index));

            float popupDismissDelay = 0.4f;
            float popupFadeDelay = 2.62f;

            // Delays nest: the second step waits 2.62 inside the outer 0.4.
            addAction(GameRuntime.a(popupDismissDelay, GameRuntime.b(
                GameRuntime.a(() -> popup.addAction(GameRuntime.a(0.03f, GameRuntime.d(0.1f)))),
                GameRuntime.a(popupFadeDelay, GameRuntime.a(() -> popup.addAction(GameRuntime.e(0.1f))))
            )));

            for (int i = 0; i < FIREWORK_DELAYS.length; i++) {
                fireworks[i].setAnimation(0, "explosion", false, FIREWORK_DELAYS[i]);
                // A per-iteration copy, so each lambda targets its own firework.
                int finalI = i;
                addAction(GameRuntime.a(FIREWORK_DELAYS[i], GameRuntime.a(() -> {
                    SoundManager.playSound(90);
                    fireworks[finalI].addAction(GameRuntime.a(0.03f, GameRuntime.d(0.1f)));
                })));
            }

            popup.setAnimation(0, "victory_popup", false, 0.4f);
            popup.setAnimation(0, "victory_exit", false, 1.8199999f);
        }
    }

    @Override
    public void clearActions() {
        // Also drops pending delayed actions, so no callback arrives after the screen is cleared.
        super.clearActions();
        active = false;
        finished = false;

        popup.clearActions();
        backdrop.setColor(0, 0, 0, 0);
        popup.setColor(1, 1, 1, 0);

        for (AnimatedActor firework : fireworks) {
            firework.clearActions();
            firework.setColor(1, 1, 1, 0);
            firework.animationState.a(0, 0);
        }

        popup.animationState.a(0, 0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children draw through a separate renderer using this group's transform; batch.begin() at
        // the end hands drawing back to the batch.
        batch.r();
        r renderer = GameApp.instance.c;
        renderer.b(batch.d());
        renderer.a(computeTransform());
        renderer.begin();
        drawChildren(renderer, parentAlpha);
        renderer.r();
        batch.begin();
    }

}
