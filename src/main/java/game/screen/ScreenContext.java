package game.screen;

import b.b.a.d_2;

public class ScreenContext {
    public d_2 game;
    public b.b.a.p.q.d_2 batch;

    /**
     * Stores both arguments as given, with no null checks.
     */
    public ScreenContext(d_2 game, b.b.a.p.q.d_2 batch) {
        this.game = game;
        this.batch = batch;
    }
}
