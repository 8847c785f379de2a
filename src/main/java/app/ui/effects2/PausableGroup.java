/*
 * Freezes this group's actions and its children's whenever any popup is open.
 */
package app.ui.effects2;

import app.ui.popup.PopupStack;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PausableGroup extends Group {
	
	@Override
	public void act(float delta) {
		if (PopupStack.getInstance().isEmpty()) {
			super.act(delta);
		}
	}
}
