/*
 * Holds a list and a source gem and defers SpecialEffects.createChainHighlight on them until call
 * runs; each call repeats that work and returns its result.
 */
package app.game.effects.items;

import app.match.gem.board.Gem;
import java.util.List;
import java.util.concurrent.Callable;

public final class ListResultCallable implements Callable {

	private final List items;
	private final Gem src;

	public ListResultCallable(List items, Gem src) {
		this.items = items;
		this.src = src;
	}

	@Override
	public final Object call() {
		return SpecialEffects.createChainHighlight(items, src);
	}
}
