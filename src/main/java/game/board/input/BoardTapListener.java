/*
 * Lets keys act on the board cell under the last touch. A touch down only records the stage
 * position. A key down then maps that position to a column and row the same way as the swipe
 * listener, and for the four movement codes it selects the cell and tries to swap it with the
 * neighbour in that direction. Other recognised codes run desktop-only tools and then fall through
 * to the same swap step with zero offsets.
 */
package game.board.input;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.ads.GameApp;
import game.board.GameBoardStage;
import app.board.render.Board;
import app.match.core.game.board.stage.GameStage;
import app.match.core.game.board.progress.GameProgress;

import com.zentafen.three.game.screens.GamePlayScreen;

public class BoardTapListener implements EventListener {
    public GridActions actions;
    /**
     * These stay 0 until the first touch down, and every key action reads them to find its cell.
     */
    public float touchX;
    public float touchY;

    public BoardTapListener(GridActions actions) {
        this.actions = actions != null ? actions : NullGridActions.DEFAULT;
    }

    @Override
    public boolean handle(Event event) {
        if (!(event instanceof InputEvent)) {
            return false;
        }
        InputEvent inputEvent = (InputEvent) event;
        // touchDown only stores the position. keyDown reads the key code in m and acts on the
        // cell at that stored position.
        switch (inputEvent.getType()) {
            case touchDown:
                touchX = inputEvent.getStageX();
                touchY = inputEvent.getStageY();
                return true;
            case keyDown: {
                // Four keys move the touched cell, the others are desktop-only tools
                int offsetX = 0;
                int offsetY = 0;
                switch (inputEvent.getKeyCode()) {
                    // Each of the four movement codes sets exactly one unit offset; code 29, for
                    // example, gives offsetX = -1.
                    case 29: {
                        offsetX = -1;
                        break;
                    }
                    case 32: {
                        offsetX = 1;
                        break;
                    }
                    case 47: {
                        offsetY = -1;
                        break;
                    }
                    case 51: {
                        offsetY = 1;
                        break;
                    }
                    case 46: {
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                            // Each desktop tool rewrites the event's key code to 54 after acting;
                            // on other platforms these codes do nothing here but still reach the
                            // swap step.
                            GameApp.instance.dispose();
                            inputEvent.setKeyCode(54);
                        }
                        break;
                    }
                    case 40: {
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                            GameProgress.state = 1;
                            GameProgress.timer = 5.0F;
                            inputEvent.setKeyCode(54);
                        }
                        break;
                    }
                    case 31: {
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                            float x = GamePlayScreen.instance.board.getX() + ((GameStage) GamePlayScreen.instance.stage).getStageX();
                            float y = GamePlayScreen.instance.board.getY() + ((GameStage) GamePlayScreen.instance.stage).getStageY();
                            int column = Board.toColumn(touchX - x);
                            int row = Board.toRow(touchY - y);
                            // The stored touch is mapped to a cell and that cell's gem type is set
                            // to 2; code 52 sets 3 instead.
                            GameBoardStage.getInstance().getCell(column, row).gem.setType(2);

                            inputEvent.setKeyCode(54);
                        }
                        break;
                    }
                    case 52: {
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                            float x = GamePlayScreen.instance.board.getX() + ((GameStage) GamePlayScreen.instance.stage).getStageX();
                            float y = GamePlayScreen.instance.board.getY() + ((GameStage) GamePlayScreen.instance.stage).getStageY();
                            int column = Board.toColumn(touchX - x);
                            int row = Board.toRow(touchY - y);
                            GameBoardStage.getInstance().getCell(column, row).gem.setType(3);

                            inputEvent.setKeyCode(54);
                        }
                        break;
                    }
                    default:
                        // Unrecognised key codes are left to other listeners.
                        return false;
                }

                float x = GamePlayScreen.instance.board.getX() + ((GameStage) GamePlayScreen.instance.stage).getStageX();
                float y = GamePlayScreen.instance.board.getY() + ((GameStage) GamePlayScreen.instance.stage).getStageY();
                int column = Board.toColumn(touchX - x);
                int row = Board.toRow(touchY - y);
                // Both cells must pass canSelect. Example: a touch at column 3, row 2 with offsetX
                // = -1 selects (3, 2) and tries trySwap(3, 2, 2, 2). With zero offsets the same
                // cell is checked twice and passed as both ends.
                if (actions.canSelect(column, row) && actions.canSelect(column + offsetX, row + offsetY)) {
                    actions.select(column, row);
                    actions.trySwap(column, row, column + offsetX, row + offsetY);
                }
                // The key is claimed whether or not a swap happened.
                return true;
            }
        }

        return false;
    }
}
