/*
 * Contract for components that can be moved by a delta.
 */
package app.board.render;

public interface Translatable {

    void translate(float dx, float dy);

}
