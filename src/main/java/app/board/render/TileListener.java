/*
 * Callback contract for tile changes, switched on and off through the active flag.
 */
package app.board.render;

public interface TileListener {
    boolean isActive();

    void setActive(boolean active);

    void onTileUpdated(Tile tile);
}
