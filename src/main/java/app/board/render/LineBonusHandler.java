package app.board.render;

import game.paddle.shape.grid.SlotGrid;

/**
 * TileListener that, while enabled, links every updated tile of kind 24 with its three
 * adjacent tiles so that the four pieces share one slot grid and know each other as neighbors.
 */
public class LineBonusHandler implements TileListener {

    public static LineBonusHandler instance;
    public boolean enabled = false;

    @Override
    public boolean isActive() {
        return enabled;
    }

    @Override
    public void setActive(boolean active) {
        this.enabled = active;
    }

    @Override
    public void onTileUpdated(Tile tile) {
        if (!enabled) return;
        if (tile.kind == 24) {
            SparkPiece piece = (SparkPiece) tile.behavior;
            // Only the kind 24 tile creates a grid. The pieces at (x, y+1), (x+1, y) and (x+1,
            // y+1) take that same object, so matches() treats all four as one group.
            piece.state = new SlotGrid();
            int x = tile.column;
            int y = tile.row;

            SparkPiece origin = (SparkPiece) tile.behavior;
            // Each of these tiles must hold a SparkPiece behavior, or the cast throws.
            SparkPiece nextRow = (SparkPiece) tile.board.tileAt(x, y + 1).behavior;
            SparkPiece nextColumn = (SparkPiece) tile.board.tileAt(x + 1, y).behavior;
            SparkPiece diagonal = (SparkPiece) tile.board.tileAt(x + 1, y + 1).behavior;

            nextRow.state = origin.state;
            nextColumn.state = origin.state;
            diagonal.state = origin.state;

            // Every piece lists the other three, and visit() clears those three along with itself.
            origin.setNeighbors(nextRow, nextColumn, diagonal);
            nextRow.setNeighbors(origin, nextColumn, diagonal);
            nextColumn.setNeighbors(nextRow, origin, diagonal);
            diagonal.setNeighbors(nextRow, nextColumn, origin);
        }
    }
}
