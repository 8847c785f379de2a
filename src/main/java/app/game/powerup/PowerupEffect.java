/*
 * A single board action that is run against the cell the player picks.
 */
package app.game.powerup;

public interface PowerupEffect {
    void apply(int row, int col);
}
