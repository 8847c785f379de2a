/*
 * Starts a line-clearing sweep from a board position. FloodSpread is queued on the board stage.
 * When it runs, it removes its origin gem, turns its rows and columns settings into one or more
 * SpreadWalker actions, and locks the cells those lines cross for speed seconds. Each SpreadWalker
 * moves two fronts apart from a start point along a column or a row, advancing travelled by
 * velocity each frame, pushing neighbouring gems and movable tiles aside and hitting gems the
 * fronts reach. SpreadBuilder is a single shared template: obtain resets it, it is configured,
 * then fromBuilder copies it into a pooled walker.
 */
package app.effect.burst;

import app.runtime.GameRuntime;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import app.ads.GameConfig;
import game.board.GameBoardStage;
import game.board.action.BaseAction;
import app.boosters.BoosterUtils;
import app.match.gem.board.Gem;
import app.board.render.Board;
import app.board.render.Tile;
import app.board.render.TileWalker;
import app.board.render.Translatable;
import game.level.registry.LevelRegistry;
import game.board2.SetPool;

import java.util.HashSet;

public class FloodSpread extends BaseAction {
    /**
     * With rows 0, run builds a single vertical walker; with columns 0, a single horizontal one;
     * otherwise one of each for every cell of a rows by columns block. In the lock loops, rows
     * sets the width of the horizontal lock band and columns that of the vertical one.
     */
    public int columns;
    public int rows;
    public Gem origin;
    public int kind;
    public int level;
    /**
     * Cell position in board pixels; run adds CELL_SIZE / 2 on each axis so walkers start at the
     * cell center.
     */
    public float originX;
    public float originY;
    /**
     * Gems already hit, passed to every walker of this spread; when null, each walker acquires its
     * own set from SetPool and releases it when finished.
     */
    public HashSet<Gem> visited;
    /**
     * Used both as each walker's lifetime after its fronts leave the board and as the lock
     * duration of the crossed cells.
     */
    public float speed = GameConfig.EFFECT_DURATION;
    /**
     * Initial front speed in pixels per second, copied into each walker's velocity.
     */
    public float range = 850;
    /**
     * Change of velocity per second, copied into each walker's acceleration.
     */
    public float turns = 0;

    /**
     * Type 2 gives rows 1 and columns 0, so run builds one horizontal walker; type 3 gives rows 0
     * and one vertical walker; type 1 gives a 1 by 1 block, so one walker of each direction from
     * the same cell. Any other type creates nothing and returns null.
     */
    public static FloodSpread spreadFrom(Gem top, HashSet<Gem> visitedSet) {
        FloodSpread spread = null;
        float x = top.getX();
        float y = top.getY();
        // The reference taken here is released in run(), or below when no action is created.
        top.retain();
        // The gem type selects in which directions the spread runs.
        switch (top.type) {
            case 2:
                spread = create(top, x, y, 1, 0, visitedSet);
                break;
            case 3:
                spread = create(top, x, y, 0, 1, visitedSet);
                break;
            case 1:
                spread = create(top, x, y, 1, 1, visitedSet);
                break;
            default:
                top.releaseRef();
                break;
        }
        return spread;
    }


