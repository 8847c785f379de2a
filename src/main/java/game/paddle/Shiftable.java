/*
 * Lets callers nudge an object by an amount along x or y.
 */
package game.paddle;

public interface Shiftable {

    void shiftX(float x);
    void shiftY(float y);
}
