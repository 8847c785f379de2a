/*
 * Scene2d group that builds and holds the ROWS×COLUMNS grid of Tile actors, indexed as
 * tiles[row][column]. It also offers static conversions between grid indices and board
 * coordinates.
 */
package app.board.render;

import app.ads.GameConfig;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.board.GameBoardStage;

import java.lang.reflect.Array;

public class Board extends Group {
    public static final float TILE_SIZE = GameConfig.TILE_SIZE;
    public static final float HALF_TILE = Board.TILE_SIZE / 2.0f;
    public final GameBoardStage game;
    public final Tile[][] tiles;
    public final int[] counts;
    /** The same array as counts: per column, the highest open row (where new gems come in). */
    public final int[] topRows;

    public Board(GameBoardStage game) {
        this.game = game;
        // With transform off, the group draws its children without pushing its own matrix, so any
        // rotation or scale set on it is ignored.
        this.setTransform(false);
        this.setSize(GameConfig.BOARD_SIZE, GameConfig.BOARD_SIZE);
        this.tiles = (Tile[][]) Array.newInstance(Tile.class, new int[]{GameConfig.ROWS, GameConfig.COLUMNS});
        this.counts = new int[GameConfig.ROWS];
        this.topRows = this.counts;
        for (int i = 0; i < GameConfig.ROWS; ++i) {
            for (int j = 0; j < GameConfig.COLUMNS; ++j) {
                Tile tile = new Tile(this, i, j);
                this.tiles[i][j] = tile;
                this.addActor(tile);
            }
        }
    }

    public static int toColumn(float position) {
        // floor keeps negative positions right: a position just left of zero gives -1, where a
        // plain int cast would give 0.
        return (int) Math.floor(position / Board.TILE_SIZE);
    }

    public static int toRow(float position) {
        return (int) Math.floor(position / Board.TILE_SIZE);
    }

    public static boolean isAdjacent(int row1, int column1, int row2, int column2) {
        // True only at Manhattan distance 1: (2,3) and (2,4) give 0+1 = 1, while the diagonal
        // (2,3) and (3,4) give 2.
        int rowDistance = Math.abs(row1 - row2);
        return Math.abs(column1 - column2) + rowDistance == 1;
    }

    public static float centerX(int index) {
        // Left edge plus half a tile; centerY does the same from top.
        return Board.left(index) + Board.HALF_TILE;
    }

    public static float centerY(int index) {
        return Board.top(index) + Board.HALF_TILE;
    }

    public static float left(int index) {
        return (float) index * Board.TILE_SIZE;
    }

    public static float top(int index) {
        return (float) index * Board.TILE_SIZE;
    }

    public static int toRowIndexUnused() {
        return 0;
    }

    public Tile tileAt(int row, int column) {
        return this.tiles[row][column];
    }

    public boolean isOpen(int row, int column) {
        boolean inBounds = false;
        // Bounds are checked before indexing, so coordinates off the board return false instead of
        // throwing.
        if (row >= 0 && row < GameConfig.ROWS && column >= 0 && column < GameConfig.COLUMNS) {
            inBounds = true;
        }
        return inBounds && this.tiles[row][column].active;
    }

    public Tile getCell(int row, int column) {
        return this.tileAt(row, column);
    }
}
