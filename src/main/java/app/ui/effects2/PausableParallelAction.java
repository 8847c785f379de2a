package app.ui.effects2;

import a.d.b.GameRuntime;
import app.ui.popup.PopupStack;
import b.b.a.t.a.Action;
import b.b.a.t.a.k.o;

/**
 * Pauses all its child actions while any popup is open.
 */
public class PausableParallelAction extends o {

	public static o parallel(Action... actions) {
		PausableParallelAction highGroupAction = GameRuntime.obtain(PausableParallelAction.class);
		for (Action action : actions) {
			highGroupAction.a(action);
		}
		return highGroupAction;
	}

	@Override
	public boolean act(float delta) {		
		if (PopupStack.getInstance().isEmpty()) {				
			return super.act(delta);
		}
		
		// Returning false keeps the action attached while paused, so it resumes where it stopped.
		return false;
	}
	
}
