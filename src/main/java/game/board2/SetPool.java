package game.board2;

import app.match.gem.board.Gem;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Pool of reusable HashSets of gems. {@link #acquire()} hands out a set and
 * tracks it as used; {@link #release(HashSet)} clears a used set and puts it
 * back on the free list while that list holds fewer than 8 sets.
 */
public class SetPool {
	public static int poolSize;
	public static LinkedList<HashSet<Gem>> freeSets;
	public static LinkedList<HashSet<Gem>> usedSets;

	public static HashSet<Gem> acquire() {
		HashSet<Gem> set;
		// An empty free list means a fresh set is allocated, so acquire never runs out.
		if (SetPool.freeSets.size() <= 0) {
			set = new HashSet<Gem>();
		} else {
			set = SetPool.freeSets.pop();
		}
		SetPool.usedSets.add(set);
		return set;
	}

	public static void release(HashSet<Gem> set) {
		// A null set, or one equal to no set in usedSets, is ignored.
		if (set == null || !SetPool.usedSets.contains(set)) {
			return;
		}
		set.clear();
		SetPool.usedSets.remove(set);
		// Once 8 sets are free, a further released set is dropped rather than kept.
		if (SetPool.freeSets.size() < 8) {
			SetPool.freeSets.add(set);
		}
	}

	static {
		// Starts with 8 prebuilt sets on the free list.
		SetPool.poolSize = 8;
		SetPool.freeSets = new LinkedList<HashSet<Gem>>();
		SetPool.usedSets = new LinkedList<HashSet<Gem>>();
		for (int i = 0; i < SetPool.poolSize; ++i) {
			SetPool.freeSets.add(new HashSet<Gem>());
		}
	}
}
