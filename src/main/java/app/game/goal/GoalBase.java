/*
 * Empty Group subclass that adds no fields or behavior.
 */
package app.game.goal;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GoalBase extends Group {

}
