/*
 * Names what limits a level: a count of moves, or time.
 */
package game.board2;

public enum LimitType {
	Moves,
	Time;
}
