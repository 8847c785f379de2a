package app.game.assets;

/**
 * Runnable that passes its stored sound id to SoundPlayer.loadSound when run.
 */
public final class SoundPlayTask implements Runnable {
    private final int soundId;

    public SoundPlayTask(int i) {
        this.soundId = i;
    }

    @Override
    public final void run() {
        SoundPlayer.loadSound(this.soundId);
    }
}
