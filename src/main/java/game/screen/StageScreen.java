package game.screen;

import android.opengl.GLES20;

import b.b.a.k;
import b.b.a.p.q.d_2;
import b.b.a.t.a.Stage;
import b.b.a.t.a.f_2;
import b.b.a.t.a.g_2;
import b.b.a.u.o0.a_2;

public class StageScreen extends k {
    public Stage stage;
    public boolean initialized;

    /**
     * Call this before any other method here, because stage stays null until it runs.
     */
    public StageScreen initStage(d_2 batch) {
        a_2 viewport = new a_2();
        stage = new Stage(viewport, batch);
        stage.c.addListener(new BackKeyListener());
        return this;
    }

    @Override
    public void d() {
        a.d.b.b_2.f.setInputProcessor(stage);
        // The input processor is set on every call, but onFirstShow runs only once per instance.
        if (!initialized) {
            initialized = true;
            onFirstShow();
        }
    }

    @Override
    public void a(float delta) {
        // Clearing color and depth to opaque black each frame keeps the previous frame's contents
        // from persisting.
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(
                GLES20.GL_COLOR_BUFFER_BIT |
                        GLES20.GL_DEPTH_BUFFER_BIT
        );

        stage.c(delta);
        stage.v();
    }

    @Override
    public void a(int width, int height) {
        b.b.a.u.o0.b_2 viewport = stage.w();
        viewport.f = width;
        viewport.g = height;
    }

    public void addActor(b.b.a.t.a.b_2 actor) {
        stage.c.addActor(actor);
    }

    /**
     * Empty hooks that subclasses can override. The back listener is the only caller of
     * onBackPressed.
     */
    public void onFirstShow() {
    }

    public void onBackPressed() {
    }

    public class BackKeyListener extends g_2 {
        @Override
        public boolean a(f_2 event, int keycode) {
            // 4 = Android back key, 131 = escape key
            if (keycode == 4 || keycode == 131) {
                onBackPressed();
                return true;
            }
            return false;
        }
    }
}
