/*
 * Runs an arcade match-three level on top of GamePlayScreen. It resets the shared progress
 * counters and per-level tables, then builds the board's tiles, link groups, walls and columns
 * from the level registry's packed cell flags. It then seeds the gems and plays an intro item
 * before play begins. Moves come back through onSwapStarted and onMoveSpent, which spend moves,
 * trigger hints and look up a tutorial for each move number. A loss runs onLevelLost, and a win
 * runs completeLevel and then winLevel; both send analytics and ad-state events and swap the
 * panels. Most state is shared statics (GameProgress, LevelRegistry.INSTANCE, GameApp.shaderPool)
 * plus gameState, and the base class's hooks are routed to this class's methods near the end.
 */
package com.zentafen.three.game.screens;

import app.runtime.GameRuntime;
import app.platform.EventHub;
import app.platform.Viewport;
import app.ui2.Pair;
import app.ui.effects2.OutlinedLabel;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.ads.InterstitialCounter;
import app.game.assets.SoundManager;
import game.board.GameBoardStage;
import app.board.render.Board;
import app.board.render.ListenerRegistry;
import app.board.render.Tile;
import app.board.render.TileListener;
import game.effects.EffectSettings;
import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import game.level.registry.LevelRegistry;
import game.board2.GameMode;
import game.board2.LimitType;
import game.board2.MoveHinter;
import game.board2.ObjectiveType;
import game.board2.SlotGrid;
import app.match.goals.CollectGoalListener;
import app.match.goals.GoalListenerRegistry;
import app.match.goals.ScoreGoalListener;
import game.stage.rules.StageRules;
import app.match.effects.ScreenCallTask;
import app.match.core.game.board.progress.GameProgress;
import app.match.core.game.board.progress.LevelState;
import app.board.render2.WallOverlay;
import app.game.message.PendingMessage;
import app.game.panel.BoardLayout;
import app.game.hud.UpperPanel;
import app.ui.overlay.DismissibleItem;
import app.ui.overlay.OverlayManager;
import app.action.impl.RetentionTracker;
import app.screen.widget.MinSizeButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

import com.zentafen.three.game.tutorial.TutorialBannerDef;
import com.zentafen.three.game.tutorial.TutorialMoveDef;

import java.util.HashMap;
import java.util.LinkedList;

public abstract class ArcadeGamePlayScreen extends GamePlayScreen {
    /**
     * Set by startLevel when the registry holds a tutorial for the requested move number, and
     * cleared by startLevel, resetTutorial and resetGame; isTutorialActive ORs it into the base
     * result.
     */
    public boolean m_isTutorial;
    /**
     * The decimal string of the move number whose tutorial was found, for example "3"; null when
     * no tutorial is pending.
     */
    public String m_tutorialKey;
    /** Cached level id. */
    public int cachedLevelId;

    /**
     * Prepares the shared LevelState for an arcade session before any level method runs.
     */
    public ArcadeGamePlayScreen() {
        super();
        // The assignment inside the condition is what switches the shared state to arcade mode,
        // and the levelData left from an earlier session is dropped.
        LevelState session = GameApp.shaderPool;
        if((session.mode = GameMode.Arcade) != null) {
            session.levelData = null;
        } else {
            session.mode = null;
            session.levelData = null;
        }
    }

