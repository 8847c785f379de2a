/*
 * Runnable that, when run, calls stopBehavior on the tile given at construction.
 */
package app.board.render;

public final class ActionRunnable implements Runnable {

    private final Tile target;

    public ActionRunnable(Tile tile) {
        this.target = tile;
    }

    @Override
    public final void run() {
        this.target.stopBehavior();
    }
}
