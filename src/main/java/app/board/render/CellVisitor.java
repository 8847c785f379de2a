/*
 * Single-method callback taking two int coordinates, i and j, returning nothing.
 */
package app.board.render;

public interface CellVisitor {
    void visit(int i, int j);
}