    /**
     * Clears every GameProgress flag and counter, then copies the level's base tables into working
     * copies. Nothing is carried over from the previous level except what is stored in
     * preferences.
     */
    @Override
    public void prepareLevel(boolean reset) {
        GameProgress.lost = false;
        GameProgress.won = false;
        GameProgress.dirty = false;
        GameProgress.started = false;
        GameProgress.paused = false;
        GameProgress.movesLocked = false;
        // The level-over flag the play screen reads, cleared with the others for a new start.
        GameProgress.levelEnded = false;

        GameProgress.movesCount = 0;
        // Chained assignment: the limit and the moves left both start at the registry's
        // targetScore.
        GameProgress.movesLimit =
        GameProgress.movesLeft = LevelRegistry.INSTANCE.targetScore;
        GameProgress.comboStreak = 0;
        GameProgress.starsEarned = 0;

        // This runs before the lookups below, which read packageInfos by key and overwrite the two
        // packages' counts with the values stored in the coins preferences.
        BoosterUtils.loadPackageInfos();

        Preferences coinsPrefs = Gdx.app.getPreferences("coins.package.prefs");
        PendingMessage exitPackage = BoosterUtils.packageInfos.get("package.exit.3");
        // Missing keys fall back to 200 and 350.
        Preferences p = coinsPrefs;
        exitPackage.count = p.getInteger("package.exit.3", 200);
        BoosterUtils.packageInfos.get("package.moves.4").count =
                p.getInteger("package.moves.4", 350);

        // prepare map
        GameProgress.baseLimits.clear();
        GameProgress.baseTargets.clear();
        GameProgress.baseScores.clear();
        GameProgress.baseStars.clear();
        GameProgress.limits.clear();
        GameProgress.targets.clear();
        GameProgress.scores.clear();
        GameProgress.stars.clear();
        // define base values
        GameProgress.baseLimits.putAll(LevelRegistry.INSTANCE.baseLimits);
        GameProgress.baseTargets.putAll(LevelRegistry.INSTANCE.baseTargets);
        GameProgress.baseScores.putAll(LevelRegistry.INSTANCE.baseScores);
        GameProgress.baseStars.putAll(LevelRegistry.INSTANCE.baseStars);
        // set default running values
        GameProgress.limits.putAll(GameProgress.baseLimits);
        GameProgress.targets.putAll(GameProgress.baseTargets);
        GameProgress.scores.putAll(GameProgress.baseScores);
        GameProgress.stars.putAll(GameProgress.baseStars);
        // add extended map entries if not already set
        for(int k: GameProgress.baseLimits.keySet()) {
            // Each ordinary key below 1000000 is mirrored to key plus 1000000, for example 5 to
            // 1000005, unless the running map already holds that key. Keys at or above 1000000 are
            // never mirrored again.
            if(k < 1000000) {
                if(!GameProgress.limits.containsKey(k + 1000000))
                    GameProgress.limits.put(k + 1000000, GameProgress.limits.get(k));
            }
        }
        for(int k: GameProgress.baseTargets.keySet()) {
            if(k < 1000000) {
                if(!GameProgress.targets.containsKey(k + 1000000))
                    GameProgress.targets.put(k + 1000000, GameProgress.targets.get(k));
            }
        }
        for(int k: GameProgress.baseScores.keySet()) {
            if(k < 1000000) {
                // The same mirroring for scores, but here the presence check reads baseScores
                // rather than the running map; the star loop below does the same with baseStars.
                if(!GameProgress.baseScores.containsKey(k + 1000000))
                    GameProgress.scores.put(k + 1000000, GameProgress.scores.get(k));
            }
        }
        for(int k: GameProgress.baseStars.keySet()) {
            if(k < 1000000) {
                if(!GameProgress.baseStars.containsKey(k + 1000000))
                    GameProgress.stars.put(k + 1000000, GameProgress.stars.get(k));
            }
        }

        // sound resource preloads
        SoundManager.loadSounds();
    }

    /**
     * Runs after the base handling of a completed swap and spends a move only when the swap was
     * not forced.
     */
    @Override
    public void onMoveSpent(Gem first, Gem second, boolean forced) {
        super.onMoveSpent(first, second, forced);
        // A forced swap keeps the move count; only an unforced one spends a move.
        if(!forced) {
            GameProgress.decrementMoves();
            MoveHinter board = boardStage.idleChecker;
            // The hinter's dirty flag is set on every unforced move. If it is still set from the
            // previous move when the next one arrives, the hint is revealed first.
            if(board.dirty) {
                board.revealHint();
            }
            board.dirty = true;
        }
    }


    /**
     * Resets tutorial state, fades the overlay out over 0.4 s and marks the screen busy. It then
     * looks for a tutorial keyed by the decimal form of upperState. Callers pass the next move
     * number from onSwapStarted, the current one after the intro, and -7 after a victory, which
     * gives the key "-7".
     */
    public void startLevel(int upperState) {
        m_isTutorial = false;
        m_tutorialKey = null;
        tutorialOverlay.clear();
        tutorialOverlay.fadeOut(0.4f);
        screenControl.setBusy(true);

        // The lookup is skipped while backPending is set or when the level defines no tutorials,
        // so both fields stay cleared.
        if(!backPending && !LevelRegistry.INSTANCE.tutorialMoves.isEmpty()) {
            TutorialMoveDef tmd = LevelRegistry.INSTANCE.tutorialMoves.get("" + upperState);
            if(tmd != null) {
                m_tutorialKey = "" + upperState;
                m_isTutorial = true;
                // update cached level id
                if(cachedLevelId == 0) cachedLevelId = getLevelId();
            }
        }
    }

    /**
     * True when either the base screen's tutorial or this class's move tutorial is running.
     */
    @Override
    public boolean isTutorialActive() {
        return super.isTutorialActive() || m_isTutorial;
    }

