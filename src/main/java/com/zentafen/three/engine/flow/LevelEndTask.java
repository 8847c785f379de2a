package com.zentafen.three.engine.flow;

import com.zentafen.three.game.screens.ArcadeGamePlayScreen;

/**
 * Ends a level whose goals are all reached: GamePlayScreen runs it once the progress is marked
 * dirty, and it hands over to the screen's completeLevel (the level-complete banner, then the
 * bonus sweep and the result).
 */
public class LevelEndTask implements Runnable {
    public final ArcadeGamePlayScreen screen;

    public LevelEndTask(ArcadeGamePlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.completeLevel();
    }
}
