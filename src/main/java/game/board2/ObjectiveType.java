package game.board2;

/**
 * The goal a level sets; ModePreset maps each preset to one of these.
 */
public enum ObjectiveType {
	Flip,
	Object,
	Score,
	Multiple_Collect;
}