    /**
     * Rebuilds the board from LevelRegistry cell data in a fixed order. It sets tile bits, kinds
     * and link groups, then spawn trajectories, then listener updates, then walls, and last the
     * column tops. Trajectories need every group to be filled first, which is why they come after
     * the first full scan.
     */
    @Override
    public void refreshBoard() {
        GameBoardStage v = boardStage;

        //prepare board objects
        Board board = v.grid;
        // Every registered tile listener is turned off before the scan. Only listeners that are
        // active again by the check after the scan receive tile updates.
        ListenerRegistry tl = ListenerRegistry.getInstance();
        if(!tl.listeners.isEmpty()) {
            for (TileListener t : tl.listeners) {
                t.setActive(false);
            }
        }
        LinkedList<Tile> tgroups = new LinkedList<>();

        Tile o;
        for(int i=0; i<GameConfig.COLUMNS; i++) {
            for(int j=0; j<GameConfig.ROWS; j++) {
                o = board.tiles[i][j];

                //set depth, movability and type flags
                if(LevelRegistry.isFlagClear(i, j)) {
                    // low byte: depth in bits 0-1, movement in bits 2-6; second byte: kind
                    int flags = LevelRegistry.INSTANCE.cellFlags[i][j] & 0xff;
                    // Example: a low byte of 0x0D gives depth 1 (bits 0-1) and moveKind 0x0C (bits
                    // 2-6). Only non-zero fields replace the matching bits of tileBits, so zero
                    // keeps whatever the tile already had.
                    int depth = flags & 3;
                    if(depth != 0) {
                        o.tileBits = depth | (o.tileBits & ~3);
                        Tile.FallTimer fall = o.fall;
                        // The fall timer restarts at the new depth with zero elapsed time and zero
                        // duration.
                        fall.index = o.tileBits & 3;
                        fall.elapsed = 0;
                        fall.duration = 0;
                    }
                    int moveKind = flags & 0x7c;
                    if(moveKind != 0) {
                        // Shifting right and then left by two leaves moveKind unchanged, so this
                        // writes bits 2-6 and keeps the rest of tileBits.
                        o.tileBits = moveKind >> 2 << 2 | (o.tileBits & ~0x7c);
                    }
                    o.setKind((LevelRegistry.INSTANCE.cellFlags[i][j] & 0xff00) >> 8);
                }
                else {
                    //cell is physically closed
                    o.active = false;
                    o.setVisible(false);
                }

                //configure link groups
                if(LevelRegistry.INSTANCE.cellLinks[i][j] != null) {
                    // A link that points at its own cell marks the head of a group. Heads are
                    // collected in scan order, column by column, for the trajectory pass.
                    if(LevelRegistry.INSTANCE.cellLinks[i][j].first == i && LevelRegistry.INSTANCE.cellLinks[i][j].second == j) {
                        tgroups.add(o);
                    }
                    // All members of a group append themselves to one LinkedList held by the head
                    // tile and keep a reference to that same list. The head is added to its own
                    // list when the scan reaches it.
                    Pair g = LevelRegistry.INSTANCE.cellLinks[i][j];
                    Tile p = board.tiles[(int)g.first][(int)g.second];
                    LinkedList<Tile> llinks = p.group;
                    if(llinks == null) {
                        llinks = board.tiles[(int)g.first][(int)g.second].group = new LinkedList<>();
                    }
                    llinks.add(o);
                    o.group = llinks;
                }
            }
        }
        //prepare spawn trajectories
        for(Tile t: tgroups) {
            // The head's bits 2-6 value decides its path: with 4 it gets a trajectory with no
            // source tile. Otherwise it gets one from the first member whose tileBits shifted
            // right by two is exactly one more, for example a member at 3 when the head is at 2.
            // If no member matches, no trajectory is computed.
            int depth = (t.tileBits & 0x7c) >> 2;
            if(depth == 4) {
                t.computeTrajectory(null);
            }
            else {
                for(Tile spawn: t.group) {
                    if((spawn.tileBits >> 2) - depth == 1) {
                        t.computeTrajectory(spawn);
                        break;
                    }
                }
            }
        }

        tl = ListenerRegistry.getInstance();
        // Only when at least one listener is active again does every tile of the grid get passed
        // to each active listener.
        boolean anyActive = false;
        if(!tl.listeners.isEmpty()) {
            for (TileListener t : tl.listeners) {
                if (t.isActive()) {
                    anyActive = true;
                    break;
                }
            }
        }
        if(anyActive) {
            for (int i = 0; i < GameConfig.COLUMNS; i++) {
                for (int j = 0; j < GameConfig.ROWS; j++) {
                    o = board.tiles[i][j];
                    tl = ListenerRegistry.getInstance();
                    if(!tl.listeners.isEmpty()) {
                        for (TileListener t : tl.listeners) {
                            if (t.isActive()) t.onTileUpdated(o);
                        }
                    }
                }
            }
        }

        //refresh wall overlays for collision and touch interaction
        WallOverlay ovl = v.boardState;
        // Bits 16-17 of a cell's flags hold its walls: bit 16 sets horizontalWalls and bit 17 sets
        // verticalWalls. Example: 0x30000 sets both. The loop bounds leave out the last column for
        // horizontal walls and the last row for vertical walls.
        for(int i=0; i<GameConfig.COLUMNS-1; i++) {
            for(int j = 0; j<GameConfig.ROWS; j++) {
                ovl.horizontalWalls[i][j] = ((LevelRegistry.INSTANCE.cellFlags[i][j] & 0x30000) >> 16
                        & 1) != 0;
            }
        }
        for(int i=0; i<GameConfig.ROWS-1; i++) {
            for(int j = 0; j<GameConfig.COLUMNS; j++) {
                // verticalWalls is indexed column first, so j is the column here even though the
                // outer loop runs over rows.
                ovl.verticalWalls[j][i] = ((LevelRegistry.INSTANCE.cellFlags[j][i] & 0x30000) >> 16
                        & 2) != 0;
            }
        }

        // The HUD is disposed on every rebuild; beginLevel does the same on its non-arcade path.
        v.hud.dispose();

        // reset slot grid component
        SlotGrid slotGrid = v.columns;
        for(int i = 0; i < GameConfig.COLUMNS; i++) {
            SlotGrid.SlotColumn sc = slotGrid.slots[i];
            // Each column is scanned down from the top row. Its elapsed value becomes the top edge
            // of the highest existing cell, and a column with no cells keeps its old value.
            int j = GameConfig.ROWS;
            while(--j >= 0) {
                if(sc.board.hasCell(sc.index, j)) {
                    sc.elapsed = sc.board.tileAt(sc.index, j).getTop();
                    break;
                }
            }
        }
    }

