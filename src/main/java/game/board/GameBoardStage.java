/*
 * Runs a match-three board as one Scene2D group: it owns the layered actors drawn for the board
 * and the helper objects that share its Board, and drives them all from act each frame. A frame
 * takes at most one swap queued by trySwap and either fires a combination or animates a plain
 * exchange, then lets children act, then, while the dark overlay is hidden, refills columns with
 * falling gems and springs gems toward their cells and sizes. After that it steps the screen
 * shake, hands queued types to top gems and runs the match resolver when the game state and popups
 * allow, marks runs of three, updates goals and asks for a hint when the board reports no moves.
 * reset returns every layer, pool and tile to an empty board, and the constructor calls it once
 * after building everything. Other code reaches the board through the static instance, which the
 * constructor sets.
 */
package game.board;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.board.node.PoolNode;
import app.board.render.Board;
import app.board.render.BoardRenderer;
import app.board.render.BoardRenderer2;
import app.board.render.HighlightLayer;
import app.board.render.Tile;
import app.board.render.ActionRunnable;
import app.board.render.TileLayer;
import app.board.render.TileComponent;
import app.board.render2.WallOverlay;
import app.boosters.BoosterUtils;
import app.game.assets.SoundManager;
import app.game.message.ShopHelper;
import app.game.trail.Trail2;
import app.util.LayoutUtils;
import app.match.gem.board.Gem;
import app.match.gem.board.GemLayer;
import app.match.gem.board.GemRef;
import app.match.goals.GoalListenerRegistry;
import app.ui.effects2.DarkOverlay;
import app.ui.effects2.MovingActor;
import app.ui.popup.PopupStack;
import app.ui2.IdPool;
import app.ui.slots.SlotPair;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.zentafen.three.game.screens.ArcadeGamePlayScreen;
import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewArcadeGamePlayScreen;
import game.board.input.GridActions;
import game.board2.ActionPool;
import game.board2.BoardState;
import game.board2.DropScheduler;
import game.board2.MatchMask;
import game.board2.MatchResolver;
import game.board2.MoveHinter;
import game.board2.SetPool;
import game.board2.SlotGrid;
import game.board2.StageHolder;
import game.board2.EffectQueue;
import game.board2.SwapController;
import game.stage.rules.StageRules;
import game.effects.EffectSettings;
import app.effect.burst.FloodSpread;
import app.game.effects.items.SpecialEffects;
import app.game.effects.burst2.EffectHelper;
import game.effects.groups.CircleEffectGroup;
import game.effects.groups.ParticleCollector;
import game.effects.groups.SimpleEffectGroup;
import game.level.registry.LevelRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Group that also serves the GridActions callbacks; children are added in draw order, so later
 * actors such as the dark overlay, the gem layer's back actor and the cell painter draw over the
 * earlier layers.
 */
public class GameBoardStage extends Group implements GridActions {
    /**
     * Set by the constructor, so the most recently built stage wins; getInstance builds one only
     * when none exists yet, and several paths in act reach the board through it rather than
     * through this.
     */
    public static GameBoardStage instance;

    /**
     * When false and the dark overlay is showing, act zeroes the shake amounts each frame; when
     * true the shake keeps running under the overlay.
     */
    public boolean shaking;
    /**
     * shakeX and shakeY are the random kick amounts, multiplied by shakeDamping after each shake
     * step; shakeStrength scales the spring back to the target and is halved whenever a step would
     * leave the 15-unit box.
     */
    public float shakeX, shakeY, shakeStrength, shakeDamping;
    /**
     * Rest position of the group: the shake spring pulls toward it, each shake step clamps the
     * group within 15 units of it on each axis, and reset snaps to it.
     */
    public float targetX, targetY;
    /**
     * Shake velocity, added to the position on each shake step.
     */
    public float velocityX, velocityY;
    /**
     * Time gathered toward the next shake step; starting at 1 makes the first act run a step at
     * once.
     */
    public float frameTimer = 1;

    public BoardRenderer2 hud;
    public final Board grid;
    public final GridView gridView;
    public final CircleEffectGroup ingredientLayer;
    public final GemLayer spawner;
    public final SimpleEffectGroup effects;
    public final TileLayer matchDetector;
    public final WallOverlay boardState;
    public final Selector selector;
    public final HintLayer hintLayer;
    public final ParticleCollector overlay;
    public final DarkOverlay darkOverlay;
    public final IdPool animator;
    public final BoardRenderer cellPainter;
    public final SwapController swapController;
    public final MatchResolver matchScanner;
    public final SlotGrid columns;
    public final ActionPool clearQueue;
    public final StageHolder boardChecker;
    public final MatchMask bonusFinder;
    public final DropScheduler dropScheduler;
    public final BoardState shuffler;
    public final MoveHinter idleChecker;
    /**
     * Reused scratch list for pickRandomCandy; it is cleared at each call, so its contents are
     * only valid until the next call.
     */
    public ArrayList<Gem> emptyCells;

    /**
     * Builds every layer and helper and ends with reset; reset touches the layers, the helpers and
     * the dark overlay, so it can only run once all final fields are assigned.
     */
    public GameBoardStage() {
        instance = this;
        float size = GameConfig.boardSize;
        setSize(size, size);
        // With the group disabled, neither it nor its children are hit by Scene2D touch detection.
        setTouchable(Touchable.disabled);
        addActor(hud = new BoardRenderer2(this));
        addActor(new HighlightLayer(this));
        addActor(grid = new Board(this));
        addActor(gridView = new GridView(grid));
        addActor(ingredientLayer = new CircleEffectGroup());
        addActor(spawner = new GemLayer(this));
        addActor(effects = new SimpleEffectGroup());
        addActor(matchDetector = new TileLayer(grid));
        addActor(boardState = new WallOverlay());
        addActor(selector = new Selector(this));
        addActor(hintLayer = new HintLayer());
        addActor(overlay = new ParticleCollector());
        // Added after the effect layers so it draws over them; its visibility also stops the
        // refill and physics in act and makes hasNoMoves false.
        darkOverlay = new DarkOverlay(0.7f);
        darkOverlay.setDarkBack(GameApp.getAtlasRegion(GameAssets.inGame, "white"));
        animator = new IdPool();
        addActor(darkOverlay);
        // The gem layer's back actor comes after the dark overlay, so whatever it holds draws
        // above the dimming.
        addActor(spawner.backActor);
        addActor(cellPainter = new BoardRenderer(grid));
        swapController = new SwapController(grid, boardState);
        matchScanner = new MatchResolver(grid);
        columns = new SlotGrid(this);
        clearQueue = new ActionPool(this);
        boardChecker = new StageHolder(grid);
        bonusFinder = new MatchMask(grid);
        dropScheduler = new DropScheduler(grid, boardState);
        shuffler = new BoardState(this, dropScheduler);
        idleChecker = new MoveHinter(this);
        emptyCells = new ArrayList<>(GameConfig.columns * GameConfig.rows);
        reset();
    }

