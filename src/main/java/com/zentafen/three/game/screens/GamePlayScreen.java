/*
 * Runs a match-three play screen: it builds a stack of scene2d layers around the board, uses lock
 * ids in pauseControl to stop the hint timer and the level clock while animations, banners or
 * popups hold the board, and drives the level each frame in render. render scales the frame delta
 * by speed, updates the shared StageRules counters and the hint timer, then, inside its gameLogic
 * block, moves gameState through candy collection, level-end checks, the out-of-moves offer or
 * banner, the four bonus fill phases and the result screen. Subclasses supply level setup and end
 * hooks, and render casts this to ArcadeGamePlayScreen. onFirstShow must run before render or
 * resetGame, since it creates the layers, board and timers they use.
 */
package com.zentafen.three.game.screens;

import app.runtime.GameRuntime;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import app.ads.GameApp;
import app.ads.GameConfig;
import app.game.assets.SoundManager;
import game.board.GameBoardStage;
import game.board.HintLayer;
import app.board.render.Tile;
import game.effects.EffectSettings;
import app.boosters.BoosterUtils;
import game.effects.groups.ParticleCollector;
import app.game.powerup.PowerupManager;
import app.game.trail.Trail2;
import app.match.gem.board.Gem;
import game.board.input.BoardSwipeListener;
import game.board.input.BoardTapListener;
import game.level.registry.LevelRegistry;
import app.match.core.game.board.progress.GameProgress;
import game.board2.EffectQueue;
import game.board2.GameMode;
import game.board2.LimitType;
import game.board2.DropScheduler;
import app.match.effects.CellEffects;
import app.match.effects.EffectState;
import game.stage.rules.StageRules;
import app.match.core.game.board.stage.GameStage;
import app.match.core.game.board.stage.PulseEffect;
import com.zentafen.three.engine.flow.LevelEndTask;
import app.action.impl.CoinQueue;
import com.badlogic.gdx.Gdx;
import app.game.panel.BoardLayout;
import app.game.hud.UpperPanel;
import app.ui.overlay.NoMovesBanner;
import app.ui.overlay.OutOfMovesBanner;
import app.ui.overlay.OverlayManager;
import app.ui.popup.PopupStack;
import app.ui.popup2.OutOfMovesPopup;
import app.ui.popup2.PausePopup;
import app.platform.Viewport;
import app.ui2.IdPool;
import app.ui.effects2.PooledEffectGroup;
import com.toolkit.scene.groups.SelectionGroup;

import com.zentafen.three.game.tutorial.GameTutorialLayer;
import com.zentafen.three.game.tutorial.TutorialMoveDef;

import java.util.LinkedList;

public abstract class GamePlayScreen extends PredefinedFillScreen implements EffectQueue.Callback {
    /**
     * Values of gameState, read and set by the gameLogic block in render. Only a frame in DEFAULT
     * checks for level end or starts the no-moves handling; the other values hold the screen in
     * one step of the end sequence.
     */
    public static final int GAME_STATE_DEFAULT = 0;

    public static final int GAME_STATE_LEVEL_ENDED = 4;
    public static final int GAME_STATE_OUT_OF_MOVES = 5;
    public static final int GAME_STATE_BOOSTER_SELECTION = 7;
    public static final int GAME_STATE_FILLING_BOARD = 8;
    public static final int GAME_STATE_SHOW_RESULT = 9;
    public static final int GAME_STATE_SHOW_BANNER = 12;

    /**
     * Set by the constructor and cleared by releaseInstance; render, addMoves and the banner and
     * trail callbacks reach the screen through it rather than through this.
     */
    public static GamePlayScreen instance;
    /** The same screen as instance, under the name some callers read. */
    public static GamePlayScreen current;
    /** The same screen as instance: the screen a bonus screen opened from its result panel returns to. */
    public static GamePlayScreen returnScreen;
    /**
     * The BoardLayout kept in BoosterUtils.cellGroup, so a new screen reuses and resets the same
     * HUD object instead of building a new one.
     */
    public BoardLayout hudPanel;

    /**
     * Created in onFirstShow and added to the stage root in a fixed order, which sets their draw
     * order: backLayer under the board, then effectsLayer, overlayLayer and topLayer above it.
     */
    public Group backLayer, topLayer, overlayLayer, effectsLayer;
    /**
     * Ten groups in five pairs inside effectsLayer: even index is a plain group, odd index a
     * PooledEffectGroup. Pair n is drawn above pair n-1, and in each pair the odd entry is drawn
     * above the even one.
     */
    public Group[] cellLayers;
    public SelectionGroup selectionLayer;
    /** The same group as selectionLayer: the board-aligned layer particle effects are added to. */
    public PooledEffectGroup particleEffects;

    public OverlayManager overlayManager;
    public GameTutorialLayer tutorialLayer;
    /**
     * Lock ids; the board counts as free only while it holds none (isBoardFree). getMoveCount
     * takes one and processMove gives one back.
     */
    public IdPool pauseControl;
    /**
     * Hint timer read in render: cooldown and hintDelay count down by the scaled delta, and hints
     * fire only while active is true.
     */
    public PulseEffect boardTimer;
    public GameBoardStage board;
    public CellEffects cellEffects;
    public EffectState effectState;
    /**
     * Current step of the level flow, one of the GAME_STATE_ constants.
     */
    public int gameState;
    /**
     * Lock id taken when the level ends; addMoves releases it when more moves are bought, and zero
     * is treated as no lock.
     */
    public int remainingMoves;
    public boolean lowTimeFlag;
    /**
     * Set when a back press closes the tutorial layer; resetGame clears it.
     */
    public boolean backPending;
    /**
     * Multiplier applied to every frame delta in render; reset to 1 at the end of fill phase 3 and
     * otherwise rewritten from EffectSettings each frame.
     */
    public float speed = 1.0F;
    /**
     * The same objects under the names ArcadeGamePlayScreen reads: the board, the tutorial layer,
     * the hint timer, the HUD layout and the top layer. Set with them in onFirstShow.
     */
    public GameBoardStage boardStage;
    public GameTutorialLayer tutorialOverlay;
    public PulseEffect screenControl;
    public BoardLayout widgets;
    public Group foreground;
    /** The same screen as instance (Tutorials reads it as layers). */
    public static GamePlayScreen layers;
    /**
     * The same objects under the names other classes read: the tutorial layer (overlay, hint),
     * the HUD layout (hud, uiRoot) and the board-aligned effect layer.
     */
    public GameTutorialLayer overlay, hint;
    public BoardLayout hud, uiRoot;
    public PooledEffectGroup effects;

    /**
     * Run by notifyMoveListeners and notifyResetListeners for each non-tutorial move or reset;
     * both lists are emptied on first show and on every resetGame, so callers must add their
     * actions again after a restart.
     */
    public LinkedList<Runnable> onMoveActions = new LinkedList<>();
    public LinkedList<Runnable> onResetActions = new LinkedList<>();

    /**
     * Background image, created once by setupPause and only resized afterwards.
     */
    public Image frameImage;

    /**
     * Registers the new screen under every static alias before building the stage, so a second
     * screen replaces the first one in all of them.
     */
    public GamePlayScreen() {
        instance = this;
        current = this;
        returnScreen = this;
        layers = this;

        setupStage(GameApp.instance.shaderBatch);
    }

