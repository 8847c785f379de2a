/*
 * Runnable that passes its stored index to the play screen's processMove when run, so whatever
 * runs it decides when that call happens.
 */
package app.match.effects;

import com.zentafen.three.game.screens.GamePlayScreen;

public final class ScreenCallTask implements Runnable {

    private final int index;

    @Override public final void run() {
        int index = this.index;
        GamePlayScreen.instance.processMove(index);
    }

    public ScreenCallTask(int index) {
        this.index = index;
    }
}
