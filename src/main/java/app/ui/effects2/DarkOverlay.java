/*
 * A group that darkens the screen by drawing one stretched region in its colour, black by default,
 * with alpha multiplied by opacity (0.7 by default). fadeIn and fadeOut animate the colour's
 * alpha, and fadeOut hides the group once the fade ends. draw covers an area well beyond the world
 * bounds. begin, mask and end are a separate shape-renderer path and must be called in that order,
 * with any number of mask calls between begin and end.
 */
package app.ui.effects2;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ads.GameApp;
import app.ads.GameConfig;
import game.board.GameBoardStage;
import app.match.core.game.board.stage.GameStage;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.PredefinedFillScreen;

public class DarkOverlay extends Group {

    public TextureRegion darkBack;

    public float opacity;

    public DarkOverlay() {
        this(0.7f);
    }

    public DarkOverlay(float opacity) {

        setOpacity(opacity);

        setColor(Color.BLACK);
        darkBack = GameApp.instance.findRegion("common", "white-quad");
    }

    public void fadeIn() {
        fadeIn(0.35f);
    }

    public void fadeIn(float duration) {
        // This cancels a running fadeOut. Otherwise its trailing VisibleAction would hide the
        // overlay just after it became visible.
        clearActions();
        setVisible(true);

        // Starting from alpha 0 makes every fade-in begin fully transparent, even if a fade-out
        // was interrupted halfway.
        getColor().a = 0f;
        addAction(Actions.fadeIn(duration));
    }

    public void fadeIn(float duration, Runnable runnable) {
        clearActions();
        setVisible(true);

        getColor().a = 0f;
        addAction(Actions.sequence(
                Actions.fadeIn(duration),
                Actions.run(() -> runnable.run())
        ));
    }

    public void fadeOut() {
        fadeOut(0.5f);
    }


    public void fadeOut(float duration) {
        clearActions();

        AlphaAction fadeOutAction = Actions.fadeOut(duration);
        // Visibility turns off only after the fade completes, so the overlay keeps drawing while
        // it fades.
        VisibleAction visAction = Actions.action(VisibleAction.class);
        visAction.setVisible(false);
        addAction(Actions.sequence(fadeOutAction, visAction));
    }


    public void setDarkBack(TextureRegion darkBack) {
        this.darkBack = darkBack;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void begin(Batch batch, float parentAlpha) {
        // The batch has to be ended so its pending sprites are flushed before the shape renderer
        // draws. end(Batch) restarts the batch.
        batch.end();
        // GL_BLEND with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(770, 771);

        // This path works only while the current screen is a PredefinedFillScreen whose stage is a
        // GameStage; otherwise the casts throw.
        GameApp.instance.shapeRenderer.setProjectionMatrix(((GameStage) ((PredefinedFillScreen) GameApp.instance.getScreen()).stage).getViewport().getCamera().combined);
        GameApp.instance.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        Color c = getColor();
        // Unlike draw, this path also multiplies the alpha by parentAlpha.
        GameApp.instance.shapeRenderer.setColor(
                c.r,
                c.g,
                c.b,
                c.a * parentAlpha * opacity);
    }

    public void mask(float x, float y, float x2, float y2) {
        // Draws a filled rectangle in the colour chosen by begin; it is valid only between begin
        // and end.
        GameApp.instance.shapeRenderer.rect(x, y, x2, y2);

    }

    public void end(Batch batch) {
        GameApp.instance.shapeRenderer.end();
        GLES20.glDisable(3042);
        batch.begin();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The negated comparison also skips drawing when alpha is NaN, not only when it is 0 or
        // less.
        if (!(this.getColor().a > 0)) return;
        float sx = ((GameStage) GamePlayScreen.instance.stage).getStageX();
        float sy = ((GameStage) GamePlayScreen.instance.stage).getStageY();

        // The batch colour is restored afterwards so later sprites are not tinted.
        float prevAlpha = batch.getPackedColor();
        Color c = this.getColor();
        batch.setColor(c.r, c.g, c.b, c.a * opacity);

        // Example: with stage offsets 0 and the board at 0,0, the quad spans from minus one world
        // width to two world widths, one world width past each side. The vertical axis follows the
        // same pattern.
        float x = -sx - GameBoardStage.getInstance().getX() - GameConfig.WORLD_WIDTH;
        float y = -sy - GameBoardStage.getInstance().getY() - GameConfig.WORLD_HEIGHT;
        float width = sx * 2 + GameConfig.WORLD_WIDTH * 3;
        float height = sy * 2 + GameConfig.WORLD_HEIGHT * 3;
        batch.draw(darkBack, x, y, width, height);

        batch.setPackedColor(prevAlpha);
    }
}