    /**
     * Resets the stage of the registered screen, if any, then clears all four static aliases; with
     * no screen registered only the fields are cleared.
     */
    public static void releaseInstance() {
        GamePlayScreen screen = instance;
        if (screen != null) {
            ((GameStage) screen.stage).reset();
            ((GameStage) instance.stage).reset();
        }

        instance = null;
        current = null;
        returnScreen = null;
        layers = null;
    }

    public static void clearStatics() {
        releaseInstance();
    }

    /**
     * Gives back a lock id. The hint timer restarts only when that was the last held id, so nested
     * locks keep it stopped until all are returned.
     */
    public void processMove(int id) {
        if (pauseControl.releaseId(id) && isBoardFree()) {
            boardTimer.setActive(true);
        }
    }

    /**
     * Grants extra moves after the level ended: the moves go to GameProgress, the end flag and
     * state are reset, and the lock taken at level end in render is released so the board becomes
     * free again.
     */
    public void addMoves(int moves) {
        GameProgress.movesLeft += moves;
        GameProgress.levelEnded = false;
        instance.gameState = GAME_STATE_DEFAULT;
        int pending = remainingMoves;
        if (pending != 0) {
            processMove(pending);
        }
    }

    /**
     * Builds the screen: clears the listener lists, disables input, prepares the shared HUD and
     * background, creates the layers and board objects, registers the overlay manager, adds input
     * listeners and actors in draw order, then calls initLevel and registers this as the
     * EffectQueue callback.
     */
    @Override
    public void onFirstShow() {
        onMoveActions.clear();
        onResetActions.clear();

        setInputEnabled(false);

        // The HUD layout is shared through BoosterUtils.cellGroup: reset when it already exists,
        // created only the first time.
        if (BoosterUtils.cellGroup != null) {
            BoosterUtils.cellGroup.reset();
        } else {
            BoosterUtils.cellGroup = new BoardLayout();
        }

        hudPanel = BoosterUtils.cellGroup;

        // Runs before any layer is added, so on the first show the background image becomes the
        // first child of the stage root and is drawn behind everything else.
        setupPause();

        effectsLayer = new Group();
        topLayer = new Group();
        overlayLayer = new Group();
        backLayer = new Group();
        selectionLayer = new SelectionGroup();
        // The board-aligned effect layer is one object under two names; clearBoardLayers keeps it
        // positioned at the board origin.
        particleEffects = selectionLayer;

        // Created after setupPause and before board setup; isBoardFree and refreshTimer read it,
        // so it must exist before the first render.
        pauseControl = new IdPool();

        // A new board each first show; the tutorial layer, hint timer, cell effects and effect
        // state are all built on it, and the aliases below point at the same objects.
        board = new GameBoardStage();
        tutorialLayer = new GameTutorialLayer(board);
        boardTimer = new PulseEffect(board);
        cellEffects = new CellEffects(board);
        effectState = new EffectState(board);
        boardStage = board;
        tutorialOverlay = tutorialLayer;
        screenControl = boardTimer;
        widgets = hudPanel;
        foreground = topLayer;
        overlay = hint = tutorialLayer;
        hud = uiRoot = hudPanel;
        effects = selectionLayer;

        // The overlay manager is one static instance; each screen re-points its parent at its own
        // overlayLayer, so banners are added under this screen's overlay.
        if (OverlayManager.instance == null) {
            OverlayManager.instance = new OverlayManager();
        }
        OverlayManager manager = OverlayManager.instance;
        manager.parent = overlayLayer;
        manager.stage = overlayLayer;
        overlayManager = manager;

        // Back and overlay layers pass touches only to their children, and the effects layer takes
        // none, so taps fall through to the board.
        backLayer.setTouchable(Touchable.childrenOnly);
        overlayLayer.setTouchable(Touchable.childrenOnly);
        effectsLayer.setTouchable(Touchable.disabled);
        // These groups skip the transform matrix when drawing, so their children are placed in
        // stage coordinates and group scale or rotation would not be applied.
        hudPanel.setTransform(false);
        overlayLayer.setTransform(false);
        effectsLayer.setTransform(false);
        tutorialLayer.setTransform(false);
        topLayer.setTransform(false);

        // Board, powerups and popups are reset before layout; popups attach to topLayer so they
        // draw over every other layer.
        board.reset();
        PowerupManager.dismiss();
        PopupStack.attach(topLayer);

        // The tutorial layer starts fully transparent; render fades it in when a tutorial step
        // begins.
        tutorialLayer.getColor().a = 0.0F;

        // Centres the board in the design area; for example a height of 800 and a board size of
        // 480 give an offset of 160 on each side.
        float offsetY = (GameConfig.HEIGHT - GameConfig.BOARD_SIZE) / 2.0F;

        board.setX((GameConfig.WIDTH - GameConfig.BOARD_SIZE) / 2.0F);
        board.setY(offsetY);

        // Swipes are always handled; tap selection is added only on Desktop, WebGL and Applet
        // builds.
        stage.getRoot().addListener(new BoardSwipeListener(board));

        if (Gdx.app.getType() == Application.ApplicationType.Desktop ||
                Gdx.app.getType() == Application.ApplicationType.WebGL ||
                Gdx.app.getType() == Application.ApplicationType.Applet) {
            stage.getRoot().addListener(new BoardTapListener(board));
        }

        // Actors are added in draw order: HUD, back layer, board, the board-aligned effect layer,
        // then the tutorial, effects, overlay and top layers below.
        stage.getRoot().addActor(hudPanel);
        stage.getRoot().addActor(backLayer);
        stage.getRoot().addActor(board);
        stage.getRoot().addActor(selectionLayer);

        {//create all the layers
            // Builds five pairs of full-screen, non-touchable groups; the pair index is the offset
            // argument of addToCellBottom and addToCellTop, so it must be 0 to 4.
            cellLayers = new Group[5 * 2];

            for (int i = 0; i < 5; i++) {
                Group layer = new Group();

                layer.setSize(GameConfig.WIDTH, GameConfig.HEIGHT);
                layer.setTransform(false);
                layer.setTouchable(Touchable.disabled);

                // This local PooledEffectGroup shadows the selectionLayer field; only cellLayers
                // holds it, and the field is left unchanged.
                PooledEffectGroup selectionLayer = new PooledEffectGroup();
                selectionLayer.setSize(GameConfig.WIDTH, GameConfig.HEIGHT);
                selectionLayer.setTransform(false);
                selectionLayer.setTouchable(Touchable.disabled);

                effectsLayer.addActor(layer);
                effectsLayer.addActor(selectionLayer);

                // Even slots take plain groups and odd slots the pooled groups, matching the
                // offset * 2 and offset * 2 + 1 lookups below.
                cellLayers[i * 2] = layer;
                cellLayers[i * 2 + 1] = selectionLayer;
            }
        }

        stage.getRoot().addActor(tutorialLayer);
        stage.getRoot().addActor(effectsLayer);
        stage.getRoot().addActor(overlayLayer);
        stage.getRoot().addActor(topLayer);

        // Releases any locks left from an earlier level so the hint timer runs, and hides all
        // banners before the level is set up.
        refreshTimer();
        overlayManager.hideAll();

        initLevel();

        // Registered after initLevel, so the move and reset notifications reach this screen only
        // once the level is set up.
        EffectQueue.callback = this;
    }

