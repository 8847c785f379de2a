package app.ui.effects2;

import android.opengl.GLES20;

import b.b.a.p.q.d_2;
import b.b.a.p.q.y;
import b.b.a.t.a.e_2;
import app.ads.GameApp;
import app.ads.GameConfig;
import game.board.GameBoardStage;
import app.match.core.game.board.stage.GameStage;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.PredefinedFillScreen;

public class DarkOverlay extends e_2 {

    public y darkBack;

    public float opacity;

    public DarkOverlay() {
        // Default opacity 0.7 multiplies the color's alpha in draw.
        this(0.7f);
    }

    public DarkOverlay(float opacity) {

        setOpacity(opacity);

        setColor(b.b.a.p.a_2.i);
        darkBack = GameApp.instance.findRegion("common", "white-quad");
    }

    public void fadeIn() {
        fadeIn(0.35f);
    }

    public void fadeIn(float duration) {
        // Clearing cancels a running fade-out so it cannot hide the overlay after this fade-in
        // starts.
        clearActions();
        setVisible(true);

        // Alpha starts at 0 so the fade always begins transparent, even from a partly faded state.
        getColor().d = 0f;
        addAction(a.d.b.b_2.d(duration));
    }

    public void fadeIn(float duration, Runnable runnable) {
        clearActions();
        setVisible(true);

        getColor().d = 0f;
        addAction(a.d.b.b_2.b(
                a.d.b.b_2.d(duration),
                a.d.b.b_2.a(() -> runnable.run())
        ));
    }

    public void fadeOut() {
        fadeOut(0.5f);
    }


    public void fadeOut(float duration) {
        // Stops any running fade-in before the fade-out is added.
        clearActions();

        b.b.a.t.a.k.a_2 fadeOutAction = a.d.b.b_2.e(duration);
        b.b.a.t.a.k.q visAction = a.d.b.b_2.a(b.b.a.t.a.k.q.class);
        visAction.d = false;
        addAction(a.d.b.b_2.b(fadeOutAction, visAction));
    }


    public void setDarkBack(y darkBack) {
        this.darkBack = darkBack;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void begin(d_2 batch, float parentAlpha) {
        batch.r();
        // GL_BLEND with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);

        GameApp.instance.skinLoader.b(((GameStage) ((PredefinedFillScreen) GameApp.instance.screen).stage).a_5.a_5.f);
        GameApp.instance.skinLoader.a(b.b.a.p.s.s.a_2.Filled);

        b.b.a.p.a_2 c = getColor();
        GameApp.instance.skinLoader.a(
                c.a_5,
                c.b_4,
                c.c,
                c.d * parentAlpha * opacity);
    }

    public void mask(float x, float y, float x2, float y2) {
        GameApp.instance.skinLoader.b(x, y, x2, y2);

    }

    /**
     * Call only after begin; batch.begin lets the caller go on drawing with the batch.
     */
    public void end(d_2 batch) {
        GameApp.instance.skinLoader.r();
        GLES20.glDisable(3042);
        batch.begin();
    }

    @Override
    public void draw(d_2 batch, float parentAlpha) {
        // Written as !(alpha > 0) so that both zero and NaN alpha skip drawing.
        if (!(this.getColor().d > 0)) return;
        float sx = ((GameStage) GamePlayScreen.instance.stage).getStageX();
        float sy = ((GameStage) GamePlayScreen.instance.stage).getStageY();

        float prevAlpha = batch.f();
        b.b.a.p.a_2 c = this.getColor();
        // Alpha is color alpha times opacity; for example 1.0 * 0.7 = 0.7.
        batch.a(c.a_5, c.b_4, c.c, c.d * opacity);

        float x = -sx - GameBoardStage.getInstance().getX() - GameConfig.WORLD_WIDTH;
        float y = -sy - GameBoardStage.getInstance().getY() - GameConfig.WORLD_HEIGHT;
        // One world size of margin on each side plus twice the stage offset; sx 100 and
        // WORLD_WIDTH 480 give 1640.
        float width = sx * 2 + GameConfig.WORLD_WIDTH * 3;
        float height = sy * 2 + GameConfig.WORLD_HEIGHT * 3;
        batch.a(darkBack, x, y, width, height);

        batch.a(prevAlpha);
    }
}
