/*
 * Mutable holder for two pool nodes of the same node type.
 */
package app.ui.slots;

import app.board.node.PoolNode;

public class SlotPair<T extends PoolNode> {
    public T first;
    public T second;
}
