/*
 * Base holder that links an attached effect to its gem.
 */
package app.match.gem.board;

public abstract class GemRef {public Gem gem;}
