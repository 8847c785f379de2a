/*
 * Stateless Runnable that plays sound 81 each time it runs; the private constructor leaves
 * INSTANCE as its only instance.
 */
package app.game.effects.items;

import app.game.assets.SoundManager;

public final class DelayedExitTask implements Runnable {

	public static final DelayedExitTask INSTANCE = new DelayedExitTask();

	@Override
	public final void run() {
		SoundManager.playSound(81);
	}

	private DelayedExitTask() {}
}
