/*
 * Shows a rating popup and holds the action queue until the popup reports that it has closed.
 */
package app.action.impl;

import app.action.Action;
import app.ui.popup.PopupStack;
import app.ui.popup2.RatePopup;

public class WaitForDialogAction extends Action {

	public boolean done = false;

	@Override
	public void start() {
		done= false;
		RatePopup popup = new RatePopup() {
			@Override
			public void onClosed() {
				// This callback is the only place done becomes true, so the queue stays on this
				// action until the popup closes.
				WaitForDialogAction.this.done = true;
			}
		};
		PopupStack.getInstance().push(popup, false);
	}

	@Override
	public boolean isComplete() {
		return done;
	}

	@Override
	public void reset() {
		done=false;
	}


	@Override
	public int getPriority() {
		// 200 sorts after the coin burst (10) and fade-in (11), so this action runs after both.
		return 200;
	}
}
