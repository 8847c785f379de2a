package game.board2;

import app.ads.GameConfig;
import app.match.gem.board.Gem;
import app.ui2.Pair;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Pooled board grid model: per-cell types, gems and counters sized
 * {@code GameConfig.COLUMNS} x {@code GameConfig.ROWS}, plus a gem list
 * and a set of gem pairs that are cleared on reset.
 */
public class BoardModel implements Pool.Poolable {
	/**
	 * The derived fields below are computed once at class load: padScale and offsetBase 0.22 -
	 * 0.04 = 0.18, offsetY 0.22 - 0.18 = 0.04, delta 0.38 - 0.20 = 0.18. Later writes to these
	 * scales do not update them.
	 */
	public static float sizeScale  = 0.22f;
	public static float arcadeHitDelay = 0.10f;
	public static float gapScale = 0.20f;
	public static float strokeScale = 0.04f;
	public static float zoomFactor = 1.15f;
	public static float arcRatio = 0.382f;
	public static float specialDelay = 0.37f;
	public static float fadeRatio = 0.38f;
	public static float bounceRatio = 0.20f;

	/** sizeScale - strokeScale. */
	public static float padScale = sizeScale - strokeScale;

	/** sizeScale - strokeScale. */
	public static float offsetBase = sizeScale - strokeScale;

	/** sizeScale - offsetBase. */
	public static float offsetY = sizeScale - offsetBase;

	/** fadeRatio - bounceRatio. */
	public static float delta = fadeRatio - bounceRatio;
	public boolean ready;
	public final byte[][] lineCounts;
	public final Gem[][] cells;
	public final int[][] counters;
	public final LinkedList<Gem> actors;
	public final Set<Pair<Gem, Gem>> pairs;
	/**
	 * Index k gives the offset (stepX[k], stepY[k]): (0,-1), (-1,0), (1,0), (0,1), the four
	 * orthogonal neighbours.
	 */
	public static final int[] stepX = { 0, -1, 1, 0 };
	public static final int[] stepY = { -1, 0, 0, 1 };

	public BoardModel() {
		this.actors = new LinkedList<Gem>();
		this.pairs = new HashSet<Pair<Gem, Gem>>();
		// The first index runs over COLUMNS and the second over ROWS.
		this.lineCounts = new byte[GameConfig.COLUMNS][GameConfig.ROWS];
		this.cells = new Gem[GameConfig.COLUMNS][GameConfig.ROWS];
		this.counters = new int[GameConfig.COLUMNS][GameConfig.ROWS];
	}

	public static BoardModel obtain() {
		return Pools.obtain(BoardModel.class);
	}

	@Override
	public void reset() {
		// Only the list and the set are cleared; cellTypes, cells and counters keep their contents
		// when the model is reused.
		this.actors.clear();
		this.pairs.clear();
	}

	/**
	 * Searches the cells with a zero counter in the given range: a gem that owns
	 * its effect is returned at once, otherwise the last gem with an effect,
	 * otherwise the gem with the highest elapsed value.
	 */
	public final Gem findBestCell(int startRow, int endRow, int startCol, int endCol) {
		Gem withEffect = null;
		Gem fallback = null;
		float maxElapsed = Float.NEGATIVE_INFINITY;
		// Both ranges are inclusive and must lie inside the grid.
		for (int i = startRow; i <= endRow; ++i) {
			for (int j = startCol; j <= endCol; ++j) {
				// Cells with a nonzero counter are skipped entirely.
				if (this.counters[i][j] == 0) {
					final Gem actor = this.cells[i][j];
					if (actor != null) {
						// A gem that owns its effect wins at once, ahead of everything else in the
						// range.
						if (actor.effect != null && actor.effect.first == actor) {
							return actor;
						}
						if (actor.effect != null) {
							withEffect = actor;
						} else if (maxElapsed == -1.0f || actor.elapsed >= maxElapsed) {
							maxElapsed = actor.elapsed;
							fallback = actor;
						}
						continue;
					}
					// A zero-counter cell must hold a gem; an empty one throws AssertionError.
					throw new AssertionError();
				}
			}
		}
		// Returns null when the range has no zero-counter cell.
		return (withEffect == null) ? fallback : withEffect;
	}

	public static void placeActor(Gem actor, int stage, HashSet set) {
		actor.stage = stage;
		actor.releaseRef();
		// The raw HashSet accepts any element type without a compile-time check.
		set.add(actor);
	}

	public static void createSpecial(Gem actor, int stage, HashSet set) {
		placeActor(actor, stage, set);
	}
}