    /**
     * Marks the loss, reports the moves made as the score to analytics and the ad-state hub, and
     * then opens the lose popup through showResult, onLevelRestart and showLosePopup.
     */
    @Override
    public void onLevelLost() {
        gameState = 11;
        GameProgress.lost = true;

        HashMap<String, Object> v = new HashMap<>();
        v.put("Score", "" + GameProgress.movesCount);
        GameApp.analytics.sendPlayAnalytics("level_lose", v);
        EventHub.dispatchAdState(EventHub.AdState.Fail, GameApp.getPrefs().currentLevel, GameProgress.movesCount);

        showResult();
    }

    /**
     * Drops this class's tutorial flag before the base reset, so isTutorialActive can become
     * false.
     */
    @Override
    public void resetTutorial() {
        m_isTutorial = false;
        super.resetTutorial();
    }

    /**
     * Starts play on a prepared board. It resets counters, effects and preferences, and shows the
     * board at full opacity. For arcade levels it seeds the gems and sets up the goal listener;
     * then it sends start events and plays the intro item, and the item's callback hands the move
     * to startLevel.
     */
    @Override
    public void beginLevel() {
        // reset damage counters
        StageRules.resetCounters();

        // reset effect settings
        EffectSettings.getInstance().reset();

        // reload user preferences
        GameApp.getPrefs().reload();

        boardStage.setVisible(true);
        boardStage.setColor(1, 1, 1, 1);
        // remember scene offset
        boardStage.targetX = boardStage.getX();
        // The base offset is taken from the board's current position and a shake strength of 1 is
        // set.
        boardStage.targetY = boardStage.getY();
        // reset shake
        boardStage.shakeStrength = 1;

        int[][] matrix;
        switch(GameApp.shaderPool.mode.ordinal()) {
            case 0:
                matrix = GameApp.shaderPool.levelData.tiles;
                break;
            case 1:
                matrix = GameApp.shaderPool.scoring.tiles;
                break;
        }

        // find the topmost open row of every column
        Board board = boardStage.grid;
        // topRows holds the highest active row of each column. Example: with 9 rows, if rows 8 and
        // 7 are closed and row 6 is open, the column gets 6; a column with no active tile keeps
        // ROWS - 1.
        for (int i = 0; i < GameConfig.COLUMNS; i++) {
            board.topRows[i] = GameConfig.ROWS - 1;
            for (int j = GameConfig.ROWS - 1; j >= 0; j--) {
                if (board.tileAt(i, j).active) {
                    board.topRows[i] = j;
                    break;
                }
            }
        }

        if(GameApp.shaderPool.isArcade()) {
            if(LevelRegistry.INSTANCE.hasBattery) {
                for (int i=0; i<GameConfig.COLUMNS; i++) {
                    for (int j=0; j<GameConfig.ROWS; j++) {
                        // Both marker grids are cleared cell by cell before they are filled, so no
                        // marks remain from the last level.
                        boardStage.shuffler.randomCells[i][j] = false;
                        boardStage.shuffler.fixedCells[i][j] = false;

                        if(LevelRegistry.isFlagClear(i, j)) {
                            // Bits 21-25 give a kind from 0 to 31. Kind 30 leaves the cell's gem
                            // untouched. Any other kind moves the gem onto its tile, and kind 31
                            // turns it into a random cell.
                            int tmpKind =
                                    (LevelRegistry.INSTANCE.cellFlags[i][j] & 0x3e00000) >> 21;
                            if (tmpKind != 30) {
                                Gem u = boardStage.shuffler.board.gem(i, j);
                                Actor t = boardStage.shuffler.board.tileAt(i, j);
                                u.setPosition(t.getX(), t.getY());
                                if (tmpKind != 31) {
                                    u.setType(tmpKind);

                                    // Bits 18-20 give a colour index from 0 to 7. A core type with
                                    // colour 7 keeps its own colour and is marked fixed; every
                                    // other kind takes the colour from the flags.
                                    int color = (LevelRegistry.INSTANCE.cellFlags[i][j] & 0x1c0000) >> 18;
                                    if (!BoosterUtils.isCoreType(tmpKind) || color != 7)
                                        u.setColorIndex(color);
                                    if (color == 7 && BoosterUtils.isCoreType(tmpKind)) {
                                        boardStage.shuffler.fixedCells[i][j] = true;
                                    }
                                }
                                else {
                                    // random tiles get their colour while shuffling
                                    boardStage.shuffler.randomCells[i][j] = true;
                                    boardStage.shuffler.selected.add(u);
                                }
                            }
                        }
                    }
                }

                // With more than one random gem, the board is shuffled. While the move checker is
                // not ready or no playable move exists, every kind-31 gem is given a new colour
                // from 0 to colorCount - 1, added to selected again and reshuffled.
                if(boardStage.shuffler.selected.size() > 1) {
                    boardStage.shuffler.shuffleUntilPlayable(true);
                    // check if there are playable moves
                    while(!boardStage.shuffler.moveChecker.isReady() ||
                            !boardStage.shuffler.hasPlayableMove()) {
                        for (int i=0; i<GameConfig.COLUMNS; i++) {
                            for (int j=0; j<GameConfig.ROWS; j++) {
                                if(LevelRegistry.isFlagClear(i, j)
                                        && (LevelRegistry.INSTANCE.cellFlags[i][j] & 0x3e00000) >> 21 == 31) {
                                    Gem u = boardStage.shuffler.board.tileAt(i, j).gem;
                                    // MathUtils.random(int) includes its upper bound, so
                                    // colorCount - 1 keeps indices from 0 to colorCount - 1; with
                                    // 5 colours that is 0 to 4.
                                    u.setColorIndex(MathUtils.random(LevelRegistry.INSTANCE.colorCount - 1));
                                    boardStage.shuffler.selected.add(u);
                                    boardStage.shuffler.randomCells[i][j] = true;
                                }
                            }
                        }
                        boardStage.shuffler.shuffleUntilPlayable(true);
                    }
                }
                else {
                    // recolour a single tile until a move is playable
                    while (!boardStage.shuffler.hasPlayableMove()) {
                        // With a single random gem there is nothing to shuffle, so only its colour
                        // is redrawn until a move is playable. Then the selection is emptied.
                        Gem u = boardStage.shuffler.selected.get(0);
                        u.setColorIndex(MathUtils.random(LevelRegistry.INSTANCE.colorCount - 1));
                    }
                    boardStage.shuffler.selected.clear();
                }
            }
            else {
                // On arcade levels without a battery, no preset gems are placed and collectMatches
                // runs instead.
                boardStage.shuffler.collectMatches();
            }

            boardStage.shuffler.animateBoard();

            boardStage.boardState.setVisible(true);

            // set goal listener
            if (GoalListenerRegistry.instance == null) {
                // One registry is created lazily and kept across levels. Each objective type gets
                // its listener once and it is reused on later levels.
                GoalListenerRegistry.instance = new GoalListenerRegistry();
            }
            GoalListenerRegistry v = GoalListenerRegistry.instance;
            if (!v.listeners.containsKey(LevelRegistry.INSTANCE.objective.getType())) {
                // Flip, Object and Multiple_Collect share the collect listener type and Score uses
                // the score listener; each type still gets its own instance.
                switch (LevelRegistry.INSTANCE.objective.getType()) {
                    case Flip:
                        v.listeners.put(ObjectiveType.Flip, new CollectGoalListener());
                        break;
                    case Object:
                        v.listeners.put(ObjectiveType.Object, new CollectGoalListener());
                        break;
                    case Score:
                        v.listeners.put(ObjectiveType.Score, new ScoreGoalListener());
                        break;
                    case Multiple_Collect:
                        v.listeners.put(ObjectiveType.Multiple_Collect, new CollectGoalListener());
                        break;
                }
            }
            v.listeners.get(LevelRegistry.INSTANCE.objective.getType()).onBoardChanged(boardStage);
        }
        else {
            // Non-arcade modes skip the preset gems and goals and hide the wall overlay.
            boardStage.shuffler.collectMatches();
            boardStage.shuffler.animateBoard();

            boardStage.hud.dispose();

            boardStage.boardState.setVisible(false);
        }

        // gameState is set to 1 before the start events, and the intro callback later sets
        // GAME_STATE_DEFAULT.
        gameState = 1;
        RetentionTracker.trackRetention();
        GameApp.analytics.sendPlayAnalytics("level_start", null);
        GameApp.analytics.sendLevelAnalytics("level_start");

        // track level start
        EventHub.dispatchAdState(EventHub.AdState.Start, GameApp.getPrefs().currentLevel, GameProgress.movesCount);

        // dismissible graphics
        OverlayManager o = overlayManager;
        final int levelId = getLevelId();
        // Runs when the intro item completes. It hands the selection on, starts the tutorial
        // lookup for the current move number and enters the default state. On level 6 it also
        // shows a one-banner goal tutorial over the upper panel.
        OverlayManager.SelectionCallback callback = (selection) ->
                {
                    onItemSelected(selection);

                    // proceed to new level
                    startLevel(GameProgress.currentMoveNumber());
                    gameState = GAME_STATE_DEFAULT;

                    if (GameApp.getPrefs().currentLevel == 6) {
                        // show the goal tutorial
                        TutorialMoveDef tmd = new TutorialMoveDef();
                        tmd.tutorials = new TutorialBannerDef[1];
                        tmd.tutorials[0] = new TutorialBannerDef();
                        tmd.tutorials[0].isContinue = true;
                        tmd.tutorials[0].scale = 1;
                        tmd.tutorials[0].upperRegion = "tutorial_up_small";
                        tmd.tutorials[0].text = "To complete the level reach\nthe goal using the available\nmoves!";
                        tmd.tutorials[0].textTopOff = 108;
                        // The banner sits at x 240, 100 units below the panel's y. The visible
                        // rectangle, 320 by 78, starts at x 145 and 44 units above the panel's y.
                        UpperPanel v2 = (UpperPanel) GamePlayScreen.instance.widgets.widgetMap.get("UPPER_PANEL");
                        tmd.tutorials[0].position = new int[2];
                        tmd.tutorials[0].position[0] = 240;
                        tmd.tutorials[0].position[1] = (int)(v2.getY() - 100);

                        float regionXOff = 145;
                        float regionYOff = v2.getY() + 44;
                        Rectangle[] r = {
                                new Rectangle(regionXOff, regionYOff, 320, 78),
                        };

                        GamePlayScreen.instance.tutorialOverlay.setTutorials(tmd.tutorials);
                        GamePlayScreen.instance.tutorialOverlay.setVisibleRects(r);
                        GamePlayScreen.instance.tutorialOverlay.fadeIn();
                        // The level id is read at callback time and passed to the task that is
                        // added as the overlay's clear listener.
                        final int stageRef = GamePlayScreen.instance.getLevelId();
                        GamePlayScreen.instance.tutorialOverlay.addClearListener(
                                new ScreenCallTask(stageRef));
                    }
                };
        o.stage.addActor(o.dismissibleItem);
        DismissibleItem item = o.dismissibleItem;
        // fly target is the marked part of the upper panel
        UpperPanel panel = (UpperPanel) GamePlayScreen.instance.widgets.getChild(BoardLayout.UPPER_PANEL_KEY);
        float panelX = panel.getX();
        // The target centres the item's content on the panel's target part in screen space.
        // Example: panel x 0, part x 200 and a content width 80 give 160.
        item.targetX = panel.getPart(UpperPanel.TARGET_PART).getX() + panelX - item.content.getWidth() / 2;
        float panelY = panel.getY();
        item.targetY = panel.getPart(UpperPanel.TARGET_PART).getY() + panelY - item.content.getHeight() / 2;
        item.callback = callback;
        item.index = levelId;
        item.setVisible(true);
        // The item starts transparent at scale 0.8 in the centre of the screen, ready for the
        // fade-in step.
        item.setColor(1, 1, 1, 0);
        item.setScale(0.8f);
        item.content.reset();
        item.setPosition(GameConfig.SCREEN_WIDTH / 2.0f, GameConfig.SCREEN_HEIGHT / 2.0f, Align.center);
        item.setOrigin(Align.center);
        // The steps take about 2.45 s: wait 0.4 s, fade in over 0.2 s while scaling to 1 over 0.4
        // s, and hold 1.3 s. Then it highlights, flies to the target over 0.35 s while shrinking
        // to 0.4 and fading out after 0.2 s, and last calls complete with the callback and level
        // id.
        Action[] steps = {
                GameRuntime.delay(0.4f),
                GameRuntime.parallel(GameRuntime.alpha(1.0f, 0.2f),
                        GameRuntime.scaleTo(1.0f, 1.0f, 0.4f, Interpolation.pow3OutInverse)),
                GameRuntime.delay(1.3f),
                GameRuntime.run(() -> item.highlight()),
                GameRuntime.parallel(GameRuntime.delay(0.2f, GameRuntime.fadeOut(0.15f)),
                        GameRuntime.moveTo(item.targetX, item.targetY, 0.35f, Interpolation.pow3),
                        GameRuntime.scaleTo(0.4f, 0.4f, 0.35f, Interpolation.pow3)),
                GameRuntime.run(() -> item.complete(callback, levelId))
        };
        DismissibleItem.IntroSequence sequence =
                GameRuntime.action(DismissibleItem.IntroSequence.class);
        // All six steps are added in array order; the loop bound must match the length of steps.
        for (int i = 0; i < 6; i++) {
            sequence.addAction(steps[i]);
        }
        item.addAction(sequence);
    }

