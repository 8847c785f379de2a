/*
 * Sequence that stalls while any popup is open and resumes where it stopped; sequence and create
 * get an instance from GameRuntime.obtain and append the actions in order.
 */
package app.ui.effects2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.runtime.GameRuntime;
import app.ui.popup.PopupStack;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

public class PausableSequenceAction extends SequenceAction {

	public static SequenceAction sequence(Action... actions) {
		PausableSequenceAction highGroupAction = GameRuntime.obtain(PausableSequenceAction.class);
		for (Action action : actions) {
			highGroupAction.addAction(action);
		}
		return highGroupAction;
	}

	public static SequenceAction create(Action... actions) {
		return sequence(actions);
	}

	@Override
	public boolean act(float delta) {		
		if (PopupStack.getInstance().isEmpty()) {				
			return super.act(delta);
		}
		
		// False keeps the sequence unfinished and attached, and the current child gets no time
		// while paused.
		return false;
	}
	
}