    /**
     * Null-safe, so a missing cell is not playable; hasNoMoves fills its run grid with this, so
     * only idle cells whose gem passes BoosterUtils.canUseEffect can form a run there.
     */
    public static boolean isPlayable(Tile cell) {
        return cell != null && cell.isIdle() && BoosterUtils.canUseEffect(cell.gem);
    }

    /**
     * Not null-safe: the tile must exist. Both swap cells must pass this in act, and select
     * requires it; a tile with no gem or a gem that is not idle fails.
     */
    public static boolean isSettled(Tile tile) {
        return tile.isBlocking() && (tile.gem != null && tile.gem.isIdle());
    }

    /**
     * Builds the stage on first use; the constructor itself stores instance.
     */
    public static GameBoardStage getInstance() {
        if (instance == null)
            instance = new GameBoardStage();
        return instance;
    }

    @Override
    public void act(float delta) {
        // A hidden stage does nothing that frame: no swap, no child actions, no refill, shake,
        // matching, goal update or hint.
        if (!isVisible()) return;

        // take the next queued swap, if any
        SwapController controller = swapController;
        // pending is a doubly linked list with first as head and second as tail; removing the head
        // clears the new head's prev, and clears the tail too when the list empties, so trySwap
        // can append again against a null tail.
        SlotPair pendingSwaps = controller.pending;
        PoolNode head = pendingSwaps.first;
        if (head != null) {
            PoolNode next = head.next;
            pendingSwaps.first = next;
            if (next != null) {
                next.prev = null;
            } else {
                pendingSwaps.second = null;
            }
        }
        // Only one request is handled per frame; the rest wait for later frames in order.
        SwapController.SwapRequest request = (SwapController.SwapRequest) head;
        if (request != null) {
            Tile from = controller.board.getCell(request.x1, request.y1);
            Tile to = controller.board.getCell(request.x2, request.y2);
            // If either tile is not settled the request is dropped, not retried: it still reaches
            // Pools.free below.
            if (isSettled(from) && isSettled(to)) {
                Gem first = from.gem;
                Gem second = to.gem;
                boolean forced = request.forced;
                ((ArcadeGamePlayScreen) EffectQueue.callback).onSwapStarted(first, second, forced);
                boolean combined;
                // When canCombine allows the pair, type 4 on either side wins; otherwise the pairs
                // 1 with 1, 1 with 2 or 3, and 2 or 3 with 2 or 3 combine, and any other pair
                // falls back to a plain swap.
                if (!BoosterUtils.canCombine(first, second)) {
                    combined = false;
                } else {
                    int firstType = first.type;
                    // With type 4 first, the helper gets it first; the mirrored branch further
                    // down passes second first, so the type-4 gem always leads the call.
                    if (firstType == 4) {
                        EffectHelper.explodeWith(first, second, true);
                        combined = true;
                    } else {
                        int secondType = second.type;
                        if (secondType != 4) {
                            if (firstType == 1) {
                                if (secondType == 1) {
                                    // col and row come from the first gem; every diagonal start
                                    // below is checked against the 8-by-8 board before use.
                                    int col = first.getCol();
                                    int row = first.getColumn();
                                    if (col > 0) {
                                        int above = row + 1;
                                        if (above < 8) {
                                            // Each diagonal neighbour gets explodeDirections with
                                            // its own pair of direction flags. For col 0 both
                                            // left-side calls are skipped, and for row 7 both
                                            // calls at row + 1 are.
                                            SpecialEffects.explodeDirections(col - 1, above, true, false, true, false, first.color);
                                        }
                                    }
                                    int right = col + 1;
                                    if (right < 8) {
                                        int above = row + 1;
                                        if (above < 8) {
                                            SpecialEffects.explodeDirections(right, above, false, true, true, false, first.color);
                                        }
                                    }
                                    if (col > 0 && row > 0) {
                                        SpecialEffects.explodeDirections(col - 1, row - 1, true, false, false, true, first.color);
                                    }
                                    if (right < 8 && row > 0) {
                                        SpecialEffects.explodeDirections(right, row - 1, false, true, false, true, first.color);
                                    }
                                    SpecialEffects.explodeAt(col, row, first.color);
                                    SoundManager.play(54);
                                    // The flood area is the 3-by-3 block around the first gem,
                                    // starting at (col - 1, row - 1), which is -1 on a board edge.
                                    FloodSpread.spreadAtCell(first, col - 1, row - 1, 3, 3, null);
                                    combined = true;
                                } else if (secondType == 2 || secondType == 3) {
                                    int col = first.getCol();
                                    int row = first.getColumn();
                                    int col2 = second.getCol();
                                    int row2 = second.getColumn();
                                    // The line starts at the second gem's cell; the boolean is
                                    // true when the two gems share a column.
                                    SpecialEffects.explodeLine(col2, row2, col == col2, second.color);
                                    SpecialEffects.explodeAt(col, row, first.color);
                                    SoundManager.play(53);
                                    SoundManager.play(54);
                                    // Worked example: first at (3,4) and second at (3,5) share a
                                    // column, so width is 2 and the area is 2 by 1 from (3,4);
                                    // first at (3,4) and second at (4,4) give width 1 and a 1-by-2
                                    // area from (3,4).
                                    int minCol = Math.min(col, col2);
                                    int minRow = Math.min(row, row2);
                                    int width;
                                    if (col == col2) {
                                        width = 2;
                                    } else {
                                        width = 1;
                                    }
                                    FloodSpread.spreadAtCell(first, minCol, minRow, width, 3 - width, null);
                                    combined = true;
                                } else {
                                    combined = false;
                                }
                            } else if (firstType == 2 || firstType == 3) {
                                if (secondType == 1) {
                                    int col = first.getCol();
                                    int row = first.getColumn();
                                    int col2 = second.getCol();
                                    int row2 = second.getColumn();
                                    // Mirror of the branch above: the line starts at the first gem
                                    // and the point blast at the second, with the same min-corner
                                    // and width rule for the flood.
                                    SpecialEffects.explodeLine(col, row, col == col2, first.color);
                                    SpecialEffects.explodeAt(col2, row2, second.color);
                                    SoundManager.play(53);
                                    SoundManager.play(54);
                                    int minCol = Math.min(col, col2);
                                    int minRow = Math.min(row, row2);
                                    int width;
                                    if (col == col2) {
                                        width = 2;
                                    } else {
                                        width = 1;
                                    }
                                    FloodSpread.spreadAtCell(first, minCol, minRow, width, 3 - width, null);
                                    combined = true;
                                } else if (secondType == 2 || secondType == 3) {
                                    // Two line gems: both line directions start from the first
                                    // gem's cell, and the flood covers only that cell.
                                    int col = first.getCol();
                                    int row = first.getColumn();
                                    SpecialEffects.explodeLine(col, row, true, first.color);
                                    SpecialEffects.explodeLine(col, row, false, first.color);
                                    SoundManager.play(53);
                                    FloodSpread.spreadAtCell(first, col, row, 1, 1, null);
                                    combined = true;
                                } else {
                                    combined = false;
                                }
                            } else {
                                combined = false;
                            }
                            // Only the combinations without type 4 mark and explode both gems
                            // here, with delay 0.17; the type-4 paths skip this block.
                            if (combined) {
                                first.setMatched(true);
                                second.setMatched(true);
                                first.explode(0.17f, -1);
                                second.explode(0.17f, -1);
                            }
                        } else {
                            EffectHelper.explodeWith(second, first, true);
                            combined = true;
                        }
                    }
                    if (combined) {
                        // Score for any combination is computeBonus(2, true) plus each gem's combo
                        // points; for example a bonus of 100 with combo points 20 and 30 adds 150.
                        int base = StageRules.computeBonus(2, true);
                        int withFirst = StageRules.getScoreComboPoint(first) + base;
                        int total = StageRules.getScoreComboPoint(second) + withFirst;
                        first.getCenterX();
                        second.getCenterX();
                        first.getCenterY();
                        second.getCenterY();
                        StageRules.updateScore(total);
                    }
                }
                if (!combined) {
                    // plain swap: animate both gems and exchange their cells
                    EffectQueue animation = Pools.obtain(EffectQueue.class);
                    animation.first = first;
                    animation.second = second;
                    animation.forced = forced;
                    first.setSwapping(true);
                    first.setBusy(true);
                    first.effect = animation;
                    Gem other = animation.second;
                    other.setSwapping(true);
                    other.setBusy(true);
                    other.effect = animation;
                    // The first gem is brought to the front so it draws over the second while they
                    // cross, and finishAction is added only to its sequence.
                    animation.first.toFront();
                    animation.firstAction = Actions.sequence(EffectQueue.slideTo(animation.second.cell, true), animation.bounceAction, animation.finishAction);
                    animation.secondAction = EffectQueue.slideTo(animation.first.cell, false);
                    animation.first.addAction(animation.firstAction);
                    animation.second.addAction(animation.secondAction);
                    // The slide targets were read above, before this exchange, so each gem slides
                    // toward the other's old cell while the tiles already hold the new layout.
                    Tile firstCell = animation.first.cell;
                    Gem secondGem = animation.second;
                    Tile secondCell = secondGem.cell;
                    firstCell.setGem(secondGem);
                    secondCell.setGem(animation.first);
                } else {
                    ((NewArcadeGamePlayScreen) EffectQueue.callback).onMoveSpent(first, second, forced);
                }
            }
            // Freed whether or not the swap ran.
            Pools.free(request);
        }

        // Child actors act here, between swap handling and the refill.
        super.act(delta);

        // MovingActor.enabled stays false for the whole frame while the dark overlay shows, and is
        // true otherwise.
        MovingActor.enabled = false;

        if (!isOverlayVisible()) {
            MovingActor.enabled = true;

            // refill columns: drop gems into empty cells and spawn new ones above the board
            SlotGrid slots = columns;
            // Columns 0 to 7 are walked from row 0 upward; candidate is the lowest row still to be
            // searched for a gem to pull down, and it never decreases within a column.
            for (int col = 0; col < 8; col++) {
                SlotGrid.SlotColumn column = slots.slots[col];
                column.updateSlots();
                int candidate = 0;

                for (int row = 0; row < GameConfig.rows; row++) {
                    Tile cell = column.getCell(row);

                    // Only an empty, active, swappable cell looks upward for a gem to take.
                    if (cell.gem == null && cell.active && cell.isSwappable()) {
                        candidate = Math.max(candidate, row + 1);
                        while (true) {
                            boolean blocked = false;
                            if (candidate < GameConfig.rows) {
                                Tile above = column.getCell(candidate);
                                // A gem can be pulled only from a free cell whose gem can move.
                                boolean movable = above.isFree() && above.gem != null && above.gem.canMove();
                                if (!movable) {
                                    // empty free cells above are skipped
                                    if (above.isFree() && (above.gem == null || above.gem.canMove())) {
                                        candidate++;
                                        continue;
                                    }
                                    // A cell that is not free, or holds a gem that cannot move,
                                    // blocks the column: row jumps to it so the outer loop resumes
                                    // just above it, and nothing is pulled into this cell.
                                    blocked = true;
                                    row = candidate;
                                }
                            }

                            if (!blocked) {
                                if (candidate < GameConfig.rows) {
                                    // The gem and its slot item move down from row candidate to
                                    // row; locking it hands its vertical motion to the drop loop
                                    // below and keeps the pull loop off its vertical speed.
                                    Gem gem = column.getCell(candidate).gem;
                                    gem.setLocked(true);
                                    cell.setGem(gem);
                                    column.getCell(candidate).setGem(null);
                                    column.items[row] = column.items[candidate];
                                    column.items[candidate] = null;
                                } else {
                                    // Nothing left above: a locked cell or effect mode 2 stops
                                    // refilling this column, otherwise a new gem spawns in the
                                    // cell.
                                    if (cell.isLocked() || (GamePlayScreen.instance.effectState.mode == 2))
                                        break;

                                    int gemIndex = column.index;
                                    Gem gem = column.board.spawnCandy(gemIndex, row);
                                    DropScheduler scheduler = GameBoardStage.getInstance().dropScheduler;
                                    if (!scheduler.isFinished()) {
                                        // prefer the first color in state 2, then in state 1, else the first color
                                        int[] states = scheduler.counts;
                                        // Example: counts {0, 1, 2} give index 2, {1, 0, 1} give
                                        // index 0 as the first 1, and {0, 0, 0} fall back to 0.
                                        int colorIndex = 0;
                                        while (colorIndex < states.length && states[colorIndex] != 2) {
                                            colorIndex++;
                                        }
                                        if (colorIndex >= states.length) {
                                            colorIndex = 0;
                                            while (colorIndex < states.length && states[colorIndex] != 1) {
                                                colorIndex++;
                                            }
                                            if (colorIndex >= states.length) {
                                                colorIndex = 0;
                                            }
                                        }
                                        gem.setColorIndex(colorIndex);
                                    }
                                    gem.setLocked(true);

                                    gem.setX(cell.getX());
                                    // With 8 rows the first spawn in a pass has candidate 8 and
                                    // offset column.elapsed; each later spawn in the same column
                                    // and pass gets 60 more, so new gems queue up above the board,
                                    // starting fully transparent.
                                    float offset = column.elapsed + (candidate - 8) * 60;
                                    gem.setY(GameConfig.cellSize / 2f + offset);
                                    gem.setColor(1, 1, 1, 0);
                                    cell.setGem(gem);
                                    // A fresh pooled slot item tracks the new gem; speed keeps
                                    // column.elapsed for the fade-in band, and active turns the
                                    // fade on.
                                    column.items[row] = Pools.obtain(SlotGrid.SlotItem.class);
                                    SlotGrid.SlotItem item1 = column.items[row];
                                    item1.actor = gem;
                                    item1.board = column.board;
                                    item1.speed = column.elapsed;
                                    item1.active = true;
                                }
                                // The next empty cell in this column searches from one row higher.
                                candidate++;
                            }
                            break;
                        }
                    }
                }

                // In the loop below, prev is the item this one must stay at least one cell above.
                column.rebuildQueue();

                for (SlotGrid.SlotItem item = column.queue.first; item != null; item = (SlotGrid.SlotItem) item.next) {

                    // Only locked gems are moved here; landing unlocks them.
                    if (!item.actor.isLocked()) continue;

                    float size = GameConfig.cellSize;
                    float half = size / 2f;
                    // fade in while entering the board from above
                    if (item.actor.getY() <= item.speed - half + size && item.actor.getY() >= item.speed - half && item.active) {
                        // Alpha rises as the gem sinks through a band one cell tall and never
                        // drops, since the current alpha is the clamp's floor: with cellSize 80
                        // and speed 600 the band is 560 to 640, and y 600 gives 0.5.
                        item.actor.setColor(1, 1, 1, MathUtils.clamp((size - (item.actor.getY() - (item.speed - half))) / size, item.actor.getColor().a, 1));
                    } else if (item.actor.getY() < item.speed - half) {
                        item.actor.setColor(1, 1, 1, 1);
                        item.active = false;
                    }

                    // targetX holds the item's vertical velocity and targetY a wait time in
                    // seconds; remaining is the part of delta left for falling this frame.
                    float velocity = item.targetX;
                    float remaining;
                    if (velocity < 0) {
                        item.targetY = 0;
                        remaining = delta;
                    } else {
                        // A velocity that stays positive after adding gravity * delta keeps the
                        // full delta with no wait.
                        float simulatedX = GameConfig.gravity * delta + velocity;
                        if (simulatedX > 0) {
                            item.targetY = 0;
                            remaining = delta;
                        } else {
                            SlotGrid.SlotItem pos = (SlotGrid.SlotItem) item.prev;

                            // When the item beneath is not rising and this one would match its
                            // velocity and reach it within the frame, this one waits, 0.05 s
                            // longer than a resting item beneath, so a stack starts falling in
                            // 0.05 s steps.
                            if (pos != null && !(pos.targetX > 0)) {
                                float simulatedY = ShopHelper.positionAfterTime(item.targetX, GameConfig.gravity, delta) + item.actor.getY();
                                if (simulatedX <= pos.targetX && simulatedY <= pos.actor.getY() + GameConfig.cellSize) {
                                    if (pos.targetX == 0) {
                                        item.targetY = pos.targetY + 0.05f;
                                    } else {
                                        item.targetY = Math.max(0, 0.05f - (pos.targetX - 0) / GameConfig.gravity);
                                    }

                                    // A positive velocity is first run to zero over timeToStop,
                                    // the gem moves by the distance covered in that time, and only
                                    // the rest of delta is left.
                                    if (item.targetX > 0) {
                                        float timeToStop = (0 - item.targetX) / GameConfig.gravity;
                                        item.actor.moveBy(0, ShopHelper.positionAfterTime(item.targetX, GameConfig.gravity, timeToStop));
                                        item.targetX = 0;
                                        remaining = delta - timeToStop;
                                    } else {
                                        remaining = delta;
                                    }
                                } else {
                                    remaining = delta;
                                }
                                // The wait uses up the remaining time first: a wait of 0.03 with
                                // 0.016 left becomes 0.014 and no fall; a wait of 0.01 leaves
                                // 0.006 to fall.
                                if (item.targetY > 0) {
                                    float left = item.targetY - remaining;
                                    item.targetY = left;
                                    if (left >= 0) {
                                        remaining = 0;
                                    } else {
                                        remaining = -left;
                                        item.targetY = 0;
                                    }
                                }
                            } else {
                                item.targetY = 0;
                                remaining = delta;
                            }
                        }
                    }

                    if (remaining > 0) {
                        // The target cell is found from the gem's x and its y after this step.
                        int x = Board.toRow(item.actor.getX());
                        float step = ShopHelper.positionAfterTime(item.targetX, GameConfig.gravity, remaining);
                        int y = Board.toColumn(item.actor.getY() + step);
                        if (item.board.canSelect(x, y)) {
                            Tile cell = item.board.getCell(x, y);

                            // A cell with flags 1 and 4 stops the fall with zero velocity; a gem
                            // falling into a lower cell index is first snapped to the top of its
                            // current cell and queued on clearQueue with flag 64.
                            if (cell.hasFlag(1) && cell.hasFlag(4)) {
                                if (item.targetX < 0 && Board.toColumn(item.actor.getY()) - y > 0) {
                                    Actor actor = item.actor;
                                    actor.setY(Board.top(Board.toColumn(actor.getY())));
                                    ActionPool landingQueue = item.board.clearQueue;
                                    Gem landed = item.actor;
                                    ActionPool.ActorAction action = Pools.obtain(ActionPool.ActorAction.class);
                                    action.actor = landed;
                                    landed.getY();
                                    action.actor.setFlag(64);
                                    landingQueue.items.add(action);
                                }
                                item.targetX = 0;
                            } else {
                                item.actor.moveBy(0, step);
                                item.targetX = GameConfig.gravity * remaining + item.targetX;
                            }
                        } else {
                            item.actor.moveBy(0, step);
                            item.targetX = GameConfig.gravity * remaining + item.targetX;
                        }

                        // An item never goes lower than one cell above the item beneath and then
                        // takes on its velocity, so a column falls as a block.
                        SlotGrid.SlotItem pos = (SlotGrid.SlotItem) item.prev;

                        if (pos != null && item.actor.getY() < (pos.actor.getY() + GameConfig.cellSize)) {
                            item.actor.setY((pos.actor.getY() + GameConfig.cellSize));
                            item.targetX = pos.targetX;
                        }
                    }

                    // landed on its cell
                    if (item.actor.getY() < (item.actor.cell.getY() + 1)) {
                        // Landing snaps to the cell, ends the fade and wait, unlocks the gem and
                        // gives a squash impulse of 2 when the cell below is locked and 4
                        // otherwise; the size spring below turns it into a wider, shorter gem that
                        // settles back.
                        item.actor.setY(item.actor.cell.getY());
                        item.active = false;
                        item.actor.setColor(1, 1, 1, 1);
                        item.actor.setLocked(false);
                        item.targetX = 0;
                        item.targetY = 0;

                        if (item.actor.cell.downNeighbour() != null && item.actor.cell.downNeighbour().isLocked()) {
                            MovingActor moving = item.actor;
                            moving.damping -= 2f;
                            moving.drag += 2f;
                        } else {
                            MovingActor moving = item.actor;
                            moving.damping -= 4f;
                            moving.drag += 4f;
                        }
                    }
                }
            }

            // pull moving gems towards the centre of their cells
            StageHolder emitter = boardChecker;
            for (int row = 0; row < GameConfig.columns; row++) {
                for (int col1 = 0; col1 < GameConfig.rows; col1++) {
                    Tile cell = emitter.stage.getCell(row, col1);
                    Gem gem = cell.gem;

                    if (gem != null && gem.moving) {

                        // Highlighted gems and gems with all bits of flag 2 hold still; a locked
                        // gem gets only the horizontal pull, since the drop loop owns its vertical
                        // motion.
                        if (gem.isHighlighted() || gem.hasAllFlags(2)) {
                            gem.velocityY = 0;
                            gem.velocityX = 0;
                        } else {

                            if (gem.isLocked()) gem.velocityY = 0;
                            float targetX = cell.getX(1);
                            float prevVelocityX = gem.velocityX;
                            // The velocity goes through LayoutUtils.approach with a term
                            // proportional to the gem's distance from the cell centre,
                            // pullStrength and delta.
                            gem.velocityX = LayoutUtils.approach(gem.velocityX, GameConfig.pullDamping, (targetX - gem.getCenterX()) * GameConfig.pullStrength * delta, prevVelocityX);

                            if (!gem.isLocked()) {
                                float targetY = cell.getY(1);
                                float prevVelocityY = gem.velocityY;
                                gem.velocityY = LayoutUtils.approach(gem.velocityY, GameConfig.pullDamping, (targetY - gem.getCenterY()) * GameConfig.pullStrength * delta, prevVelocityY);
                            }
                        }
                    }
                }
            }

            // spring each gem's size back to the cell size
            for (int i = 0; i < GameConfig.columns; i++) {
                for (int j = 0; j < GameConfig.rows; j++) {
                    Gem gem = getInstance().getCell(i, j).gem;

                    if (gem != null) {
                        // A damped spring per axis: the force is 7% of the gap to cellSize minus
                        // 55% of the current rate, and the rate is applied before the force is
                        // added. Example: width 70, cellSize 80, drag 0 gives force 0.7, width
                        // stays 70, drag 0.7; next frame the force is 0.7 - 0.385 = 0.315, width
                        // becomes 70.7 and drag 1.015.
                        float targetWidth = (GameConfig.cellSize - gem.getWidth()) * 0.07f;

                        targetWidth -= (gem.drag * 0.55f);

                        float targetHeight = (GameConfig.cellSize - gem.getHeight()) * 0.07f;
                        targetHeight -= (gem.damping * 0.55f);

                        gem.setWidth(gem.getWidth() + gem.drag);
                        gem.setHeight(gem.getHeight() + gem.damping);

                        gem.drag += targetWidth;
                        gem.damping += targetHeight;
                    }
                }
            }

        } else if (!shaking) {
            // With the overlay up and no shake requested, the shake amounts are cleared.
            shakeX = 0;
            shakeY = 0;
        }
        // Shake steps run at most once per 1/70 s; leftover time is dropped when the timer resets,
        // so a slow frame still takes just one step.
        float newTimer = frameTimer + delta;
        if (newTimer < 0.014285714f) {
            frameTimer = newTimer;
        } else {
            frameTimer = 0;

            // Each step kicks each axis by shakeAmplitude times its shake amount, with a random
            // sign.
            float ex = GameConfig.shakeAmplitude * (Math.random() < 0.5 ? 1 : -1) * shakeX;
            float ey = GameConfig.shakeAmplitude * (Math.random() < 0.5 ? 1 : -1) * shakeY;

            float targetOffsetX = targetX - getX();
            float targetOffsetY = targetY - getY();

            // The pull back to the target is scaled by springStiffness and shakeStrength.
            float restoratorX = (targetOffsetX * GameConfig.springStiffness) * shakeStrength;
            float restoratorY = (targetOffsetY * GameConfig.springStiffness) * shakeStrength;
            float prevVelocityX = velocityX;
            float prevVelocityY = velocityY;

            velocityX = LayoutUtils.approach(
                    velocityX,
                    GameConfig.velocityDamping,
                    restoratorX + ex,
                    prevVelocityX
            );

            velocityY = LayoutUtils.approach(
                    velocityY,
                    GameConfig.velocityDamping,
                    restoratorY + ey,
                    prevVelocityY
            );
            // If the step would leave the 15-unit box on any axis, the spring is halved for later
            // steps; the position is clamped to the box either way.
            if (getX() + velocityX > targetX + 15f || getX() + velocityX < targetX - 15f || getY() + velocityY > targetY + 15f || getY() + velocityY < targetY - 15f) {
                shakeStrength *= 0.5f;
            }
            setX(MathUtils.clamp(getX() + velocityX, targetX - 15f, targetX + 15f));
            setY(MathUtils.clamp(getY() + velocityY, targetY - 15f, targetY + 15f));

            // The kick fades geometrically: with shakeDamping 0.9 a shake of 10 falls to 9, then
            // 8.1; a damping of 0, as reset sets, ends the kick after one step.
            shakeX *= shakeDamping;
            shakeY *= shakeDamping;
        }
        int state = GamePlayScreen.instance.gameState;
        // The handout and matching run only outside states 3 and 10, and only with no popup open.
        if (state != 3 && state != 10 && PopupStack.getInstance().isEmpty()) {
            GemLayer em = spawner;

            // hand queued types to normal gems that are still above their column's top
            if (em.freeIndices.size() > 0) {
                // Columns are visited in a fresh random order each frame; at most one queued type
                // goes to each column per frame, and the loop stops once the queue is empty.
                ShopHelper.shuffle(em.indices, MathUtils.random);
                for (int index : em.indices) {
                    if (em.freeIndices.size() <= 0) break;

                    int i = GameConfig.rows;
                    // pos is the top of the cell at the column's entry in grid.counts; the topmost
                    // gem in the column that is not being removed gets a type only if it is type 0
                    // and at or above that height, otherwise the column is passed over this frame.
                    int count = GameBoardStage.getInstance().grid.counts[index];
                    float pos = GameBoardStage.getInstance().getCell(index, count).getTop();

                    while (i > 0) {
                        --i;
                        Gem gem = em.board.getCell(index, i).gem;
                        if (gem == null || gem.isRemoving()) continue;
                        if (gem.getY() >= pos && gem.type == 0) {
                            gem.setType(em.freeIndices.pop().intValue());
                        }
                        break;
                    }
                }
            }

            // Marks from the last frame are cleared only after the resolver has run.
            matchScanner.resolve();

            MatchMask holder = this.bonusFinder;
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    Gem gem = holder.board.getCell(x, y).gem;
                    if (gem != null) gem.setMarked(false);
                }
            }
        }
        // Marking goes on in every state, and marks are only cleared above while matching runs: a
        // run that lands while matching is held (the level-complete banner) stays marked and clears
        // once matching resumes, instead of staying on a board that never comes to rest.
        {
            MatchMask holder = this.bonusFinder;

            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    Tile cell = holder.board.getCell(x, y);
                    Gem gem = cell.gem;
                    // Only present gems of basic type with none of the bits of 139 can join a
                    // marked run.
                    holder.mask[x][y] = gem != null && !gem.hasAnyFlag(139) && BoosterUtils.isBasicType(gem);
                }
            }

            // mark runs of three or more that touch a marked or locked gem, until nothing changes
            while (true) {
                boolean progress = false;
                for (int x = 0; x < 8; x++) {
                    // A start past row 5 leaves fewer than three cells, so starts stop there, but
                    // a run may reach row 7; after a run y already points past it, so its cells
                    // are y - 1 - k.
                    for (int y = 0; y <= 5; ) {
                        if (!holder.mask[x][y]) {
                            y++;
                            continue;
                        }
                        int type = holder.board.getCell(x, y).gem.color;
                        boolean hasLock = false;
                        int len = 1;
                        // The run's first gem counts too: a gem still falling into the start of a
                        // run marks it as well as one at its other end.
                        Gem first = holder.board.getCell(x, y).gem;
                        hasLock = first.isMarked() || first.isLocked();
                        y++;
                        while (y < 8 && holder.mask[x][y]) {
                            Gem gem2 = holder.board.getCell(x, y).gem;
                            if (gem2.color != type) break;
                            if (gem2.isMarked() || gem2.isLocked()) hasLock = true;
                            len++;
                            y++;
                        }
                        // Example: one colour at rows 2, 3 and 4 of a column with a locked gem at
                        // row 3 marks rows 2 to 4; a row run through any of them can then be
                        // marked in the same or a later pass.
                        if (len >= 3 && hasLock) {
                            for (int k = 0; k < len; k++) {
                                Gem gem = holder.board.getCell(x, y - 1 - k).gem;
                                if (!gem.isMarked()) {
                                    gem.setMarked(true);
                                    progress = true;
                                }
                            }
                        }
                    }
                }
                // Rows are scanned the same way as columns, with x in place of y.
                for (int y = 0; y < 8; y++) {
                    for (int x = 0; x <= 5; ) {
                        if (!holder.mask[x][y]) {
                            x++;
                            continue;
                        }
                        int type = holder.board.getCell(x, y).gem.color;
                        boolean hasLock = false;
                        int len = 1;
                        Gem first = holder.board.getCell(x, y).gem;
                        hasLock = first.isMarked() || first.isLocked();
                        x++;
                        while (x < 8 && holder.mask[x][y]) {
                            Gem gem5 = holder.board.getCell(x, y).gem;
                            if (gem5.color != type) break;
                            if (gem5.isMarked() || gem5.isLocked()) hasLock = true;
                            len++;
                            x++;
                        }
                        if (len >= 3 && hasLock) {
                            for (int k = 0; k < len; k++) {
                                Gem gem = holder.board.getCell(x - 1 - k, y).gem;
                                if (!gem.isMarked()) {
                                    gem.setMarked(true);
                                    progress = true;
                                }
                            }
                        }
                    }
                }
                // Marks are only ever added and the board is finite, so the passes end once one
                // adds none.
                if (!progress) break;
            }
        }

        // Goals update every visible frame, whatever the game state.
        GoalListenerRegistry.getListener().update(delta);
        MoveHinter source = idleChecker;
        // The hint is revealed once per dirty period and only when the hinter's board reports no
        // moves; dirty is cleared here and by reset.
        if (source.dirty && source.board.hasNoMoves()) {
            source.revealHint();
            source.dirty = false;
        }
    }

    @Override
    public void select(int col, int row) {
        if (grid.isOpen(col, row) && isSettled(grid.tiles[col][row])) {
            Selector sel = selector;
            sel.col = col;
            sel.row = row;
            sel.setX(Board.centerX(col));
            sel.setY(Board.centerY(row));
            sel.setVisible(true);
            sel.pulse = 0;
        }
    }

    /**
     * No bounds check: indices outside the tiles array throw ArrayIndexOutOfBoundsException, so
     * callers test with hasCell or isInBounds first.
     */
    public Tile getCell(int col, int row) {
        return grid.tiles[col][row];
    }

    /**
     * Gems come from the libGDX pool, so only flags, type and colour are reset here; the colour is
     * uniform over 0 to colorCount - 1 inclusive. The gem goes onto the tile of the gem layer's
     * board and is drawn in the layer's front actor.
     */
    public Gem spawnCandy(int col, int row) {
        GemLayer layer = spawner;
        Gem gem = Pools.obtain(Gem.class);
        gem.flags = 0;
        gem.setType(0);
        gem.setColorIndex(MathUtils.random(LevelRegistry.INSTANCE.colorCount - 1));
        layer.board.grid.tiles[col][row].setGem(gem);
        layer.frontActor.addActor(gem);
        return gem;
    }

    /**
     * The board's speed factor; the line blast slows it down further while it is below 1.
     */
    public float timeScale = 1f;

    public void setTimeScale(float scale, boolean smooth, float duration) {
        timeScale = scale;
    }

    /**
     * In range and an active cell; indices just off the board give false.
     */
    public boolean hasCell(int col, int row) {
        return grid.isOpen(col, row);
    }

    /**
     * Same test as hasCell.
     */
    public boolean hasTile(int col, int row) {
        return grid.isOpen(col, row);
    }

    /**
     * Same test as hasCell.
     */
    public boolean isOnBoard(int col, int row) {
        return grid.isOpen(col, row);
    }

    /**
     * Pure range test on GameConfig columns and rows which, unlike hasCell, ignores whether the
     * cell is active: (0,0) is in bounds even when inactive, (-1,0) is not.
     */
    public boolean isInBounds(int col, int row) {
        return col >= 0 && col < GameConfig.columns && row >= 0 && row < GameConfig.rows;
    }

    @Override
    public void clearSelection() {
        selector.clearSelection();
    }

    /**
     * Returns the board to empty in a fixed order: shake and position, layers and queued swaps,
     * falling items, delayed actions, tiles, gems, walls, trails and shared sets, and the dark
     * overlay last, so the next act runs the refill. Pooled objects are given back to their libGDX
     * pools as they are dropped.
     */
    public void reset() {
        clearActions();
        shakeX = 0;
        shakeY = 0;
        shakeDamping = 0;
        frameTimer = 1;
        velocityX = 0;
        velocityY = 0;
        // targetX and targetY are 0 until set, so the reset in the constructor puts the group at
        // the origin.
        setPosition(targetX, targetY);
        selector.clearSelection();
        hintLayer.clearHints();
        ingredientLayer.reset();
        effects.reset();
        overlay.reset();
        ingredientLayer.clear();
        effects.clear();
        overlay.clear();
        swapController.clearPending();

        // Each column's falling queue is emptied and every slot item returned to its pool; the
        // inner loop covers 8 items per column.
        SlotGrid slots = columns;
        for (int col = 0; col < GameConfig.columns; col++) {
            SlotGrid.SlotColumn column = slots.slots[col];
            SlotPair queue = column.queue;
            queue.first = null;
            queue.second = null;
            for (int row = 0; row < 8; row++) {
                SlotGrid.SlotItem[] items = column.items;
                if (items[row] != null) {
                    Pools.free(items[row]);
                    column.items[row] = null;
                }
            }
        }

        // Iterator removal takes each pending action off the list before it is freed.
        Iterator<ActionPool.PoolItem> actions = clearQueue.items.iterator();
        while (actions.hasNext()) {
            ActionPool.PoolItem action = actions.next();
            actions.remove();
            Pools.free(action);
        }

        dropScheduler.selected = null;
        MoveHinter hinter = idleChecker;
        hinter.dirty = false;
        hinter.skipNext = false;

        Board board = grid;
        // Clearing the TileComponent pool drops its free objects; each tile's own state is set
        // back field by field below.
        Pools.get(TileComponent.class).clear();
        for (int col = 0; col < GameConfig.columns; col++) {
            for (int row = 0; row < GameConfig.rows; row++) {
                Tile tile = board.tiles[col][row];
                tile.flags = 0;
                // A tile that has a behavior gets its ActionRunnable cleanup run before behavior
                // is set to null.
                boolean hadTask = tile.behavior != null;
                ActionRunnable cleanup = new ActionRunnable(tile);
                if (hadTask) {
                    cleanup.run();
                }
                tile.behavior = null;
                tile.tween.clearIds();
                LinkedList<Tile> linked = tile.group;
                if (linked != null) {
                    linked.clear();
                    tile.group = null;
                }
                tile.clearActions();
                tile.hitPending = false;
                tile.minDelay = 100;
                tile.pendingDelays.clear();
                // The tile drops its gem here; the gem actors themselves are released with the gem
                // layer further down.
                tile.setGem(null);
                tile.active = true;
                tile.setVisible(true);
                tile.tileBits = 0;
                tile.variant = 0;
                Tile.ItemFlight motion = tile.flight;
                motion.active = false;
                motion.x = 0;
                motion.y = 0;
                motion.angle = 0;
                motion.radius = 0;
                motion.rotation = 0;
                motion.sprite = null;
                Tile.FallTimer orientation = tile.fall;
                // tileBits was zeroed above, so index comes out 0 here.
                orientation.index = (tile.tileBits & 3) >> 0;
                orientation.elapsed = 0;
                orientation.duration = 0;
            }
        }

        GemLayer layer = spawner;
        // Front gems are released and the back layer cleared, then the GemRef pool's free objects
        // are dropped and the types queued by queueSpawn are forgotten.
        GemLayer.releaseChildren(layer.frontActor);
        GemLayer.clearLayer(layer.backActor);
        Pools.get(GemRef.class).clear();
        layer.freeIndices.clear();

        WallOverlay walls = boardState;
        // Every wall in both directions is removed.
        for (int i = 0; i < walls.horizontalWalls.length; i++) {
            Arrays.fill(walls.horizontalWalls[i], false);
        }
        for (int i = 0; i < walls.verticalWalls.length; i++) {
            Arrays.fill(walls.verticalWalls[i], false);
        }

        EffectSettings extras = EffectSettings.getInstance();
        extras.reset();
        Iterator<Trail2> it = Trail2.active.iterator();
        while (it.hasNext()) {
            Trail2 node = it.next();
            it.remove();
            Pools.free(node);
        }

        // Each used set is emptied and put back on the free list; the contains check keeps a set
        // from being listed twice.
        for (HashSet<Gem> set : SetPool.usedSets) {
            set.clear();
            if (!SetPool.freeSets.contains(set)) SetPool.freeSets.add(set);
        }
        SetPool.usedSets.clear();
        // Hiding the overlay turns the refill and physics in act back on and lets hasNoMoves
        // return true again.
        darkOverlay.setVisible(false);
        animator.clearIds();
    }

    /**
     * act and hasNoMoves use this as their pause switch.
     */
    public boolean isOverlayVisible() {
        return darkOverlay.isVisible();
    }

    /**
     * True only when the board is at rest, holds no run of three playable gems of one colour and
     * the overlay is hidden; any locked tile or non-idle gem returns false at once. It overwrites
     * matchScanner's matched grid, which it shares with the resolver.
     */
    public boolean hasNoMoves() {

        for (int i = 0; i < GameConfig.columns; i++) {
            for (int j = 0; j < GameConfig.rows; j++) {
                Gem gem = getCell(i, j).gem;
                if (getCell(i, j).isLocked() || (gem != null && !gem.isIdle())) {
                    return false;
                }
            }
        }

        MatchResolver resolver = matchScanner;

        for (int x = 0; x < GameConfig.columns; ++x) {
            for (int y = 0; y < GameConfig.rows; ++y) {
                // matched records which cells may join a run, per isPlayable.
                resolver.matched[x][y] = isPlayable(resolver.board.getCell(x, y));
            }
        }

        // look for a run of three equal colors, first in columns, then in rows
        boolean found = false;
        for (int x = 0; x < GameConfig.columns; x++) {
            // Starts past index 5 leave fewer than three cells and are skipped; the scan stops at
            // the first run found.
            for (int y = 0; y <= 5; ) {
                if (!resolver.matched[x][y]) {
                    y++;
                    continue;
                }
                int color = resolver.board.getCell(x, y).gem.color;
                int len = 1;
                y++;
                while (y < 8 && resolver.matched[x][y]) {
                    if (resolver.board.getCell(x, y).gem.color != color) break;
                    len++;
                    y++;
                }
                if (len >= 3) {
                    found = true;
                    break;
                }
            }
            if (found) break;
        }
        if (!found) {
            for (int y = 0; y < GameConfig.rows; y++) {
                for (int x = 0; x <= 5; ) {
                    if (!resolver.matched[x][y]) {
                        x++;
                        continue;
                    }
                    int color = resolver.board.getCell(x, y).gem.color;
                    int len = 1;
                    x++;
                    while (x < 8 && resolver.matched[x][y]) {
                        if (resolver.board.getCell(x, y).gem.color != color) break;
                        len++;
                        x++;
                    }
                    if (len >= 3) {
                        found = true;
                        break;
                    }
                }
                if (found) break;
            }
        }
        return !found && !isOverlayVisible();
    }

    /**
     * Builds a fresh Array of type-0 gems not being removed; with idleOnly only gems on settled
     * tiles count.
     */
    public Array<Gem> collectCandies(boolean idleOnly) {
        Array<Gem> gems = new Array<>();
        for (int col = 0; col < GameConfig.columns; col++) {
            for (int row = 0; row < GameConfig.rows; row++) {
                Gem gem = getCell(col, row).gem;
                if (gem != null && gem.type == 0) {
                    if (!idleOnly || isSettled(getCell(col, row))) {
                        if (!gem.isRemoving())
                            gems.add(gem);
                    }
                }
            }
        }
        return gems;
    }

    /**
     * Same filter as collectCandies, but fills the shared emptyCells list and returns one entry
     * chosen uniformly: with 5 candidates the index is drawn from 0 to 4 inclusive. Returns null
     * when none qualify.
     */
    public Gem pickRandomCandy(boolean idleOnly) {
        emptyCells.clear();

        for (int col = 0; col < GameConfig.columns; col++) {
            for (int row = 0; row < GameConfig.rows; row++) {
                Gem gem = getCell(col, row).gem;
                if (gem != null && gem.type == 0) {
                    if (!idleOnly || isSettled(getCell(col, row))) {
                        if (!gem.isRemoving())
                            emptyCells.add(gem);
                    }
                }
            }
        }
        if (emptyCells.isEmpty()) return null;
        int randomIndex = MathUtils.random(emptyCells.size() - 1);
        return emptyCells.get(randomIndex);
    }

    @Override
    public boolean canSelect(int col, int row) {
        return grid.isOpen(col, row);
    }

    /**
     * Queues a type for the handout in act, which only runs while the game state is neither 3 nor
     * 10 and no popup is open; reset discards queued types.
     */
    public void queueSpawn(int value) {
        spawner.freeIndices.add(Integer.valueOf(value));
    }

    @Override
    public boolean trySwap(int x1, int y1, int x2, int y2) {
        SwapController controller = swapController;
        boolean fromOpen = controller.board.isOpen(x1, y1);
        boolean queued = false;
        if (fromOpen && controller.board.isOpen(x2, y2) && controller.rules.canSwap(x1, y1, x2, y2)) {
            SwapController.SwapRequest request = controller.new SwapRequest();
            request.x1 = x1;
            request.y1 = y1;
            request.x2 = x2;
            request.y2 = y2;
            request.forced = false;
            // append to the pending swap queue
            SlotPair queue = controller.pending;
            PoolNode tail = queue.second;
            request.next = null;
            request.prev = tail;
            queue.second = request;
            if (tail == null) {
                queue.first = request;
            } else {
                tail.next = request;
            }
            queued = true;
        }
        return queued;
    }

    /**
     * Rearranges only basic-type gems among the cells they hold, leaving other gems and empty
     * cells in place. Returns false without change when the drop scheduler is not ready or no
     * acceptable layout turns up in 1000 random tries.
     */
    public boolean shuffleBoard(boolean spawnPotions) {

        if (!dropScheduler.isReady()) return false;

        boolean success;
        BoardState helper = shuffler;
        int maxTries = 1000;
        for (int col = 0; col < GameConfig.columns; col++) {
            for (int row = 0; row < GameConfig.rows; row++) {
                Gem gem = helper.board.getCell(col, row).gem;
                // Each cell holding a basic gem is flagged and its gem collected, so the list has
                // exactly one gem per flagged cell and next never runs past its end.
                helper.bonusFlags[col][row] = false;
                helper.toRemove[col][row] = false;
                if (gem != null && BoosterUtils.isBasicType(gem)) {
                    helper.toRemove[col][row] = true;
                    helper.selected.add(gem);
                }
            }
        }
        int tries = 0;
        do {
            Collections.shuffle(helper.selected, MathUtils.random);
            int next = 0;
            for (int col = 0; col < GameConfig.columns; col++) {
                for (int row = 0; row < GameConfig.rows; row++) {
                    Gem[][] layout = helper.gems;
                    layout[col][row] = null;
                    if (helper.toRemove[col][row]) {
                        layout[col][row] = helper.selected.get(next);
                        next++;
                    }
                }
            }
            // With spawnPotions a layout is kept only when it has no match and at least one move;
            // without it, any layout with a match or a move is kept, so only one with neither is
            // rejected.
            if (spawnPotions ? helper.hasMatch() || !helper.moveChecker.hasMove(helper.gems) : !helper.hasMatch() && !helper.moveChecker.hasMove(helper.gems)) {
                success = false;
            } else {
                success = true;
            }
            tries++;
        } while (!success && tries < maxTries);
        // The candidate list is emptied whether or not a layout was found.
        helper.selected.clear();
        if (success) {
            // move every gem to its new cell
            BoardState shuffled = shuffler;
            for (int col = 0; col < GameConfig.columns; col++) {
                for (int row = 0; row < GameConfig.rows; row++) {
                    Tile cell = shuffled.board.getCell(col, row);
                    Gem[][] layout = shuffled.gems;
                    Gem gem = layout[col][row];
                    layout[col][row] = null;
                    com.badlogic.gdx.math.Interpolation.Swing easing = new com.badlogic.gdx.math.Interpolation.Swing(0.5f);
                    if (gem != null) {
                        cell.setGem(gem);
                        gem.moving = false;
                        gem.setBusy(true);
                        // Each gem slides to its new cell over 1 second with Swing easing, then
                        // ResetAction, then finishShuffle, so finishShuffle runs once per moved
                        // gem.
                        gem.addAction(Actions.sequence(Actions.moveTo(cell.getX(), cell.getY(), 1.0f, easing), shuffled.new ResetAction(),
                                Actions.run(() -> shuffled.finishShuffle())));
                    }
                }
            }

            // Selection and hints refer to the old layout, so both are cleared.
            selector.clearSelection();
            hintLayer.clearHints();
            return true;
        }
        return false;
    }

    @Override
    public boolean isSelectable(int col, int row) {
        // True only for the cell the selector last stored, and only while that cell is open.
        return grid.isOpen(col, row) && selector.col == col && selector.row == row;
    }

    /**
     * Shake amounts add up over calls: two shakes of 5 before any decay give 10 on each axis. Each
     * call sets the spring strength back to 1 and replaces the damping and the shaking flag.
     */
    public void shake(float magnitude, boolean shaking, float damp) {
        this.shaking = shaking;
        shakeDamping = damp;
        shakeX += magnitude;
        shakeY += magnitude;
        shakeStrength = 1f;
    }

    // The same members under the names the play screens use.

    /** An active cell of the board (what the end-of-level sweep lights and fades). */
    public boolean isPlayable(int col, int row) {
        return grid.isOpen(col, row);
    }

    /**
     * Returns null when no candy qualifies, as pickRandomCandy does.
     */
    public Gem pickGem(boolean idleOnly) {
        return pickRandomCandy(idleOnly);
    }

    /** True while a clearing effect holds an id of the animator. */
    public boolean isAnimating() {
        return animator.hasIds();
    }

    public boolean tryShuffle(boolean spawnPotions) {
        return shuffleBoard(spawnPotions);
    }

    /** Puts a new plain gem of a random colour on the cell (a level's starting gems). */
    public Gem gem(int col, int row) {
        return spawnCandy(col, row);
    }

    /**
     * Same lookup as getCell, with no bounds check.
     */
    public Tile tileAt(int col, int row) {
        return getCell(col, row);
    }
}