    public void completeLevel() {
        // The level ends only from the default state. Setting gameState right away makes later
        // calls return without doing anything.
        if(gameState == GAME_STATE_DEFAULT) {
            gameState = 3;

            // deselect current tiles
            boardStage.selector.clearSelection();
            // reset hint labels
            boardStage.hintLayer.dispose();
            // show victory screen
            OverlayManager o = overlayManager;
            final int levelId = getLevelId();
            // Runs when the victory screen makes its selection. With tutorials on and the level
            // unlocked, it goes to booster selection and the tutorial lookup for the key "-7",
            // showing a skip hint on the two skip levels. Otherwise the win is settled at once
            // through winLevel.
            OverlayManager.SelectionCallback callback = (selection) ->
                    {
                        if(GameConfig.TUTORIALS_ENABLED &&
                                LevelRegistry.isUnlockedLevel()) {
                            onItemSelected(selection);

                            EffectSettings v2 = EffectSettings.getInstance();
                            if(GameApp.getPrefs().currentLevel == GameConfig.SKIP_LEVEL_ID ||
                                    GameApp.getPrefs().currentLevel == GameConfig.SKIP_LEVEL_ID + 1) {
                                Group widget = new Group();
                                OutlinedLabel v3 = GameApp.createTextLabel("board_skip");
                                v3.labelStyle.setColor(-1, -494418945);

                                // The four nine-patch insets are parsed from translated strings;
                                // Integer.parseInt throws NumberFormatException if any of them is
                                // not a plain integer.
                                NinePatch g = new NinePatch(
                                        GameApp.getAssetInfo(GameAssets.densityInGameUiAtlas)
                                                .findRegion("boost_guide_bg"),
                                        Integer.parseInt(GameAssets.translate("guide_shadow_left")),
                                        Integer.parseInt(GameAssets.translate("guide_shadow_right")),
                                        Integer.parseInt(GameAssets.translate("guide_shadow_top")),
                                        Integer.parseInt(GameAssets.translate("guide_shadow_bottom")));
                                // The background is 60 units wider and 4 units shorter than the
                                // label and is offset by -30 and 3, so it spans 30 units either
                                // side of the label.
                                Actor p = new MinSizeButton(g, v3.getWidth() + 60,
                                        v3.getHeight() + -4);
                                p.setColor(1, 1, 1, 1);
                                p.setPosition(-30, 3);
                                v3.setY(30);

                                widget.addActor(p);
                                widget.addActor(v3);

                                widget.setOrigin(Align.center);
                                widget.setSize(v3.getWidth(), v3.getHeight());
                                // The widget is centred on x 240 and hangs just below the board's
                                // bottom edge.
                                float vBottomOff = GameBoardStage.getInstance().getY();
                                widget.setPosition(240 - widget.getWidth() / 2,
                                        vBottomOff - widget.getHeight());
                                widget.setColor(1, 1, 1, 0);
                                widget.setScale(1.2f);
                                widget.setOrigin(Align.center);
                                // Fades in over 0.3 s, stays 5 s, fades out over 0.5 s and then
                                // removes itself from the foreground.
                                widget.addAction(GameRuntime.sequence(
                                        GameRuntime.sequence(GameRuntime.alpha(1.0f, 0.3f, Interpolation.smooth2)),
                                        GameRuntime.delay(5.0f),
                                        GameRuntime.sequence(GameRuntime.alpha(0, 0.5f, Interpolation.smooth2)),
                                        GameRuntime.removeActor()));
                                GamePlayScreen.instance.foreground.addActor(widget);

                                // activate widget
                                v2.currentActor = widget;
                            }

                            // Booster selection state is set before startLevel, and the damage
                            // counters are reset for the next attempt.
                            gameState = GAME_STATE_BOOSTER_SELECTION;
                            startLevel(-7);
                            StageRules.resetCounters();
                        }
                        else {
                            winLevel();
                        }
                    };
            o.stage.addActor(o.victoryScreen);
            o.victoryScreen.show(levelId, callback);
            // net analytics
            HashMap<String, Object> v = new HashMap<>();
            v.put("Score", "" + GameProgress.movesCount);
            v.put("LeftMoves", ""+ GameProgress.movesLeft);
            v.put("stars", ""+ BoosterUtils.tierOf(GameProgress.movesCount));
            // Stars are reset with setStars(0, 0) before the analytics send the star tier worked
            // out from the moves count.
            GameApp.getPrefs().setStars(0, 0);
            GameApp.analytics.sendPlayAnalytics("level_complete", v);
            GameApp.analytics.sendLevelAnalytics("level_complete");
        }
    }

