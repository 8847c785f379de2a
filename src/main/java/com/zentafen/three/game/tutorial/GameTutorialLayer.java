/*
 * Maps board grid cells to rectangles in this layer's coordinates and feeds them into the base
 * layer's touch, visibility and finger-hint state. A cell becomes a CELL_SIZE square offset by the
 * board's position, with the column giving x and the row giving y. Setting an expected move arms
 * the finger hint, which the base act() turns on once the layer is fully opaque.
 */
package com.zentafen.three.game.tutorial;

import com.badlogic.gdx.math.Rectangle;
import app.ads.GameConfig;
import game.board.GameBoardStage;

public class GameTutorialLayer extends TutorialLayer {

	public GameBoardStage mBoard;

	public GameTutorialLayer(GameBoardStage board) {
		mBoard = board;
	}

	private Rectangle createCellRect(int row, int column) {
		float size = GameConfig.CELL_SIZE;
		float y = mBoard.getY();
		float x = mBoard.getX();
		// For example, with a cell size of 50 and the board at (10, 20), row 2 and column 3 give a
		// square at x 160, y 120.
		return new Rectangle(column * size + x, row * size + y, size, size);
	}

	public void setExpectedMove(int[][] mExpectedMove) {
		// Only a two-entry array, holding the from cell and the to cell, sets a move; any other
		// length, empty included, cancels a pending finger activation.
		if (mExpectedMove.length == 2) {
			setExpectedMove(mExpectedMove[0][0], mExpectedMove[0][1], mExpectedMove[1][0], mExpectedMove[1][1]);
		} else {
			isFingerEnableWaiting = false;
		}
	}

	public void setTouchableCells(int[][] recs) {
		// Each entry of recs must hold at least a row and a column.
		touchableRecs = new Rectangle[recs.length];
		int j = 0;
		for (int i = 0; i < recs.length; i++, j++) {
			touchableRecs[j] = createCellRect(recs[i][0], recs[i][1]);
		}
	}

	public void setVisibleCells(int[][] rects) {
		Rectangle[] bounds = new Rectangle[rects.length];
		int j = 0;
		for (int i = 0; i < rects.length; i++, j++) {
			bounds[j] = createCellRect(rects[i][0], rects[i][1]);
		}
		// Replaces the visible rects and rebuilds the dimming mask around these cells.
		setVisibleRects(bounds);
	}

	public void setExpectedMove(int rowFrom, int columnFrom, int rowTo, int columnTo) {
		Rectangle startRect = createCellRect(rowFrom, columnFrom);
		Rectangle endRect = createCellRect(rowTo, columnTo);

		fingerClickAnim.startRect = startRect;
		fingerClickAnim.endRect = endRect;

		// The hint is not shown yet; act() activates it once the overlay's alpha reaches 1.
		isFingerEnableWaiting = true;
	}

}
