/*
 * Removes this group from its parent as soon as an act pass leaves it with no children.
 */
package app.game.effects.burst;

import com.badlogic.gdx.scenes.scene2d.Group;

public class AutoRemoveGroup extends Group {

	public AutoRemoveGroup(BurstEffect bombEffect) {
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (getChildren().isEmpty()) {
			remove();
		}
	}
}
