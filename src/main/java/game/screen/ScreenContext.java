/*
 * Holds a libGDX Game and a Batch together so both can be passed as one object.
 */
package game.screen;

import com.badlogic.gdx.Game;

public class ScreenContext {
    public Game game;
    public com.badlogic.gdx.graphics.g2d.Batch batch;

    public ScreenContext(Game game, com.badlogic.gdx.graphics.g2d.Batch batch) {
        this.game = game;
        this.batch = batch;
    }
}
