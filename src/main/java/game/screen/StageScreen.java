/*
 * Provides a libGDX screen built around one scene2d Stage that uses its own ScreenViewport and a
 * caller-supplied batch. initStage must run before show, render or resize, since each of them uses
 * the stage. Showing the screen routes input to the stage and runs the first-show setup once. The
 * stage root listens for the back keys and calls onBackPressed.
 */
package game.screen;

import android.opengl.GLES20;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class StageScreen extends ScreenAdapter {
    public Stage stage;
    /**
     * Set on the first show, so onFirstShow runs once per instance even when the screen is shown
     * again.
     */
    public boolean initialized;

    public StageScreen initStage(Batch batch) {
        ScreenViewport viewport = new ScreenViewport();
        stage = new Stage(viewport, batch);
        stage.getRoot().addListener(new BackKeyListener());
        // Returns this so that creating the screen and setting up its stage can be chained.
        return this;
    }

    @Override
    public void show() {
        // Done on every show, so returning to this screen takes input back from whichever screen
        // held it.
        Gdx.input.setInputProcessor(stage);
        if (!initialized) {
            initialized = true;
            onFirstShow();
        }
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black each frame before the stage draws over it.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(
                GLES20.GL_COLOR_BUFFER_BIT |
                        GLES20.GL_DEPTH_BUFFER_BIT
        );

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        com.badlogic.gdx.utils.viewport.Viewport viewport = stage.getViewport();
        viewport.setScreenWidth(width);
        viewport.setScreenHeight(height);
        // Passing true centers the camera, which puts stage coordinate zero at the window's
        // bottom-left corner.
        viewport.update(width, height, true);
    }

    public void addActor(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        stage.getRoot().addActor(actor);
    }

    public void onFirstShow() {
        onShow();
    }

    /** The first-show work under the name some screens give it; onFirstShow calls it. */
    public void onShow() {
    }

    public void addToScreen(com.badlogic.gdx.scenes.scene2d.Actor actor) {
        addActor(actor);
    }

    public void onBackPressed() {
    }

    public class BackKeyListener extends InputListener {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // 4 = Android back key, 131 = escape key
            if (keycode == 4 || keycode == 131) {
                onBackPressed();
                // Returning true marks the key event handled; any other key returns false.
                return true;
            }
            return false;
        }
    }
}
