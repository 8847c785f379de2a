/*
 * Names three game modes: Classic, Time and Arcade.
 */
package game.board2;

public enum GameMode {
	Classic,
	Time,
	Arcade;
}