    /**
     * Builds the walkers, then locks cells. The origin's color and type become level and kind,
     * which every walker carries as cellX and cellY.
     */
    @Override
    public void run() {
        GameBoardStage boardStage = GameBoardStage.getInstance();
        // The fade, the removing flag and the spawned effect are applied only if the gem is not
        // already being removed, so a gem already on its way out is not faded a second time.
        if (origin != null) {
            level = origin.color;
            kind = origin.type;
            origin.releaseRef();
            if (!origin.isRemoving()) {
                origin.fadeOut(GameConfig.FADE_DURATION);
                origin.setRemoving(true);
                BoosterUtils.spawnEffect(origin);
            }
        } else {
            // Without an origin, kind is fixed at 3 and level comes from MathUtils.random over the level's
            // color count.
            level = MathUtils.random(LevelRegistry.INSTANCE.colorCount);
            kind = 3;
        }
        // Single vertical walker starting at the center of the origin cell.
        if (rows == 0) {
            SpreadWalker.SpreadBuilder wb = SpreadWalker.SpreadBuilder.obtain();
            wb.setCell(level, kind);
            wb.setPosition(originX + GameConfig.CELL_SIZE / 2.0F, originY + GameConfig.CELL_SIZE / 2.0F);
            wb.walker.velocity = range;
            wb.walker.lifetime = speed;
            wb.walker.acceleration = turns;
            wb.asBackward();
            wb.setVisited(visited);
            boardStage.addAction(SpreadWalker.fromBuilder(wb));
        } else if (columns == 0) {
            SpreadWalker.SpreadBuilder wb = SpreadWalker.SpreadBuilder.obtain();
            wb.setCell(level, kind);
            wb.setPosition(originX + GameConfig.CELL_SIZE / 2.0F, originY + GameConfig.CELL_SIZE / 2.0F);
            wb.walker.velocity = range;
            wb.walker.lifetime = speed;
            wb.walker.acceleration = turns;
            wb.asForward();
            wb.setVisited(visited);
            boardStage.addAction(SpreadWalker.fromBuilder(wb));

        } else
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    SpreadWalker.SpreadBuilder wb = SpreadWalker.SpreadBuilder.obtain();
                    wb.setCell(level, kind);
                    wb.setPosition(originX + GameConfig.CELL_SIZE / 2.0F + x * GameConfig.CELL_SIZE, originY + GameConfig.CELL_SIZE / 2.0F + y * GameConfig.CELL_SIZE);
                    wb.walker.velocity = range;
                    wb.walker.lifetime = speed;
                    wb.walker.acceleration = turns;
                    wb.asBackward();
                    wb.setVisited(visited);
                    boardStage.addAction(SpreadWalker.fromBuilder(wb));
                    wb = SpreadWalker.SpreadBuilder.obtain();
                    wb.setCell(level, kind);
                    wb.setPosition(originX + GameConfig.CELL_SIZE / 2.0F + x * GameConfig.CELL_SIZE, originY + GameConfig.CELL_SIZE / 2.0F + y * GameConfig.CELL_SIZE);
                    wb.walker.velocity = range;
                    wb.walker.lifetime = speed;
                    wb.walker.acceleration = turns;
                    wb.asForward();
                    wb.setVisited(visited);
                    boardStage.addAction(SpreadWalker.fromBuilder(wb));
                }
            }

        // Turns the rounded origin plus half a cell back into grid indices, so locking starts from
        // the origin cell.
        int startX = Board.toColumn(Math.round(originX) + GameConfig.CELL_SIZE / 2.0F);
        int startY = Board.toRow(Math.round(originY) + GameConfig.CELL_SIZE / 2.0F);
        // Lock the origin cell and the cells along the spread lines.
        if (boardStage.hasCell(startX, startY))
            boardStage.getCell(startX, startY).lockFor(speed);
        // For each distance i, cells in rows startY to startY + rows - 1 at columns startX ± i are
        // locked with flag false, and cells in columns startX to startX + columns - 1 at rows
        // startY ± i with flag true; hasCell skips positions off the board. With rows 1 and
        // columns 0, only the origin row left and right of startX is locked.
        for (int i = 1; i < Math.max(GameConfig.COLUMNS, GameConfig.ROWS); i++) {
            for (int j = 0; j < rows; j++) {
                if (boardStage.hasCell(startX + i, startY + j))
                    boardStage.getCell(startX + i, startY + j).lockWithFlag(speed, false);
                if (boardStage.hasCell(startX - i, startY + j))
                    boardStage.getCell(startX - i, startY + j).lockWithFlag(speed, false);
            }
            for (int j = 0; j < columns; j++) {
                if (boardStage.hasCell(startX + j, startY + i))
                    boardStage.getCell(startX + j, startY + i).lockWithFlag(speed, true);
                if (boardStage.hasCell(startX + j, startY - i))
                    boardStage.getCell(startX + j, startY - i).lockWithFlag(speed, true);
            }
        }
    }


    @Override
    public void reset() {
        // create sets position, size and visited each time an instance is obtained, so only the
        // remaining tunables are restored here.
        super.reset();

        origin = null;
        kind = 0;
        level = 0;
        turns = 0f;
        speed = GameConfig.EFFECT_DURATION;
        range = 850;
    }

    /**
     * Like spreadFrom, but with an explicit grid cell converted to pixels through Board.left and
     * Board.top, and an explicit block size.
     */
    public static FloodSpread spreadAtCell(Gem top, int x, int y, int width, int height, HashSet<Gem> visited) {
        return create(top, Board.left(x), Board.top(y), width, height, visited);
    }

    /**
     * Spread with no origin gem: run then uses kind 3 and a random level, and each walker acquires
     * its own visited set.
     */
    public static FloodSpread createAt(int x, int y, int width, int height) {
        return create(null, Board.left(x), Board.top(y), width, height, null);
    }

    /**
     * Takes a FloodSpread from the GameRuntime pool and queues it on the board stage at once, so
     * callers need no further step; width is stored as rows and height as columns.
     */
    public static FloodSpread create(Gem top, float x, float y, int width, int height, HashSet<Gem> visited) {
        FloodSpread fs = GameRuntime.obtain(FloodSpread.class);
        fs.origin = top;
        fs.originX = x;
        fs.originY = y;
        fs.rows = width;
        fs.columns = height;
        fs.visited = visited;
        GameBoardStage stage = GameBoardStage.getInstance();
        stage.addAction(fs);

        return fs;
    }

    /**
     * Vertical walkers step upIndex up and downIndex down along column rightIndex; horizontal
     * walkers step rightIndex right and leftIndex left along row upIndex. visitedCells is indexed
     * by the row or column a front has entered and records whether that tile's kind is nonzero,
     * and spreadToCell skips gems in the lines marked there.
     */
    public static class SpreadWalker extends Action {
        public int rightIndex;
        public int leftIndex;
        public int downIndex;
        public int upIndex;
        public boolean vertical;
        public HashSet<Gem> visitedSet;
        public boolean ownsVisitedSet;
        public int cellX;
        public int cellY;
        public float startX;
        public float startY;
        public boolean[] visitedCells;
        public TileWalker upWalker;
        public TileWalker downWalker;
        /**
         * Distance in pixels each front has moved from the start point.
         */
        public float travelled;
        public float velocity;
        public float lifetime;
        /**
         * Seconds since the walker started; compared with lifetime only after the fronts have left
         * the board.
         */
        public float elapsedTime;
        public float acceleration;
        public boolean finished;

        // Hits the gem in the given cell once the front has travelled past it.
        public final void spreadToCell(int x, int y, float amount) {
            // Closed cells, empty tiles, gems already in visitedSet, gems above the visible top,
            // gems being removed, gems with flag 32 and pooled gems are all left untouched.
            if (!((GameBoardStage) actor).grid.isOpen(x, y)) return;
            Tile t = ((GameBoardStage) actor).grid.tiles[x][y];
            Gem g = t.gem;
            if (g == null) return;
            if ((visitedSet != null) && visitedSet.contains(g)) return;
            if (g.getTop() >= GameConfig.VISIBLE_TOP - actor.getY()) return;
            if (g.isRemoving()) return;
            if (g.hasAllFlags(32)) return;
            if (g.isPooled()) return;
            // Types 14 and 15 are never hit by a front.
            boolean active = g.type != 14 && g.type != 15;
            if (active) {
                int col = Board.toColumn(g.getCenterX());
                int row = Board.toRow(g.getCenterY());
                if (((GameBoardStage) actor).isInBounds(col, row)) {

                    // A tile with nonzero kind that a front entered stops gems in that row
                    // (vertical) or column (horizontal) from being hit.
                    if (vertical && visitedCells[row]) {
                        return;
                    }
                    if (!vertical && visitedCells[col]) {
                        return;
                    }
                }

                // A vertical front only hits gems whose center lies within 30 pixels of its column
                // center.
                if (vertical && Math.abs(g.getCenterX() - startX) > 30) {
                    return;
                }
                // A horizontal front accepts unlocked gems within 30 pixels of startY, locked gems
                // whose centerY is from startY up to 50 more, and any gem whose centerY is below
                // startY by less than 20.
                if (vertical
                        || !vertical && !g.isLocked() && Math.abs(g.getCenterY() - startY) < 30
                        || !vertical && g.isLocked() && g.getCenterY() - startY < 50 && g.getCenterY() >= startY
                        || !vertical && startY - g.getCenterY() < 20 && g.getCenterY() < startY) {
                    // A gem is hit once its distance from the start along the front's axis is
                    // below travelled; at 850 pixels per second with no acceleration, a gem 170
                    // pixels away is hit after 0.2 seconds.
                    if ((vertical && (Math.abs(g.getCenterY() - startY) < amount))
                            || (!vertical && (Math.abs(g.getCenterX() - startX) < amount))) {
                        if (g.effect != null) g.effect.cancel();
                        // Animated types swap toward cellX, cellY; all others fall.
                        boolean isColorSpecific = BoosterUtils.isAnimatedType(g);
                        if (!isColorSpecific)
                            g.animateFall(20);
                        else g.startSwap(cellX, cellY);
                        // Delayed types go into visitedSet, so later frames skip them, and they
                        // are not marked removing. Type 4 is neither recorded nor marked, so later
                        // frames can hit it again.
                        boolean delayed = BoosterUtils.isDelayedType(g);
                        if (delayed) visitedSet.add(g);
                        if ((g.type != 4) && !BoosterUtils.isDelayedType(g)) {
                            g.setRemoving(true);
                        }
                    }
                }
            }
        }

        /**
         * travelled advances with the velocity from before this frame's acceleration, so a change
         * in velocity takes effect on the next frame.
         */
        @Override
        public boolean act(float delta) {
            if (finished) return true;
            float amount = travelled + velocity * delta;
            travelled = amount;
            velocity += acceleration * delta;
            // While either vertical front is still within the board height, this branch handles
            // row crossings and returns without checking lifetime.
            if (vertical && ((startY + amount - GameConfig.CELL_SIZE / 2.0F < GameConfig.BOARD_HEIGHT) || (startY - amount + GameConfig.CELL_SIZE / 2.0F > 0))) {
                float c = startY + travelled - GameConfig.CELL_SIZE / 2.0F;
                int ly = Board.toRow(c);
                // Starting from row r with upIndex r - 1 and downIndex r + 1, the first step puts
                // both on r. The upIndex != downIndex check then keeps that origin tile from being
                // handled twice.
                if (ly > upIndex) {
                    upIndex++;
                    downIndex--;
                    if (((GameBoardStage) actor).isInBounds(rightIndex, upIndex)) {
                        Tile curTile = ((GameBoardStage) actor).getCell(rightIndex, upIndex);
                        visitedCells[upIndex] = curTile.kind != 0;
                        // Neighbours one cell away are pushed with power 90, those two cells away
                        // with power 50.
                        pushUnit(curTile, curTile.leftNeighbour(), 90);
                        pushUnit(curTile, curTile.leftNeighbour() != null ? curTile.leftNeighbour().leftNeighbour() : null, 50);
                        pushUnit(curTile, curTile.rightNeighbour(), 90);
                        pushUnit(curTile, curTile.rightNeighbour() != null ? curTile.rightNeighbour().rightNeighbour() : null, 50);
                        // Hits each tile that upWalker yields in its direction for as long as
                        // hasMatchAhead reports one at the current indices.
                        while (upWalker.hasMatchAhead(rightIndex, upIndex)) {
                            upWalker.nextTile(rightIndex, upIndex).onHit(0, cellX, cellY);
                        }
                    }
                    if (upIndex != downIndex && ((GameBoardStage) actor).isInBounds(leftIndex, downIndex)) {
                        Tile bottomTile = ((GameBoardStage) actor).getCell(leftIndex, downIndex);
                        visitedCells[downIndex] = bottomTile.kind != 0;
                        pushUnit(bottomTile, bottomTile.leftNeighbour(), 90);
                        pushUnit(bottomTile, bottomTile.leftNeighbour() != null ? bottomTile.leftNeighbour().leftNeighbour() : null, 50);
                        pushUnit(bottomTile, bottomTile.rightNeighbour(), 90);
                        pushUnit(bottomTile, bottomTile.rightNeighbour() != null ? bottomTile.rightNeighbour().rightNeighbour() : null, 50);
                        while (downWalker.hasMatchAhead(leftIndex, downIndex)) {
                            downWalker.nextTile(leftIndex, downIndex).onHit(0, cellX, cellY);
                        }
                    }
                }
                // Every frame, the vertical front tests all rows of its column against travelled.
                for (int gy = 0; gy < GameConfig.ROWS; gy++) {
                    spreadToCell(rightIndex, gy, (travelled));
                }
                elapsedTime += delta;
                return finished;
            }
            // Horizontal fronts reach this only after both are past the board edges. Gems keep
            // being hit until lifetime elapses. Then a set the walker acquired goes back to SetPool and the action
            // reports finished.
            if (vertical || (rightIndex >= GameConfig.COLUMNS && leftIndex < 0)) {
                // For a horizontal walker, each column from the start column out to rightIndex,
                // mirrored on the leftIndex side, is rescanned every frame until lifetime runs
                // out.
                if (elapsedTime < lifetime) {
                    if (!vertical)
                        for (int dx = 0; dx <= rightIndex - Board.toColumn(startX); dx++) {
                            for (int gy = 0; gy < GameConfig.ROWS; gy++) {
                                spreadToCell(rightIndex - dx, gy, (travelled));
                                spreadToCell(leftIndex + dx, gy, (travelled));
                            }
                        }
                    else for (int gy = 0; gy < GameConfig.ROWS; gy++) {
                        spreadToCell(rightIndex, gy, (travelled));
                    }
                } else {
                    if (ownsVisitedSet) SetPool.release(visitedSet);
                    finished = true;
                }
            } else {
                // The index from Board.toRow(startX + travelled) is compared with rightIndex; when
                // it moves ahead, both fronts step one column outward, with the same first-step
                // merge as the vertical case.
                int ly = Board.toRow(startX + travelled);
                if (ly > rightIndex) {
                    rightIndex++;
                    leftIndex--;

                    if (((GameBoardStage) actor).isInBounds(rightIndex, upIndex)) {
                        Tile curTile = ((GameBoardStage) actor).getCell(rightIndex, upIndex);
                        visitedCells[rightIndex] = curTile.kind != 0;
                        // Horizontal fronts push the tiles above and below instead of those to the
                        // left and right.
                        pushUnit(curTile, curTile.upNeighbour(), 90);
                        pushUnit(curTile, curTile.downNeighbour(), 90);
                        pushUnit(curTile, curTile.downNeighbour() != null ? curTile.downNeighbour().downNeighbour() : null, 50);
                        while (upWalker.hasMatchAhead(rightIndex, upIndex)) {
                            upWalker.nextTile(rightIndex, upIndex).onHit(0, cellX, cellY);
                        }
                    }
                    if (rightIndex != leftIndex && ((GameBoardStage) actor).isInBounds(leftIndex, downIndex)) {
                        Tile bottomTile = ((GameBoardStage) actor).getCell(leftIndex, downIndex);
                        visitedCells[leftIndex] = bottomTile.kind != 0;
                        pushUnit(bottomTile, bottomTile.upNeighbour() != null ? bottomTile.upNeighbour().upNeighbour() : null, 50);
                        pushUnit(bottomTile, bottomTile.downNeighbour(), 90);
                        pushUnit(bottomTile, bottomTile.downNeighbour() != null ? bottomTile.downNeighbour().downNeighbour() : null, 50);
                        while (downWalker.hasMatchAhead(leftIndex, downIndex)) {
                            downWalker.nextTile(leftIndex, downIndex).onHit(0, cellX, cellY);
                        }
                    }

                }
                // Rescans every column offset from each front, so gems behind the fronts are still
                // hit as travelled grows.
                for (int gx = 0; gx <= GameConfig.COLUMNS; gx++) {
                    for (int gy = 0; gy < GameConfig.ROWS; gy++) {
                        spreadToCell(rightIndex - gx, gy, travelled);
                        spreadToCell(leftIndex + gx, gy, travelled);
                    }
                }
            }

            elapsedTime += delta;
            return finished;
        }

        /**
         * Restores defaults when the walker returns to the pool; libGDX Action.reset also calls
         * restart, which clears progress and visitedCells.
         */
        @Override
        public void reset() {
            super.reset();
            cellX = 0;
            cellY = 0;
            acceleration = 0f;
            vertical = false;
            velocity = 850;
            lifetime = GameConfig.EFFECT_DURATION;
        }

        /**
         * Copies the builder's template walker into a pooled SpreadWalker and shares its
         * visitedCells array, which init replaces on the next obtain. TileWalkers the pooled
         * instance already has are reused. upWalker starts at rightIndex, upIndex facing up or
         * right; downWalker starts at the origin cell facing down or left.
         */
        public static SpreadWalker fromBuilder(SpreadBuilder builder) {
            SpreadWalker walker = GameRuntime.obtain(SpreadWalker.class);
            walker.cellX = builder.walker.cellX;
            walker.cellY = builder.walker.cellY;
            walker.vertical = builder.walker.vertical;
            walker.leftIndex = builder.walker.leftIndex;
            walker.downIndex = builder.walker.downIndex;
            walker.rightIndex = builder.walker.rightIndex;
            walker.upIndex = builder.walker.upIndex;
            walker.startX = builder.walker.startX;
            walker.startY = builder.walker.startY;
            walker.visitedCells = builder.walker.visitedCells;
            // A null set is replaced from SetPool, so a built walker always has a set. act returns
            // a set it acquired to SetPool when finished.
            walker.ownsVisitedSet = builder.walker.visitedSet == null || builder.walker.ownsVisitedSet;
            walker.visitedSet = builder.walker.visitedSet != null ? builder.walker.visitedSet : SetPool.acquire();
            walker.velocity = builder.walker.velocity;
            walker.lifetime = builder.walker.lifetime;
            walker.acceleration = builder.walker.acceleration;
            walker.upWalker = walker.upWalker != null ? walker.upWalker : new TileWalker();
            walker.downWalker = walker.downWalker != null ? walker.downWalker : new TileWalker();
            walker.upWalker.column = walker.rightIndex;
            walker.upWalker.row = walker.upIndex;
            walker.upWalker.direction = walker.vertical ? TileWalker.Direction.up : TileWalker.Direction.right;
            walker.upWalker.current = null;
            walker.upWalker.candidate = walker.upWalker.current;
            int originRow = Board.toRow(walker.startY);
            int originColumn = Board.toColumn(walker.startX);
            walker.downWalker.column = originColumn;
            walker.downWalker.row = originRow;
            walker.downWalker.direction = walker.vertical ? TileWalker.Direction.down : TileWalker.Direction.left;
            walker.downWalker.current = null;
            walker.downWalker.candidate = walker.downWalker.current;
            return walker;
        }

        /**
         * Clears progress so a reused walker starts again from its start point; the indices are
         * left alone and come from fromBuilder.
         */
        @Override
        public void restart() {
            elapsedTime = 0;
            travelled = 0;
            finished = false;
            for (int i = 0; i < visitedCells.length; i++) {
                visitedCells[i] = false;
            }
        }

        // Pushes the gem and the tile in curTile away from the source tile.
        public final void pushUnit(Tile source, Tile curTile, float power) {
            // Moves the gem's posX and posY by power along the unit vector from the source; a gem
            // 90 pixels right of the source gets distance 90 and, at power 90, moves 90 / 90 * 90
            // = 90 to the right.
            if (curTile != null && curTile.gem != null && curTile.gem.isActive()) {
                Gem other = curTile.gem;
                float ox = other.getX();
                float oy = other.getY();
                float dx = ox - source.getX();
                float tx = ox - source.getX();
                dx *= tx;
                float dy = oy - source.getY();
                float ty = oy - source.getY();
                dy *= ty;
                float distance = (float) Math.sqrt(dx + dy);
                other.posX += (ox - source.getX()) / distance * power;
                other.posY += (oy - source.getY()) / distance * power;
            }
            // Movable tile kinds are moved the same way through their Translatable behavior.
            if (curTile != null && GameRuntime.isMovable(curTile.kind)) {
                float curX = curTile.getX() - source.getX();
                float tx = curTile.getX() - source.getX();
                curX *= tx;
                float curY = curTile.getY() - source.getY();
                float ty = curTile.getY() - source.getY();
                curY *= ty;
                float distance = (float) Math.sqrt(curX + curY);
                curX = (curTile.getX() - source.getX()) / distance * power;
                curY = (curTile.getY() - source.getY()) / distance * power;
                ((Translatable) curTile.behavior).translate(curX, curY);
            }
        }


        /**
         * One shared instance: obtain reinitialises and returns it, so configuration must be
         * finished and passed to fromBuilder before the next obtain.
         */
        public static class SpreadBuilder {
            public static SpreadBuilder pool = new SpreadBuilder();
            public SpreadWalker walker = new SpreadWalker();

            public SpreadBuilder() {
                init();
            }

            public static SpreadBuilder obtain() {
                pool.init();
                return pool;
            }

            /**
             * Each call gives the template a new visitedCells array sized to the longer board
             * side, so walkers built from earlier calls keep their own.
             */
            public void init() {
                walker.cellX = 0;
                walker.cellY = 0;
                walker.startX = 0f;
                walker.startY = 0f;
                walker.vertical = false;
                walker.leftIndex = Board.toColumn(0f) + 1;
                walker.downIndex = Board.toRow(walker.startY);
                walker.rightIndex = Board.toColumn(walker.startX) - 1;
                walker.upIndex = Board.toRow(walker.startY);
                walker.visitedCells = new boolean[Math.max(GameConfig.COLUMNS, GameConfig.ROWS)];
                walker.acceleration = 0f;
                walker.velocity = 850;
                walker.lifetime = GameConfig.EFFECT_DURATION;
                walker.visitedSet = null;
                walker.ownsVisitedSet = false;
                walker.upWalker = walker.upWalker != null ? walker.upWalker : new TileWalker();
                walker.downWalker = walker.downWalker != null ? walker.downWalker : new TileWalker();
            }

            /**
             * Reads startX and startY, so setPosition must come first. The start column is
             * bracketed: column 4 gives rightIndex 3 and leftIndex 5, and the first step in act
             * moves both to 4.
             */
            public SpreadBuilder asForward() {
                walker.vertical = false;
                walker.leftIndex = Board.toColumn(walker.startX) + 1;
                walker.downIndex = Board.toRow(walker.startY);
                walker.rightIndex = Board.toColumn(walker.startX) - 1;
                walker.upIndex = Board.toRow(walker.startY);
                return this;
            }

            /**
             * Vertical counterpart: upIndex starts one row below the start row and downIndex one
             * row above it, so the first step meets on the start row.
             */
            public SpreadBuilder asBackward() {
                walker.vertical = true;
                walker.leftIndex = Board.toColumn(walker.startX);
                walker.downIndex = Board.toRow(walker.startY) + 1;
                walker.rightIndex = Board.toColumn(walker.startX);
                walker.upIndex = Board.toRow(walker.startY) - 1;
                return this;
            }


            /**
             * Stores the gem color and type as cellX and cellY, which are later passed to
             * startSwap and onHit.
             */
            public SpreadBuilder setCell(int left, int right) {
                walker.cellX = left;
                walker.cellY = right;
                return this;
            }

            public SpreadBuilder setPosition(float x, float y) {
                walker.startX = x;
                walker.startY = y;
                return this;
            }

            /**
             * With a null argument, the set is acquired here already and ownsVisitedSet carries
             * the duty to release it into the built walker.
             */
            public SpreadBuilder setVisited(HashSet<Gem> visited) {
                walker.ownsVisitedSet = visited == null;
                walker.visitedSet = visited != null ? visited : SetPool.acquire();
                return this;
            }


        }


    }

}
