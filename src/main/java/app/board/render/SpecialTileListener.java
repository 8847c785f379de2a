/*
 * Global listener that, while active, makes a newly updated kind-17 tile the owner of a pooled
 * paddle animation. That animation is shared with the three tiles that complete its 2x2 block of
 * indices.
 */
package app.board.render;

import com.badlogic.gdx.utils.Pools;
import game.paddle.unit.PaddleUnit;
import game.paddle.unit.impl.PaddleUnitImpl;

public class SpecialTileListener implements TileListener {
    public static SpecialTileListener instance;

    public boolean active = false;

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onTileUpdated(Tile tile) {
        if (!active || tile.kind != 17) return;

        AnimatedTile tileBehavior = (AnimatedTile) tile.behavior;
        PaddleUnit paddleInstance = Pools.get(PaddleUnitImpl.class, 8).obtain();
        tileBehavior.animation = paddleInstance;
        int currentCellX = tile.column;
        int currentCellY = tile.row;

        paddleInstance.restoreDefaults();


        // There is no bounds check. The block's other three index pairs must lie on the board and
        // their behaviors must be AnimatedTile, or the access or cast throws.
        Tile tile2 = tile.board.tileAt(currentCellX, currentCellY + 1);
        Tile tile3 = tile.board.tileAt(currentCellX + 1, currentCellY);
        Tile tile4 = tile.board.tileAt(currentCellX + 1, currentCellY + 1);

        AnimatedTile tb2 = (AnimatedTile) tile2.behavior;
        AnimatedTile tb3 = (AnimatedTile) tile3.behavior;
        AnimatedTile tb4 = (AnimatedTile) tile4.behavior;

        tb2.animation = tileBehavior.animation;
        tb3.animation = tileBehavior.animation;
        tb4.animation = tileBehavior.animation;

        // Each tile lists the other three as partners, so any of them can reach the whole block.
        tileBehavior.setNeighbors(tb2, tb3, tb4);

        tb2.setNeighbors(tileBehavior, tb3, tb4);
        tb3.setNeighbors(tb2, tileBehavior, tb4);
        tb4.setNeighbors(tb2, tb3, tileBehavior);
    }
}
