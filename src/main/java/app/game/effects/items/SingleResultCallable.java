/*
 * Defers SpecialEffects.createHighlight for one source gem until call runs, and returns its result
 * as a plain Object.
 */
package app.game.effects.items;

import app.match.gem.board.Gem;
import java.util.concurrent.Callable;

public final class SingleResultCallable implements Callable {

	private final Gem src;

	public SingleResultCallable(Gem src) {
		this.src = src;
	}

	@Override
	public final Object call() {
		return SpecialEffects.createHighlight(src);
	}
}
