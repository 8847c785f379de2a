/*
 * Turns touches on the match board into GridActions calls, tracking up to ten pointers separately.
 * A touch down converts the stage position to a board column and row and then does one of three
 * things: applies an active power-up, swaps with a neighbour, or selects the cell and starts a
 * drag. When it claims the touch it also takes touch focus, so that pointer's drag and release
 * return here. A long enough drag makes one swap, and a release on a cell that was already
 * selectable can clear the selection.
 */
package game.board.input;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.ads.GameApp;
import app.ads.GameConfig;
import app.board.render.Board;
import game.effects.EffectSettings;
import app.game.powerup.PowerupManager;
import app.match.core.game.board.stage.GameStage;

import com.zentafen.three.game.screens.GamePlayScreen;

public class BoardSwipeListener implements EventListener {

    /**
     * Paired by index, OFFSET_X[i] and OFFSET_Y[i] give the four orthogonal neighbours; index 2,
     * for example, means column +0, row -1.
     */
    public static final int[] OFFSET_X = new int[]{-1, 1, 0, 0};
    public static final int[] OFFSET_Y = new int[]{0, 0, -1, 1};

    public GridActions actions;
    public int lastPointer;
    /**
     * Per-pointer state indexed by pointer id; the size 10 matches the pointer check in handle,
     * which keeps every index in range.
     */
    public int[] startColumns = new int[10];
    public int[] startRows = new int[10];
    public float[] startXs = new float[10];
    public float[] startYs = new float[10];
    public boolean[] dragActive = new boolean[10];
    public boolean[] holdPending = new boolean[10];

    public BoardSwipeListener(GridActions actions) {
        // A null argument becomes the do-nothing instance, so handle calls actions without null
        // checks and effectively ignores the board.
        this.actions = actions != null ? actions : NullGridActions.DEFAULT;
    }