    @Override
    public void onBackPressed() {
        // An open popup gets the back press first; only when none handles it does the screen act.
        if (!PopupStack.instance().handleBack()) {
            // With the tutorial showing, back closes it, restarts the hint timer and marks
            // backPending instead of opening the pause popup.
            if (tutorialLayer.isLayerVisible()) {
                tutorialLayer.clear();
                tutorialLayer.fadeOut(0.1f);
                boardTimer.setActive(true);
                backPending = true;
                return;
            }
            PopupStack.instance().push(new PausePopup(), false);
        }
    }

    public int getMoveCount() {
        // Takes a lock: cancels any swap in progress and stops the hint timer, so the board stays
        // busy until processMove returns the id.
        board.swapController.cancel();
        boardTimer.setActive(false);
        return pauseControl.obtainId();
    }

    public void refreshTimer() {
        // Drops every held lock id at once and restarts the hint timer; with no ids held it does
        // nothing.
        if (!isBoardFree()) {
            pauseControl.clearIds();
            boardTimer.setActive(true);
        }
    }

    public boolean isBoardFree() {
        return !pauseControl.hasIds();
    }

    public abstract void setInputEnabled(boolean enabled);

    public boolean isTutorialVisible() {
        return tutorialLayer.isLayerVisible();
    }

    public void clearBoardLayers() {
        // Empties all ten cell layers and the overlay layer, and moves the board-aligned layer to
        // the board's current origin so effects placed in board coordinates line up.
        for (Group layer : cellLayers) {
            layer.clear();
        }

        selectionLayer.clear();
        selectionLayer.setPosition(board.getX(), board.getY());
        overlayLayer.clear();
    }

    public void resetGame() {
        // Restarts the level in place. The order matters: listeners, effects, locks, banners and
        // queued coin actions are cleared before the board is reset, so no leftover callback acts
        // on the new level; initLevel then runs before onResetFinished.
        backPending = false;

        onMoveActions.clear();
        onResetActions.clear();
        EffectSettings.get().stop();

        refreshTimer();
        overlayManager.hideAll();

        // Drains the shared coin queue: the running action is reset, pending ones dropped and the
        // count zeroed, so none carries into the restarted level.
        CoinQueue queue = CoinQueue.getInstance();
        app.action.Action current = queue.current;
        if (current != null) {
            current.reset();
        }
        queue.current = null;
        queue.pending.clear();
        queue.count = 0;

        // Layers are cleared before board.reset, so no effect actor from the old level stays on
        // screen.
        clearBoardLayers();
        setInputEnabled(true);

        PowerupManager.dismiss();
        board.reset();

        cellEffects.reset();
        // First hint comes five seconds after the restart, with no cooldown left over.
        boardTimer.cooldown = 0.0F;
        boardTimer.hintDelay = 5.0F;
        boardTimer.setActive(true);

        tutorialLayer.clear();
        tutorialLayer.getColor().a = 0.0F;

        gameState = GAME_STATE_DEFAULT;
        hudPanel.reset();

        // Rescales the background for the current viewport; the image itself is reused.
        setupPause();

        // Registered again before initLevel, as on first show, so EffectQueue reports to this
        // screen.
        EffectQueue.callback = this;
        initLevel();
        onResetFinished();
    }

    public abstract void initLevel();

    public abstract void onResetFinished();

    public abstract void onLevelRestart();

    public abstract void onLevelEnded();

