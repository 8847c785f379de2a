/*
 * Poolable doubly linked node; reset drops both links, so a node taken again from its pool starts
 * detached.
 */
package app.board.node;

import com.badlogic.gdx.utils.Pool;

public abstract class PoolNode implements Pool.Poolable {

    public PoolNode next;
    public PoolNode prev;

    @Override
    public void reset() {
        next = null;
        prev = null;
    }

}
