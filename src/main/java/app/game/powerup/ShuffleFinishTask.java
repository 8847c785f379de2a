/*
 * A stateless shared runnable that plays sound 40. The private constructor means every use goes
 * through the single instance, which ShufflePowerup schedules after a shuffle.
 */
package app.game.powerup;

import app.game.assets.SoundManager;

public final class ShuffleFinishTask
implements Runnable {
    public static final ShuffleFinishTask instance = new ShuffleFinishTask();

    private ShuffleFinishTask() {
    }

    @Override
    public final void run() {
        SoundManager.playSound(40);
    }
}
