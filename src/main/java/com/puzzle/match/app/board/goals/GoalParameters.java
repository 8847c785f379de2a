package com.puzzle.match.app.board.goals;

import game.level.registry.LevelRegistry;

/**
 * The scores that earn one, two and three stars on a level. The level file holds them as its
 * three extra values (extraA, extraB, extraC), which the level loader puts in LevelRegistry.
 */
public class GoalParameters {
    public final int oneStarScore;
    public final int twoStarScore;
    public final int threeStarScore;

    public GoalParameters(int oneStarScore, int twoStarScore, int threeStarScore) {
        this.oneStarScore = oneStarScore;
        this.twoStarScore = twoStarScore;
        this.threeStarScore = threeStarScore;
    }

    /**
     * The star scores of the level loaded last.
     */
    public static GoalParameters current() {
        LevelRegistry level = LevelRegistry.INSTANCE;
        return new GoalParameters(level.extraA, level.extraB, level.extraC);
    }
}
