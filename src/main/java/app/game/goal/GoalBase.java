package app.game.goal;

import b.b.a.t.a.Group;

/**
 * Group subclass that adds nothing to Group.
 */
public class GoalBase extends Group {

}