    /**
     * Settles a win: it sets the flags, sends the win and milestone events, saves preferences,
     * slides the HUD panels off screen and fades in the victory panel in place of the board.
     */
    public void winLevel() {
        gameState = 10;
        GameProgress.won = true;

        HashMap<String, Object> v = new HashMap<>();
        v.put("Score", "" + GameProgress.movesCount);
        v.put("LeftMoves", ""+ GameProgress.movesLeft);
        v.put("stars", ""+ BoosterUtils.tierOf(GameProgress.movesCount));
        int highestLevel = GameApp.getPrefs().getHighestLevel();
        // unique_level_win is sent only when the level just won is the highest one reached.
        if(highestLevel == GameApp.getPrefs().currentLevel) {
            GameApp.analytics.sendPlayAnalytics("unique_level_win", null);
        }
        // At most one milestone branch can match the highest level. Its flag is stored in
        // preferences, so each milestone event is sent only the first time.
        if(highestLevel == 700
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_700")) {
            GameApp.getPrefs().setFlag("conversion_level_win_700", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_700", null);
        }
        else if(highestLevel == 500
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_500")) {
            GameApp.getPrefs().setFlag("conversion_level_win_500", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_500", null);
        }
        else if(highestLevel == 300
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_300")) {
            GameApp.getPrefs().setFlag("conversion_level_win_300", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_300", null);
        }
        else if(highestLevel == 200
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_200")) {
            GameApp.getPrefs().setFlag("conversion_level_win_200", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_200", null);
        }
        else if(highestLevel == 100
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_100")) {
            GameApp.getPrefs().setFlag("conversion_level_win_100", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_100", null);
        }
        else if(highestLevel == 50
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_50")) {
            GameApp.getPrefs().setFlag("conversion_level_win_50", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_50", null);
        }
        else if(highestLevel == 20
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_20")) {
            GameApp.getPrefs().setFlag("conversion_level_win_20", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_20", null);
        }
        else if(highestLevel == 10
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_10")) {
            GameApp.getPrefs().setFlag("conversion_level_win_10", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_10", null);
        }
        else if(highestLevel == 5
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_5")) {
            GameApp.getPrefs().setFlag("conversion_level_win_5", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_5", null);
        }
        else if(highestLevel == 2
                && !GameApp.getPrefs().isFlagSet("conversion_level_win_2")) {
            GameApp.getPrefs().setFlag("conversion_level_win_2", true);
            GameApp.analytics.sendPlayAnalytics("conversion_level_win_2", null);
        }

        GameApp.analytics.sendPlayAnalytics("level_win", v);
        GameApp.analytics.sendLevelAnalytics("level_win");

        // track success event
        EventHub.dispatchAdState(EventHub.AdState.Success, GameApp.getPrefs().currentLevel,
                GameProgress.movesCount);

        // HUD elements are hidden and the interstitial counter is updated before preferences are
        // saved.
        GamePlayScreen.instance.hideAll();
        InterstitialCounter.track();
        GameApp.getPrefs().save();

        BoardLayout p = BoosterUtils.cellGroup;
        float u = Viewport.getOffsetY();

        p.addActor(p.victoryPanel);
        p.victoryPanel.setVisible(true);
        p.victoryPanel.setColor(1, 1, 1, 0);

        // The bottom panel moves down by its top edge plus the viewport offset, so its top ends at
        // minus the offset. Example: top 100 and offset 20 move it by -120.
        p.bottomPanel.addAction(GameRuntime.moveBy(0, -u -
                p.bottomPanel.getTop(), 0.15f));
        // The upper panel rises by its own height plus the viewport offset over the same 0.15 s.
        p.upperPanel.addAction(GameRuntime.moveBy(0,
                p.upperPanel.getHeight() + u,
                0.15f));

        p.victoryPanel.startAnimation();

        // The victory panel was added transparent; its animation starts first and the fade-in
        // comes 0.2 s later.
        p.victoryPanel.addAction(GameRuntime.delay(0.2f, GameRuntime.sequence(GameRuntime.fadeIn(0.2f))));

        GameBoardStage.getInstance().setVisible(false);
    }

    /**
     * Runs when a swap begins; on a move-limited level an unforced swap looks up the tutorial for
     * the move about to be made.
     */
    @Override
    public void onSwapStarted(Gem first, Gem second, boolean forced) {
        super.onSwapStarted(first, second, forced);
        // Only unforced swaps on move-limited levels start from here.
        if(LevelRegistry.INSTANCE.objective.getLimitType() == LimitType.Moves && !forced)
            startLevel(GameProgress.currentMoveNumber() + 1);
    }

    // GamePlayScreen's level hooks, handed on to this screen's names for them.
    @Override
    public void setInputEnabled(boolean enabled) {
        // The base's flag is passed on as prepareLevel's reset argument.
        prepareLevel(enabled);
    }

    @Override
    public void initLevel() {
        // Board construction for the base screen's init hook.
        refreshBoard();
    }

    @Override
    public void onResetFinished() {
        // Play starts once the reset is finished.
        beginLevel();
    }

    @Override
    public void onLevelEnded() {
        // A level that ends through the base hook is handled as a loss.
        onLevelLost();
    }

    @Override
    public void onLevelRestart() {
        // A restart request opens the lose popup.
        showLosePopup();
    }

    /** The lost level's popup (onLevelLost). */
    public void showResult() {
        // Part of the loss chain: onLevelLost calls this, and it ends in showLosePopup.
        onLevelRestart();
    }

    /** The won level's result (the end of GamePlayScreen's bonus sweep). */
    public void showLevelResult() {
        // The bonus sweep's end leads to the same win handling as the victory screen's fallback.
        winLevel();
    }

    /**
     * Clears this class's tutorial flag before the base reset, the same as resetTutorial.
     */
    @Override
    public void resetGame() {
        m_isTutorial = false;
        super.resetGame();
    }
}
