/*
 * Shows either the moves counter or the timer, according to the level's limit. reset removes every
 * child, then resets and adds the moves display for ordinal 0 or the timer for ordinal 1; any
 * other ordinal leaves the panel empty.
 */
package app.game.hud;

import app.ui.BaseWidget;
import game.level.registry.LevelRegistry;

/**
 * Shows either the moves limit or the time limit of the level.
 */

public class LimitPanel extends BaseWidget {
    public MovesDisplay movesDisplay;
    public TimerDisplay timerDisplay;

    public LimitPanel() {
        setTransform(false);
        timerDisplay = new TimerDisplay();
        movesDisplay = new MovesDisplay();

        reset();
    }

    @Override
    public void reset() {
        clearChildren();
        switch (LevelRegistry.INSTANCE.objective.getLimit().ordinal()) {
            case 0:
                movesDisplay.reset();
                timerDisplay.remove();
                addActor(movesDisplay);
                break;
            case 1:
                timerDisplay.reset();
                movesDisplay.remove();
                addActor(timerDisplay);
                break;
        }
    }
}
