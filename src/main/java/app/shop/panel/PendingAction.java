/*
 * Lazily created singleton that holds one deferred Runnable and a counter; runAndClear runs the
 * stored action, if any, then empties the slot and zeroes the counter, so each stored action runs
 * at most once.
 */
package app.shop.panel;

public class PendingAction {

	public Runnable action;
	public static PendingAction instance;
	public int count;

	public static int getCount() {
		return getInstance().count;
	}

	public static PendingAction getInstance() {
		if (instance == null) {
			instance = new PendingAction();
		}
		return instance;
	}

	public static void setAction(Runnable action) {
		getInstance().action = action;
	}

	public static boolean hasAction() {
		return getInstance().action != null;
	}

	public static void runAndClear() {
		if (getInstance().action != null) {
			getInstance().action.run();
		}
		getInstance().action = null;
		getInstance().count = 0;
	}
}