    public void setupPause() {

        // The background texture is loaded and added to the root only on the first call.
        if (frameImage == null) {
            Texture texture = GameApp.loadBackground(false);

            (frameImage = new Image(texture)).setTouchable(Touchable.disabled);
            stage.getRoot().addActor(frameImage);
        }

        // Cover scale: the larger of view height over image height and stage width over image
        // width, where view height is 800 plus twice the Y offset. With offset 40, a 512 by 1024
        // image and stage width 480, the ratios are 0.859 and 0.9375, so the image becomes 480 by
        // 960.
        float scale = Math.max((Viewport.getOffsetY() + 800.0F - (-Viewport.getOffsetY())) / frameImage.getHeight(),
                ((GameStage) stage).bounds.width / frameImage.getWidth());

        // Scale is computed from the image's current size, so a later call with the same viewport
        // yields a scale of 1 and leaves the size unchanged.
        frameImage.setSize(frameImage.getWidth() * scale, frameImage.getHeight() * scale);
        // Centres the image on the design area; with the 480-wide example the x is WIDTH/2 minus
        // 240.
        frameImage.setX(GameConfig.WIDTH / 2.0F - frameImage.getWidth() / 2.0F);
        frameImage.setY(GameConfig.HEIGHT / 2.0F - frameImage.getHeight() / 2.0F);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void notifyResetListeners(Gem m1, Gem m2, boolean tutorial) {
        // Any board reset restarts the hint countdown at five seconds; the reset actions run only
        // outside tutorial steps.
        boardTimer.hintDelay = 5.0F;

        if (!tutorial) {
            for (Runnable r : onResetActions) {
                r.run();
            }
        }
    }

    public void addToCellBottom(Actor actor, int offset) {
        // Actors are given in board coordinates; moving them by the board position converts them
        // to stage coordinates, since the cell layers sit at the origin without a transform.
        actor.moveBy(board.getX(), board.getY());
        cellLayers[offset * 2].addActor(actor);
    }

    /**
     * Same conversion as addToCellBottom, but into the upper group of the pair so the actor draws
     * above that pair's plain group.
     */
    public void addToCellTop(Actor actor, int offset) {
        actor.moveBy(board.getX(), board.getY());
        cellLayers[offset * 2 + 1].addActor(actor);
    }

    public void addToLayer(Actor actor, int offset) {
        addToCellTop(actor, offset);
    }

    public void addEffect(Actor actor, int offset) {
        addToCellBottom(actor, offset);
    }

    public void attach(Actor actor, int offset) {
        addToCellBottom(actor, offset);
    }

    /** Takes a lock id, as getMoveCount does. */
    public int getScore() {
        return getMoveCount();
    }

    /** Releases a lock id, as processMove does. */
    public void setScore(int id) {
        processMove(id);
    }

    /** Releases a lock id, as processMove does. */
    public void addScore(int id) {
        processMove(id);
    }

    /** Loses the level (the out-of-moves offer was refused). */
    public void failLevel() {
        onLevelEnded();
    }

    @Override
    public void notifyMoveListeners(Gem m1, Gem m2, boolean tutorial) {
        if (!tutorial) {
            for (Runnable r : onMoveActions) {
                r.run();
            }
        }
    }

    @Override
    public void resume() {
        // On resume only a timed game in DEFAULT state with no popup open gets the pause popup:
        // Time mode, or Arcade with a time limit.
        boolean showPause = gameState == GAME_STATE_DEFAULT &&
                ((GameApp.session.mode == GameMode.Time) ||
                        (GameApp.session.mode == GameMode.Arcade &&
                                LevelRegistry.INSTANCE.limit.getType() == LimitType.Time)) &&
                PopupStack.instance().isEmpty();

        Runnable onActivate = () -> PopupStack.instance().push(new PausePopup(), false);

        if (showPause) {
            onActivate.run();
        }
    }

    @Override
    public void render(float alpha) {
        // Every timer in this frame uses the speed-scaled delta. speed is taken from
        // EffectSettings at the end of the previous frame, except during fill phase 3.
        float delta = speed * alpha;
        // The base screen renders and runs its stage with the scaled delta before any rule or
        // timer below is updated.
        super.render(delta);

        // lastScoreBonus collects plainCount across frames; crossing GameProgress.scoreThreshold
        // in a limited session queues one spawn of kind 9. With threshold 20, old 18 and
        // plainCount 3 the value becomes 21 and spawns once; later frames start at 21, so it does
        // not repeat.
        int old = StageRules.lastScoreBonus;
        int newV = old;

        if (StageRules.plainCount > 0) {
            newV += StageRules.plainCount;
            StageRules.lastScoreBonus = newV;

            if (GameApp.session.isLimited() &&
                    StageRules.lastScoreBonus >= GameProgress.scoreThreshold && old < GameProgress.scoreThreshold) {
                GameBoardStage.getInstance().queueSpawn(9);
            }
        } else if (GameBoardStage.getInstance().hasNoMoves()) {
            StageRules.lastScoreBonus = 0;
        }

        if (old > StageRules.lastScoreBonus && !GameProgress.levelEnded) {
            StageRules.lastScoreBonus = 0;
        }

        // comboScale works as an idle clock for the combo: any streak or plain count resets it,
        // and once 1.8 seconds pass on a free board with no new streak, comboCount and scoreValue
        // are cleared.
        if (StageRules.comboStreak > 0) {
            StageRules.comboCount += 1;
            StageRules.comboScale = 0;
        } else if (StageRules.plainCount > 0) {
            StageRules.comboScale = 0;
        } else if (StageRules.comboCount != 0) {
            GamePlayScreen screen = GamePlayScreen.instance;

            if (screen != null) {
                if (screen.isBoardFree()) {
                    StageRules.comboScale += delta;

                    if (StageRules.comboScale > 1.8f) {
                        StageRules.comboCount = 0;
                        StageRules.scoreValue = 0;
                    }
                }
            }
        }

        // scoreTotal is this frame's count; it is added before the counters are zeroed below.
        StageRules.scoreValue += StageRules.scoreTotal;

        // In timed play, after the ratio cooldown runs out, each unit of scoreTotal rolls a
        // one-in-one-hundred chance (random(99) returns 0 to 99) to queue a spawn of kind 8, after
        // which the cooldown is five seconds. A score of 3 gives up to three rolls.
        if (GameApp.session.mode == GameMode.Time ||
                (GameApp.session.isLimited() && LevelRegistry.INSTANCE.limit.getType() == LimitType.Time && !GameProgress.levelEnded)) {
            if (StageRules.ratio > 0) {
                StageRules.ratio -= delta;
            } else {
                for (int i = 0; i < StageRules.scoreTotal; i++) {
                    if (MathUtils.random(99) == 0) {
                        GameBoardStage.getInstance().queueSpawn(8);
                        StageRules.ratio = 5f;
                        break;
                    }
                }
            }
        }
        /**
         * Reset game rules
         */
        StageRules.comboStreak = 0;
        // These are per-frame counters, so they are zeroed only after every read above; clearing
        // them earlier would lose this frame's bonus, combo and spawn checks.
        StageRules.plainCount = 0;
        StageRules.scoreTotal = 0;

        {//BoardTimer
            // cooldown only counts down here; it is set to two seconds each time a hint fires.
            if (boardTimer.cooldown > 0) {
                boardTimer.cooldown -= delta;
            }

            if (boardTimer.active && GameApp.session.enabled) {
                // When hintDelay crosses zero a hint is chosen from the drop scheduler's gems:
                // none gives null, one gives that gem, and with several the previous choice is
                // removed first so the next hint differs. The gem list is then cleared and the
                // next hint is due five seconds later.
                if (boardTimer.hintDelay > 0 && (boardTimer.hintDelay -= delta) <= 0) {
                    GameBoardStage stage = boardTimer.board;
                    HintLayer hint = stage.hintLayer;
                    DropScheduler tracker = stage.dropScheduler;
                    tracker.setActive(false);

                    if (tracker.gems.isEmpty()) {
                        tracker.selected = null;
                    } else if (tracker.gems.size == 1) {
                        tracker.selected = tracker.gems.get(0);
                    } else {
                        tracker.gems.removeValue(tracker.selected, true);
                        tracker.selected = tracker.gems.random();
                    }

                    tracker.gems.clear();
                    hint.setHint(tracker.selected);

                    boardTimer.cooldown = 2.0F;
                    boardTimer.hintDelay = 5.0F;
                }
            }
        }

        // render assumes the screen is an ArcadeGamePlayScreen; any other subclass fails with a
        // ClassCastException here.
        ArcadeGamePlayScreen screen = (ArcadeGamePlayScreen) this;
        // Level-flow block; each step ends with break gameLogic, which also skips the low-time
        // check at its end.
        gameLogic:
        {
            // Nothing in this branch runs once the level is won or lost; only the low-time check
            // below still runs.
            if (!GameProgress.won && !GameProgress.lost) {
                //Update the game progress
                if (isBoardFree() &&
                        LevelRegistry.INSTANCE.limit.getType() == LimitType.Time) {
                    // The time limit drains only while the board is free, so locks from animations
                    // and popups stop the clock; it is clamped at zero, so 0.01 left minus a 0.016
                    // delta reads 0.
                    float timeLeft = GameProgress.timeLeft;

                    if (timeLeft > 0 && (GameProgress.timeLeft = timeLeft - delta) < 0) {
                        GameProgress.timeLeft = 0;
                    }
                }

                // Candy collection step. In mode 1, one collected gem flies in per interval; the
                // step ends when GameProgress has no queued items, and a mode other than 1 ends it
                // at once.
                if (gameState == GAME_STATE_SHOW_BANNER) {
                    boolean finished;
                    if (effectState.mode == 1) {
                        // interval starts at 0.3 seconds and drops 0.02 after each gem, so about
                        // fifteen gems in it reaches zero and then one gem is released every
                        // frame.
                        if ((effectState.timer += delta) >= effectState.interval) {
                            Gem trigger = effectState.gems.pop();

                            // Candy values are paired with trigger gems in popped order; when they
                            // run out a gem gets 0.
                            int candy = !GameProgress.pendingCandies.isEmpty()
                                    ? GameProgress.pendingCandies.pop().intValue() : 0;

                            // A pooled gem copies the trigger's kind, so the flying gem is a
                            // separate actor and the board gem stays in place until delayRemove
                            // runs.
                            Gem gem = Pools.obtain(Gem.class);

                            gem.flags = 0;
                            gem.setKind(trigger.kind);
                            gem.setCandy(candy);

                            final ParticleCollector collector = effectState.board.overlay;
                            final int idx = ++effectState.collected;

                            // Each flying gem holds its own lock, handed to collectParticle, so
                            // the board stays busy until that gem is collected.
                            int lockId = instance.getMoveCount();
                            final Tile dest = GameBoardStage.getInstance().getCell(trigger.getColumn(), trigger.getRow());

                            collector.particles.add(gem);
                            collector.addActor(gem);

                            gem.setColor(1.0f, 1.0f, 1.0f, 0.f);
                            gem.setScale(5.0f);
                            gem.setPosition(dest.getX(), dest.getY());
                            // The gem fades in from alpha 0 and shrinks from scale 5 to 1 over 0.6
                            // seconds; at 0.4 seconds the trigger is scheduled for removal, at 0.5
                            // the score popup shows with the running index, and once all finish
                            // the gem is collected at the trigger's cell.
                            gem.addAction(
                                    GameRuntime.sequence(
                                            GameRuntime.parallel(
                                                    GameRuntime.scaleTo(1f, 1f, 0.6f, Interpolation.pow3),
                                                    GameRuntime.alpha(1f, 0.6f, Interpolation.pow3),
                                                    GameRuntime.delay(0.4f, GameRuntime.run(() -> ParticleCollector.delayRemove(trigger))),
                                                    GameRuntime.delay(0.5f, GameRuntime.run(() -> collector.showScorePopup(idx, dest)))
                                            ),
                                            GameRuntime.run(() -> collector.collectParticle(gem, dest, trigger, lockId))
                                    )
                            );

                            effectState.interval -= 0.02f;
                            effectState.timer = 0;
                        }

                        // The check runs every frame, not only when a gem was sent, so the step
                        // ends as soon as the queue empties and then releases the lock taken at
                        // its start.
                        if (!GameProgress.isQueueEmpty()) {
                            finished = false;
                        } else {
                            int lockId = effectState.lockId;
                            if (lockId != 0) {
                                instance.processMove(lockId);
                            }
                            effectState.mode = 0;
                            effectState.lockId = 0;
                            finished = true;
                        }
                    } else {
                        finished = true;
                    }

                    if (finished) {
                        gameState = GAME_STATE_DEFAULT;
                    }
                    break gameLogic;
                }

                // While items are queued the rest of the flow waits. Collection starts only on a
                // free board with the tutorial hidden and board.hasNoMoves() holding.
                if (!GameProgress.isQueueEmpty()) {
                    if (!tutorialLayer.isLayerVisible() && isBoardFree() && board.hasNoMoves()) {
                        EffectState state = effectState;
                        if (!GameProgress.isQueueEmpty()) {
                            // Starts collection: a lock for the whole sequence, the first gem
                            // after 0.3 seconds, and the board's candies and the pending candy
                            // values each shuffled.
                            state.mode = 1;
                            state.interval = 0.3F;
                            state.lockId = instance.getMoveCount();
                            state.timer = 0.0F;
                            state.collected = 0;
                            (state.gems = state.board.collectCandies(true)).shuffle();
                            GameProgress.pendingCandies.shuffle();
                        }
                        gameState = GAME_STATE_SHOW_BANNER;
                    }
                    break gameLogic;
                }

                // Level end is checked once, until something clears levelEnded: a dirty or paused
                // progress ends it at once, otherwise the limit does.
                if (!GameProgress.levelEnded) {
                    if (GameProgress.dirty || GameProgress.paused) {
                        GameProgress.levelEnded = true;
                    }

                    // Ordinal 0 is the moves limit and 1 the time limit, matching the movesLeft
                    // and timeLeft checks; reordering LimitType would change these branches. Any
                    // other limit type never ends the level here.
                    int limitOrdinal = LevelRegistry.INSTANCE.limit.getType().ordinal();
                    if (limitOrdinal != 0) {
                        if (limitOrdinal == 1 && GameProgress.timeLeft <= 0.0F) {
                            GameProgress.levelEnded = true;
                        }
                    } else if (GameProgress.movesLeft <= 0) {
                        GameProgress.levelEnded = true;
                    }

                    // The lock taken at level end stops the clock and hints; addMoves releases it
                    // when moves are bought.
                    if (GameProgress.levelEnded) {
                        remainingMoves = getMoveCount();
                    }
                }

                boolean ended = GameProgress.levelEnded;
                float interval = 0.15F;
                if (ended) {
                    // End handling starts only from DEFAULT; the other states continue below when
                    // no popup is open.
                    if (gameState == GAME_STATE_DEFAULT) {
                        if (GameProgress.dirty || GameProgress.paused) {
                            boolean dirty = GameProgress.dirty;
                            // A dirty progress runs the end task at once; when only paused is set,
                            // the task is built but not run and the frame stops here.
                            LevelEndTask task = new LevelEndTask(screen);
                            if (dirty) {
                                task.run();
                            }
                            break gameLogic;
                        }

                        // Out of moves on a moves-limited level: the state changes once, then
                        // either the offer popup or the out-of-moves banner is shown.
                        if (board.hasNoMoves()) {
                            int limitOrdinal = LevelRegistry.INSTANCE.limit.getType().ordinal();
                            if (limitOrdinal == 0) {
                                if (gameState == GAME_STATE_DEFAULT) {
                                    gameState = GAME_STATE_OUT_OF_MOVES;
                                    String levelName = GameProgress.currentKey();

                                    // The offer needs the preference flag, at least
                                    // GameConfig.OFFER_MIN_SCORE in movesCount and a current level
                                    // key; otherwise the banner runs.
                                    if (GameApp.getPrefs().prefs.getBoolean("flag.endlevel.offer", false)
                                            && GameProgress.movesCount >= GameConfig.OFFER_MIN_SCORE
                                            && levelName != null) {
                                        PopupStack.instance().push(new OutOfMovesPopup(
                                                BoosterUtils.getPackageInfo(levelName)), false);
                                    } else {
                                        OverlayManager manager = overlayManager;
                                        // The banner holds this lock until banner.finish; the
                                        // callback releases the id it is given and ends the level.
                                        int lockId = getMoveCount();
                                        OverlayManager.BannerCallback callback = first -> {
                                            screen.processMove(first);
                                            screen.onLevelEnded();
                                        };
                                        manager.parent.addActor(manager.outOfMovesBanner);
                                        OutOfMovesBanner banner = manager.outOfMovesBanner;
                                        banner.clearActions();
                                        banner.getColor().a = 1.0F;
                                        banner.setScale(banner.baseScale);
                                        // The banner starts offscreen at the right edge plus the
                                        // viewport offset and 30, vertically centred on the board.
                                        float offset = Viewport.getOffsetX() + 30.0F;
                                        float boardY = GameBoardStage.getInstance().getY();
                                        float centerY = GameConfig.BOARD_SIZE / 2.0F + boardY;
                                        // Slide and shake: the first move stops 10 left of centre,
                                        // at (WIDTH - width) / 2 - 10; the moves of +20, -15 and
                                        // +5 add up to +10, so the banner rests exactly centred
                                        // for 1.3 seconds before sliding off to the left.
                                        banner.setPosition(GameConfig.WIDTH + offset, centerY - banner.getHeight() / 2.0F);
                                        // slide in, shake, wait, slide out, then report back
                                        banner.addAction(GameRuntime.sequence(GameRuntime.delay(0.2F),
                                                GameRuntime.moveBy((GameConfig.WIDTH - banner.getWidth()) / 2.0F - 10.0F
                                                        - GameConfig.WIDTH - offset, 0.0F, 0.2F, Interpolation.pow2OutInverse),
                                                GameRuntime.moveBy(20.0F, 0.0F, 0.08F),
                                                GameRuntime.moveBy(-15.0F, 0.0F, 0.08F),
                                                GameRuntime.moveBy(5.0F, 0.0F, 0.08F),
                                                GameRuntime.delay(0.5F), GameRuntime.delay(0.8F),
                                                GameRuntime.moveBy(-GameConfig.WIDTH - offset, 0.0F, 0.2F, Interpolation.pow3),
                                                GameRuntime.delay(0.35F),
                                                GameRuntime.run(() -> banner.finish(callback, lockId))));
                                    }
                                }
                                // Later frames in OUT_OF_MOVES stop at the state check above until
                                // the popup or banner changes the state.
                                break gameLogic;
                            }
                            // A time-limited level that ran out waits here in DEFAULT; nothing in
                            // this block moves it on.
                            if (limitOrdinal == 1) {
                                break gameLogic;
                            }
                        }
                    } else if (PopupStack.instance().isEmpty()) {
                        // Leaves booster selection once board.hasNoMoves() holds: cell effects are
                        // reset and the fill sequence starts at phase 1.
                        if (gameState == GAME_STATE_BOOSTER_SELECTION && board.hasNoMoves()) {
                            CellEffects effects = cellEffects;
                            effects.reset();
                            effects.phase = 1;
                            gameState = GAME_STATE_FILLING_BOARD;
                            break gameLogic;
                        }

                        int state = gameState;
                        if (state == GAME_STATE_FILLING_BOARD) {
                            CellEffects effects = cellEffects;
                            boolean done = false;

                            // The fill phases pause while the tutorial layer shows; the state
                            // stays FILLING_BOARD.
                            if (!instance.isTutorialVisible()) {
                                int phase = effects.phase;
                                if (phase == 1) {
                                    // spend the remaining moves or time on bonus trails
                                    if (effects.bonusGems == null) {
                                        (effects.bonusGems = effects.board.collectCandies(true)).shuffle();
                                    }
                                    // Phase 1 turns each leftover move, or five seconds of
                                    // leftover time, into a bonus trail to a random candy. The
                                    // tick interval is 0.25 seconds, 0.2 once totalTime passes 3
                                    // and 0.15 past 4.5.
                                    effects.bonusTimer += delta;
                                    float totalTime = effects.totalTime;
                                    if (!(totalTime > 4.5F)) {
                                        if (totalTime > 3.0F) {
                                            interval = 0.2F;
                                        } else {
                                            interval = 0.25F;
                                        }
                                    }

                                    if (effects.bonusTimer > interval) {
                                        effects.bonusTimer = 0.0F;
                                        // Moves: one per tick while any remain. Time: five seconds
                                        // per tick while at least 2.5 remain, and a smaller
                                        // remainder is dropped to zero; 12 seconds gives two
                                        // ticks, to 7 and to 2, then 2 is zeroed. Other limit
                                        // types spend nothing.
                                        int limitOrdinal = LevelRegistry.INSTANCE.limit.getType().ordinal();
                                        boolean spent;
                                        if (limitOrdinal != 0) {
                                            if (limitOrdinal != 1) {
                                                spent = false;
                                            } else {
                                                float timeLeft = GameProgress.timeLeft;
                                                if (!(timeLeft >= 2.5F)) {
                                                    GameProgress.timeLeft = 0.0F;
                                                    spent = false;
                                                } else {
                                                    if ((GameProgress.timeLeft = timeLeft - 5.0F) < 0.0F) {
                                                        GameProgress.timeLeft = 0.0F;
                                                    }
                                                    spent = true;
                                                }
                                            }
                                        } else {
                                            int moves = GameProgress.movesLeft;
                                            if (moves <= 0) {
                                                spent = false;
                                            } else {
                                                GameProgress.movesLeft = moves - 1;
                                                spent = true;
                                            }
                                        }

                                        // Phase 2 starts only when nothing is left to spend and
                                        // every trail has returned its pending id; each playable
                                        // cell is set to state 1.
                                        if (!spent && !effects.pendingIds.hasIds()) {
                                            effects.phase = 2;
                                            for (int column = 0; column < GameConfig.COLUMNS; column++) {
                                                for (int row = 0; row < GameConfig.ROWS; row++) {
                                                    if (effects.board.isPlayable(column, row)) {
                                                        effects.board.getCell(column, row).setState(1);
                                                    }
                                                }
                                            }
                                        } else if (spent) {
                                            // Bonus gems are used one per tick; once they run out,
                                            // each spent unit adds 1000 to movesCount instead.
                                            Array bonusGems = effects.bonusGems;
                                            Gem gem;
                                            if (bonusGems.size == 0) {
                                                gem = null;
                                            } else {
                                                gem = (Gem) bonusGems.pop();
                                            }

                                            if (gem != null) {
                                                UpperPanel panel = (UpperPanel) instance.hudPanel.getPanel(BoardLayout.UPPER_PANEL);
                                                Actor counter = panel.getElement(UpperPanel.LIMIT_COUNTER);
                                                float panelY = panel.getY();
                                                // The trail starts 60 left of the limit counter, 15
                                                // above it in stage space, and ends at the gem in
                                                // stage space (board position added).
                                                float startY = counter.getY() + panelY + 15.0F;
                                                float boardY = effects.board.getY();
                                                float boardX = effects.board.getX();
                                                Trail2.TrailPath config = Pools.get(Trail2.TrailPath.class).obtain();
                                                // Trail duration follows the tick interval: 0.25
                                                // plus 0.3 gives 0.55 seconds.
                                                config.length = interval + 0.3F;
                                                Vector2 start = config.curve.start;
                                                start.x = counter.getX() - 60.0F;
                                                start.y = startY;
                                                Vector2 control = config.curve.control;
                                                float controlX = gem.x() + boardX;
                                                float gemY = gem.y() + boardY;
                                                // Control point sits above the gem's stage x; with
                                                // startY 700, gem y 100 and board y 160 it is (700 -
                                                // 100) / 2 + 260, so 560.
                                                float controlY = (startY - gem.y()) / 2.0F + gemY;
                                                control.x = controlX;
                                                control.y = controlY;
                                                Vector2 end = config.curve.end;
                                                float endX = gem.x() + boardX;
                                                float endY = gem.y() + boardY;
                                                end.x = endX;
                                                end.y = endY;
                                                Trail2 trail = Trail2.obtain();
                                                trail.path = config;
                                                // The trail holds a pending id until
                                                // onTrailFinished, which keeps phase 1 from ending
                                                // while trails are in flight.
                                                int id = effects.pendingIds.obtainId();
                                                // Sound ids cycle through 22 to 25: an index of 5
                                                // becomes 6, and 6 % 4 + 22 gives 24.
                                                SoundManager.play(++CellEffects.soundIndex % 4 + 22);
                                                Gem target = gem;
                                                trail.listener = (first, second) -> effects.onTrailFinished(target, id, first, second);
                                                instance.effectsLayer.addActor(trail);
                                            } else {
                                                GameProgress.movesCount += 1000;
                                                SoundManager.play(++CellEffects.soundIndex % 4 + 22);
                                            }
                                        }
                                    }
                                } else if (phase == 2) {
                                    // sweep the board row by row
                                    float sweepTimer = effects.sweepTimer += delta;
                                    // When the sweep reaches the last band, every playable cell
                                    // fades over 0.5 seconds and phase 3 begins.
                                    if (effects.sweepRow >= GameConfig.ROWS - 1) {
                                        for (int column = 0; column < GameConfig.COLUMNS; column++) {
                                            for (int row = 0; row < GameConfig.ROWS; row++) {
                                                if (effects.board.isPlayable(column, row)) {
                                                    effects.board.getCell(column, row).fade(0.5F, false);
                                                }
                                            }
                                        }
                                        effects.phase = 3;
                                    } else if (sweepTimer > effects.sweepInterval && !effects.board.isAnimating()) {
                                        effects.sweepTimer = 0.0F;
                                        // Band step is an L shape grown from the corner cell at
                                        // column 0, row ROWS-1: column step from row ROWS-1-step
                                        // to ROWS-1, plus row ROWS-1-step for columns below step.
                                        // With step 2 and 9 rows that is column 2 rows 8, 7 and 6,
                                        // then row 6 columns 0 and 1.
                                        int step = effects.sweepRow;
                                        boolean triggered = false;
                                        while (true) {
                                            int row = GameConfig.ROWS;
                                            if (step >= row) {
                                                break;
                                            }
                                            effects.sweepRow = step;
                                            // Each band visited, rescans included, shortens the
                                            // wait before the next tick by 0.12 seconds.
                                            effects.sweepInterval -= 0.12F;
                                            while (true) {
                                                row--;
                                                if (row < GameConfig.ROWS - 1 - step) {
                                                    break;
                                                }
                                                Gem gem = effects.board.getCell(step, row).gem;
                                                // Only unlocked, unremoved boosters fire: type 4 is
                                                // fired at a gem chosen by pickGem, and any other
                                                // type is triggered alone.
                                                if (gem != null && BoosterUtils.isBooster(gem.type) && !gem.isLocked() && !gem.isRemoved()) {
                                                    if (gem.type != 4) {
                                                        gem.trigger((Gem) null);
                                                    } else {
                                                        Gem target = effects.board.pickGem(false);
                                                        if (target != null) {
                                                            gem.fireAt(0.0F, target, null);
                                                        }
                                                    }
                                                    triggered = true;
                                                }
                                            }
                                            for (int column = 0; column < step; column++) {
                                                Gem gem = effects.board.getCell(column, GameConfig.ROWS - 1 - step).gem;
                                                if (gem != null && BoosterUtils.isBooster(gem.type) && !gem.isLocked() && !gem.isRemoved()) {
                                                    if (gem.type != 4) {
                                                        gem.trigger((Gem) null);
                                                    } else {
                                                        Gem target = effects.board.pickGem(false);
                                                        if (target != null) {
                                                            gem.fireAt(0.0F, target, null);
                                                        }
                                                    }
                                                    triggered = true;
                                                }
                                            }
                                            // In the first five bands a band that fired stops the
                                            // tick, and the next tick starts at the same band
                                            // again; from band 5 on, all remaining bands are swept
                                            // in one tick. sweepRow keeps the last band visited,
                                            // so after the last one the next frame fades the
                                            // board.
                                            if (step < 5.0F && triggered) {
                                                break;
                                            }
                                            step++;
                                        }
                                    }
                                } else if (phase == 3) {
                                    // fire the remaining boosters, speeding the game up over time
                                    effects.fireTimer += delta;
                                    // After three seconds in phase 3 the game speeds up by 0.5
                                    // percent a frame, capped at 1.1 and after five seconds at
                                    // 1.15. Both steps run after five seconds: 1.12 is first
                                    // capped to 1.1, then becomes 1.1055.
                                    if ((effects.phaseTime += delta) > 3.0F && !EffectSettings.get().active) {
                                        float min = Math.min(1.1F, instance.speed * 1.005F);
                                        instance.speed = min;
                                    }
                                    if (effects.phaseTime > 5.0F && !EffectSettings.get().active) {
                                        float min = Math.min(1.15F, instance.speed * 1.005F);
                                        instance.speed = min;
                                    }
                                    sweep:
                                    {
                                        boolean swept;
                                        // Every 0.1 seconds on a still board, the first booster
                                        // found in column-major order fires and the tick ends;
                                        // swept is set only when no booster is left.
                                        if (effects.fireTimer >= 0.1F && !effects.board.isAnimating()) {
                                            effects.fireTimer = 0.0F;
                                            for (int column = 0; column < GameConfig.COLUMNS; column++) {
                                                for (int row = 0; row < GameConfig.ROWS; row++) {
                                                    Gem gem = effects.board.getCell(column, row).gem;
                                                    if (gem != null && BoosterUtils.isBooster(gem.type) && !gem.isLocked() && !gem.isRemoved()) {
                                                        if (gem.type != 4) {
                                                            gem.trigger((Gem) null);
                                                            break sweep;
                                                        }
                                                        Gem target = effects.board.pickGem(false);
                                                        if (target != null) {
                                                            gem.fireAt(0.0F, target, null);
                                                        }
                                                        break sweep;
                                                    }
                                                }
                                            }
                                            swept = true;
                                        } else {
                                            swept = false;
                                        }
                                        // Phase 4 needs both an empty sweep and
                                        // board.hasNoMoves(); speed goes back to 1.
                                        if (effects.board.hasNoMoves() && swept) {
                                            effects.phase = 4;
                                            instance.speed = 1.0F;
                                        }
                                    }
                                } else if (phase == 4) {
                                    done = true;
                                }
                            }

                            // After phase 4 the next frames wait for the result screen.
                            if (done) {
                                gameState = GAME_STATE_SHOW_RESULT;
                            }
                            break gameLogic;
                        }

                        // The result opens once the level is not lost and board.hasNoMoves()
                        // holds, after any speed-up effect is stopped.
                        if (state == GAME_STATE_SHOW_RESULT) {
                            if (!GameProgress.lost &&
                                    board.hasNoMoves()) {
                                //Complete the level
                                EffectSettings.get().stop();
                                screen.showLevelResult();
                            }
                            break gameLogic;
                        }
                    }
                } else if (board.hasNoMoves()
                        && !board.dropScheduler.setActive(true)) {
                    // Not ended and board.hasNoMoves() holds while the drop scheduler's setActive
                    // returns false: from DEFAULT the board first tries a shuffle, and only if
                    // that fails is the no-moves banner shown.
                    if (gameState == GAME_STATE_DEFAULT) {
                        gameState = GAME_STATE_LEVEL_ENDED;
                        // LEVEL_ENDED marks the check as taken, so it runs once; a successful
                        // shuffle returns to DEFAULT right away.
                        StageRules.reset();

                        if (board.hasNoMoves()) {
                            if (board.tryShuffle(true)) {
                                gameState = GAME_STATE_DEFAULT;
                            } else {
                                OverlayManager manager = overlayManager;
                                // The no-moves banner holds this lock until finish; its callback
                                // ends the level without releasing the id it is given.
                                int lockId = getMoveCount();
                                OverlayManager.BannerCallback callback = given -> screen.onLevelEnded();
                                manager.parent.addActor(manager.noMovesBanner);
                                NoMovesBanner banner = manager.noMovesBanner;
                                banner.clearActions();
                                banner.getColor().a = 1.0F;
                                banner.setScale(banner.baseScale);
                                // Same entry as the out-of-moves banner but with an extra 40
                                // offset; after the shake it rests centred.
                                float offset = Viewport.getOffsetX() + 40.0F;
                                float boardY = GameBoardStage.getInstance().getY();
                                float centerY = GameConfig.BOARD_SIZE / 2.0F + boardY;
                                banner.setPosition(GameConfig.WIDTH + offset, centerY - banner.getHeight() / 2.0F);
                                Action[] actions = new Action[9];
                                actions[0] = GameRuntime.delay(0.2F);
                                actions[1] = GameRuntime.moveBy((GameConfig.WIDTH - banner.getWidth()) / 2.0F - 10.0F
                                        - GameConfig.WIDTH - offset, 0.0F, 0.2F, Interpolation.pow2OutInverse);
                                actions[2] = GameRuntime.moveBy(20.0F, 0.0F, 0.08F);
                                actions[3] = GameRuntime.moveBy(-15.0F, 0.0F, 0.08F);
                                actions[4] = GameRuntime.moveBy(5.0F, 0.0F, 0.08F);
                                // Rests for 10.5 seconds, then grows to twice its base scale while
                                // fading out, before reporting back.
                                actions[5] = GameRuntime.delay(10.5F);
                                float targetScale = banner.baseScale * 2.0F;
                                actions[6] = GameRuntime.parallel(GameRuntime.scaleTo(targetScale, targetScale, 0.2F),
                                        GameRuntime.fadeOut(0.15F));
                                actions[7] = GameRuntime.delay(0.2F);
                                actions[8] = GameRuntime.run(() -> banner.finish(callback, lockId));
                                banner.addAction(GameRuntime.sequence(actions));
                            }
                        }
                    }
                    break gameLogic;
                }
            }

            // Reached only when no step above broke out of the block, which includes every frame
            // after a win or loss. Under a time limit the flag marks five seconds or less left
            // while in DEFAULT.
            if (LevelRegistry.INSTANCE.limit.getType() == LimitType.Time) {
                boolean ticking = GameProgress.timeLeft <= 5f && gameState == GAME_STATE_DEFAULT;

                if (lowTimeFlag != ticking) {
                    lowTimeFlag = ticking;
                }
            }
        }

        EffectSettings settings = EffectSettings.get();
        // While the speed effect is active, timeScale grows by minScale each frame, kept between 1
        // and maxScale, and the cap rises 5 percent every 2.5 seconds. With scale 1, factor 1.01
        // and cap 1.5, it reaches 1.01, then 1.0201, up to 1.5, after which the cap becomes 1.575.
        if (settings.active) {
            settings.elapsed += delta;
            settings.timeScale = Math.max(Math.min(settings.maxScale, settings.timeScale * settings.minScale), 1.0F);
            if (settings.elapsed >= 2.5F) {
                settings.maxScale *= 1.05F;
                settings.elapsed = 0.0F;
            }
        } else {
            settings.timeScale = 1.0F;
        }

        GamePlayScreen targetScreen = GamePlayScreen.instance;
        if (targetScreen != null && (settings.active || targetScreen.gameState != GAME_STATE_FILLING_BOARD
                || targetScreen.cellEffects.phase != 3)) {
            // This replaces any speed set earlier in the frame, so the next frame's delta scale
            // comes from EffectSettings, except during fill phase 3 while EffectSettings is inactive.
            targetScreen.speed = settings.timeScale;
        }

        // Starts a pending tutorial step once board.hasNoMoves() holds: the flag is cleared first
        // so this runs once, and the lock kept in cachedLevelId is released if set.
        if (screen.m_isTutorial && board.hasNoMoves()) {
            screen.m_isTutorial = false;
            int cachedLevelId = screen.cachedLevelId;
            if (cachedLevelId != 0) {
                screen.processMove(cachedLevelId);
                screen.cachedLevelId = 0;
            }

            // Touchable cells are the expected move's cells, or the visible cells when no move is
            // expected.
            TutorialMoveDef move = LevelRegistry.INSTANCE.tutorialMoves.get(screen.m_tutorialKey);
            int[][] expectedMove = move.expectedMove;
            tutorialLayer.setTouchableCells(expectedMove.length <= 0 ? move.visibleCells : expectedMove);
            tutorialLayer.setVisibleCells(move.visibleCells);
            tutorialLayer.setTutorials(move.tutorials);
            tutorialLayer.setExpectedMove(move.expectedMove);

            if (move.expectedMove.length > 0) {
                // The hint points at the first expected cell, passing the second entry of that
                // pair first to the grid lookup.
                board.hintLayer.setHint(board.grid.getCell(move.expectedMove[0][1], move.expectedMove[0][0]).gem);
            }

            tutorialLayer.fadeIn(0.2f);
            // The hint timer stops while the tutorial shows; a back press restarts it.
            boardTimer.setActive(false);
        }

        boolean paused = GameApp.instance.pausedFlag;
    }

    @Override
    public void show() {
        // Stage input is set on each show, so touches go to this screen's listeners.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void dispose() {

    }

    // The level hooks above under the names ArcadeGamePlayScreen implements them by:
    // setInputEnabled, initLevel, onResetFinished, onLevelEnded and onLevelRestart hand on to these.
    public abstract void prepareLevel(boolean reset);

    public abstract void refreshBoard();

    public abstract void beginLevel();

    public abstract void onLevelLost();

    public abstract void showLosePopup();

    /** True while the tutorial layer shows (ArcadeGamePlayScreen adds a pending tutorial step). */
    public boolean isTutorialActive() {
        return isTutorialVisible();
    }

    /** Restarts the level (ArcadeGamePlayScreen also drops a pending tutorial step). */
    public void resetTutorial() {
        resetGame();
    }

    /** Takes a lock id, as getMoveCount does. */
    public int getLevelId() {
        return getMoveCount();
    }

    /** Releases a lock id, as processMove does. */
    public void onItemSelected(int id) {
        processMove(id);
    }

    /** Removes the banners and the level-complete screen. */
    public void hideAll() {
        overlayManager.hideAll();
    }

    /** Clears the cell layers and re-aligns the board-aligned layer with the moved board. */
    public void positionBoard() {
        clearBoardLayers();
    }

    /** Adds a particle group placed in board coordinates, as Tile adds its bursts. */
    public void addParticleEffect(Actor particles, int offset) {
        addToCellBottom(particles, offset);
    }

    /** Builds the layout (NewArcadeGamePlayScreen's constructor calls it by this name). */
    @Override
    public void onShow() {
        onFirstShow();
    }

    // The same members under the names other classes call them by.

    /** Restarts the level. */
    public void restart() {
        resetGame();
    }

    /** Restarts the level. */
    public void restartLevel() {
        resetGame();
    }

    /** Takes a lock id, as getMoveCount does. */
    public int getLevelIndex() {
        return getMoveCount();
    }

    /** Releases a lock id, as processMove does. */
    public void onPopupClosed(int id) {
        processMove(id);
    }

    /** Releases a lock id, as processMove does. */
    public void onPopupHidden(int id) {
        processMove(id);
    }

    /** Releases a lock id, as processMove does. */
    public void openLevel(int id) {
        processMove(id);
    }
}