    @Override
    public boolean handle(Event event) {
        if (!(event instanceof InputEvent)) {
            return false;
        }
        InputEvent inputEvent = (InputEvent) event;
        if (inputEvent.getPointer() >= 10) {
            return false;
        }
        float x = inputEvent.getStageX();
        float y = inputEvent.getStageY();
        // Cases follow libGDX's InputEvent.Type order: 0 is touchDown, 1 is touchUp and 2 is
        // touchDragged; other types return false.
        switch (inputEvent.getType().ordinal()) {
            case 0: {
                if (GamePlayScreen.instance == null) {
                    return false;
                }
                GameStage gameStage = (GameStage) GamePlayScreen.instance.stage;
                if (gameStage == null) {
                    return false;
                }
                float stageX = gameStage.getStageX();
                float stageY = gameStage.getStageY();
                // The board origin in stage coordinates is the board position plus the game stage
                // offset, so the subtractions below measure from the board's corner.
                float boardX = GamePlayScreen.instance.board.getX() + stageX;
                float boardY = GamePlayScreen.instance.board.getY() + stageY;
                int column = Board.toColumn(x - boardX);
                int row = Board.toRow(y - boardY);

                if (GamePlayScreen.instance.isBoardFree()) {
                    if (GamePlayScreen.instance.tutorialLayer.getFingerClickAnim().animating) {
                        GamePlayScreen.instance.tutorialLayer.getFingerClickAnim().setPlaying(false);
                    }
                    if (!GamePlayScreen.instance.isTutorialActive() || GamePlayScreen.instance.tutorialLayer.isTouchable(x - stageX, y - stageY)) {
                        // Resetting both flags stops state from an earlier touch on this pointer
                        // from carrying into this one.
                        dragActive[inputEvent.getPointer()] = false;
                        holdPending[inputEvent.getPointer()] = false;
                        // With a power-up active, a selectable cell gets the current powerupId's
                        // handler instead of a selection; no drag starts, but the touch is still
                        // claimed.
                        if (actions.canSelect(column, row) && PowerupManager.isActive()) {
                            if (PowerupManager.getInstance().active) {
                                PowerupManager.getInstance().handlers.get(PowerupManager.getInstance().powerupId).apply(column, row);
                                PowerupManager.fadeOut();
                            }
                        } else if (!actions.canSelect(column, row)) {
                            // An unselectable cell drops the selection and leaves the touch
                            // unclaimed.
                            actions.clearSelection();
                            return false;
                        } else {
                            // A neighbour that is already selected swaps with the touched cell
                            for (int i = 0; i < OFFSET_X.length; ++i) {
                                if (actions.isSelectable(column + OFFSET_X[i], row + OFFSET_Y[i])
                                        && actions.trySwap(column + OFFSET_X[i], row + OFFSET_Y[i], column, row)) {
                                    // Returning false here skips the touch focus, so this
                                    // pointer's drag and release are not handled.
                                    return false;
                                }
                            }
                            // A cell for which isSelectable already holds is not selected again,
                            // only marked so its release can clear it. Any other cell is selected,
                            // and lastPointer records this pointer.
                            if (actions.isSelectable(column, row)) {
                                holdPending[inputEvent.getPointer()] = true;
                            } else {
                                actions.select(column, row);
                                lastPointer = inputEvent.getPointer();
                            }
                            if (actions.isSelectable(column, row)) {
                                dragActive[inputEvent.getPointer()] = true;
                                startXs[inputEvent.getPointer()] = x;
                                startYs[inputEvent.getPointer()] = y;
                                startColumns[inputEvent.getPointer()] = column;
                                startRows[inputEvent.getPointer()] = row;
                            }
                        }
                        // A handled touch down takes the pointer's touch focus, so the drag and the
                        // release of this touch come back here (libGDX gives it only to
                        // InputListeners by itself).
                        inputEvent.getStage().addTouchFocus(this, inputEvent.getListenerActor(), inputEvent.getTarget(),
                                inputEvent.getPointer(), inputEvent.getButton());
                        return true;
                    }
                } else {
                    // When the board is not free, the effect restarts with scale 1.1 to 1.9 and
                    // elapsed 0 only if gameState is 7 to 9 inclusive, the level number is at
                    // least EFFECT_MIN_LEVEL and the cell passes canSelect; the touch is never
                    // claimed.
                    EffectSettings effectSettings = EffectSettings.getInstance();
                    int curTimes = GamePlayScreen.instance.gameState;
                    int lastClassicLevel = GameApp.getPrefs().getUniqueLevelNumber();
                    if (curTimes >= 7 && curTimes <= 9 && lastClassicLevel >= GameConfig.EFFECT_MIN_LEVEL && actions.canSelect(column, row)) {
                        effectSettings.maxScale = 1.9f;
                        effectSettings.minScale = 1.1f;
                        effectSettings.active = true;
                        effectSettings.elapsed = 0;
                        if (effectSettings.currentActor != null) {
                            effectSettings.currentActor.remove();
                        }
                    }
                }
                return false;
            }
            case 1: {
                // Example: pointer 0 selected a cell, touches it again and lifts without swapping,
                // so lastPointer is 0 and holdPending[0] is true, and the selection is cleared.
                if (lastPointer == inputEvent.getPointer() && holdPending[inputEvent.getPointer()]) {
                    if (actions.isSelectable(startColumns[inputEvent.getPointer()], startRows[inputEvent.getPointer()])) {
                        actions.clearSelection();
                    }
                }
                break;
            }
            case 2: {
                GameStage gameStage = (GameStage) GamePlayScreen.instance.stage;
                float stageX = gameStage.getStageX();
                float stageY = gameStage.getStageY();
                if (dragActive[inputEvent.getPointer()]) {
                    float dragX = x - startXs[inputEvent.getPointer()];
                    float dragY = y - startYs[inputEvent.getPointer()];
                    float distX = dragX >= 0 ? dragX : -dragX;
                    float distY = dragY >= 0 ? dragY : -dragY;
                    // A drag longer than 24 pixels picks the swap direction
                    int offsetX = 0, offsetY = 0;
                    // Vertical wins only when strictly longer, so ties go horizontal: (30, -40)
                    // gives offsetY = -1, (30, 30) gives offsetX = 1, and (20, 10) gives nothing.
                    if (distY > distX && distY > 24) {
                        offsetY = dragY > 0 ? 1 : -1;
                    } else if (distX > 24) {
                        offsetX = dragX > 0 ? 1 : -1;
                    } else if (distY > 24) {
                        offsetY = dragY > 0 ? 1 : -1;
                    }
                    // The tutorial check tests the point 60 units from the start along the chosen
                    // direction; a refusal leaves dragActive set, so later drag events are checked
                    // again.
                    if (GamePlayScreen.instance.isTutorialActive()
                            && !GamePlayScreen.instance.tutorialLayer.isTouchable(
                                    startXs[inputEvent.getPointer()] - stageX + offsetX * 60,
                                    startYs[inputEvent.getPointer()] - stageY + offsetY * 60)) {
                        return false;
                    }
                    // At most one offset is set, to plus or minus one, so the sum is non-zero
                    // exactly when a direction was chosen.
                    if (offsetX + offsetY != 0) {
                        if (actions.trySwap(
                                startColumns[inputEvent.getPointer()], startRows[inputEvent.getPointer()],
                                startColumns[inputEvent.getPointer()] + offsetX, startRows[inputEvent.getPointer()] + offsetY)) {
                            // Clearing both flags limits a swipe to one swap and stops its release
                            // from clearing the selection; after a failed swap, further movement
                            // retries.
                            dragActive[inputEvent.getPointer()] = false;
                            holdPending[inputEvent.getPointer()] = false;
                        }
                    }
                    return true;
                }
                break;
            }
        }

        return false;
    }
}
