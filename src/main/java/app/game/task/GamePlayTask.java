/*
 * Runnable that calls completeLevel on the given arcade screen when run, letting level completion
 * be passed wherever a Runnable is accepted.
 */
package app.game.task;

import com.zentafen.three.game.screens.ArcadeGamePlayScreen;

public final class GamePlayTask implements Runnable {

    private final ArcadeGamePlayScreen screen;

    public GamePlayTask(ArcadeGamePlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.completeLevel();
    }
}
