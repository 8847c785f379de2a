package game.board2;

import app.board.node.PoolNode;
import app.board.render.Board;
import app.board.render2.WallOverlay;
import app.ui.slots.SlotPair;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * Queue of the swaps the player asked for. The board takes one request per frame from the head
 * of pending and returns it to the pool; rules tells which neighbour steps a wall blocks.
 */
public class SwapController {
    public final SlotPair<SwapRequest> pending;
    public final Board board;
    public final WallOverlay rules;

    public SwapController(Board board, WallOverlay rules) {
        this.pending = new SlotPair<SwapRequest>();
        this.board = board;
        this.rules = rules;
        // Requests are inner objects of this controller, so the pool that takes them back must
        // build them here; the reflection pool Pools.free would create needs a no-arg constructor.
        Pools.set(SwapRequest.class, new Pool<SwapRequest>(4, 16) {
            @Override
            protected SwapRequest newObject() {
                return new SwapRequest();
            }
        });
    }

    /**
     * Drops every queued request and returns it to the pool.
     */
    public void clearPending() {
        PoolNode node = pending.first;
        pending.first = null;
        pending.second = null;
        while (node != null) {
            PoolNode next = node.next;
            Pools.free(node);
            node = next;
        }
    }

    /**
     * One queued swap of the gems at (x1, y1) and (x2, y2). A forced swap is made by the game
     * itself (a tutorial move), not by the player.
     */
    public class SwapRequest extends PoolNode {
        public int x1;
        public int y1;
        public int x2;
        public int y2;
        public boolean forced;
    }

    /** The same as clearPending: drops the swaps not yet made. */
    public void cancel() {
        clearPending();
    }
}
