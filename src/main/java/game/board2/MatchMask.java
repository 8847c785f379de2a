/*
 * Pairs a Board with an 8-by-8 boolean grid, all false when built; no method here reads or writes
 * the grid.
 */
package game.board2;

import app.board.render.Board;

import java.lang.reflect.Array;

public class MatchMask {
   public final Board board;
   public final boolean[][] mask;

   public MatchMask(Board board) {
      this.mask = (boolean[][])Array.newInstance(Boolean.TYPE, new int[]{8, 8});
      this.board = board;
   }
}
