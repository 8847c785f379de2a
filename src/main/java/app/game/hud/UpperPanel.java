/*
 * Builds the game's top HUD panel. It has a background with score, target and moves captions, plus
 * live widgets for the remaining limit, the score, the goals and the star bar, each registered in
 * the children map under a string key. The static parts go into the hud group, which is never
 * added to the panel. reset renders hud into a PanelBuffer, and backgroundImage shows that texture
 * beneath the live widgets. hidden stops the background image from drawing, and dispose releases
 * the buffer.
 */
package app.game.hud;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.platform.Viewport;
import app.ui.effects2.OutlinedLabel;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ui.WidgetContainer;

public class UpperPanel extends WidgetContainer {
    public static float PANEL_HEIGHT = 110;
    public static float REMAINING_X = 468;
    public static float TARGETS_X_OFFSET = 6;
    public static float STARS_BAR_X = 115;
    public static float SCORE_X = 127;
    public static float SCORE_LABEL_X = 111;
    public static float TARGET_LABEL_X = 278;
    public static float MOVES_LABEL_X = 439;

    /**
     * Y offsets are subtracted from the panel height, so each one puts an element that far below
     * the top edge. For a 300-unit-high background, the score display sits at y = 300 - 182 = 118.
     */
    public static float REMAINING_Y_OFFSET = PANEL_HEIGHT + 72;
    public static float TARGETS_Y_OFFSET = PANEL_HEIGHT + 72;
    public static float STARS_BAR_Y_OFFSET = PANEL_HEIGHT + 105;
    public static float SCORE_Y_OFFSET = PANEL_HEIGHT + 72;
    public static float SCORE_LABEL_Y_OFFSET = PANEL_HEIGHT + 22;
    public static float TARGET_LABEL_Y_OFFSET = PANEL_HEIGHT + 22;
    public static float MOVES_LABEL_Y_OFFSET = PANEL_HEIGHT + 22;

    public static String atlasName = GameAssets.densityInGameUiAtlas;
    public static String PANEL_KEY = "upper_panel";
    public static String REMAINING_KEY = "REMAINING_RESOURCE";
    public static String SCORE_KEY = "SCORE";
    public static String TARGETS_KEY = "TARGETS";
    public static String STARS_BAR_KEY = "STARS_BAR";
    public PanelBuffer buffer;
    public TextureRegion texture;
    public Image backgroundImage;
    public Group hud;
    public boolean hidden;

    public UpperPanel() {
        setTransform(false);

        setTouchable(Touchable.disabled);

        IconButton background = new IconButton(atlasName, PANEL_KEY);
        OutlinedLabel scoreLabel = GameApp.createTextLabel("upper_panel_score");
        OutlinedLabel targetLabel = GameApp.createTextLabel("upper_panel_target");
        OutlinedLabel movesLabel = GameApp.createTextLabel("upper_panel_moves");

        scoreLabel.labelStyle.updateMix(1.0f);
        targetLabel.labelStyle.updateMix(1.0f);
        movesLabel.labelStyle.updateMix(1.0f);

        final GoalPanel goalPanel = new GoalPanel();
        final LimitPanel remainingPanel = new LimitPanel();
        final ScoreDisplay scoreHandle = new ScoreDisplay();
        final StarProgressBar starsBar = new StarProgressBar(scoreHandle);

        hud = new Group();

        // The panel takes the background's size, so the position constants line up with the art.
        setSize(background.getWidth(), background.getHeight());

        children.put(PANEL_KEY, background);
        children.put(REMAINING_KEY, remainingPanel);
        children.put(SCORE_KEY, scoreHandle);
        children.put(TARGETS_KEY, goalPanel);
        children.put(STARS_BAR_KEY, starsBar);

        remainingPanel.setPosition(REMAINING_X, getHeight() - REMAINING_Y_OFFSET);
        scoreHandle.setPosition(SCORE_X, getHeight() - SCORE_Y_OFFSET);
        // The goal panel is placed 6 units right of the horizontal center.
        goalPanel.setPosition(getWidth() / 2f + TARGETS_X_OFFSET, getHeight() - TARGETS_Y_OFFSET);
        starsBar.setPosition(STARS_BAR_X, getHeight() - STARS_BAR_Y_OFFSET);

        scoreLabel.setPosition(SCORE_LABEL_X, getHeight() - SCORE_LABEL_Y_OFFSET);
        targetLabel.setPosition(TARGET_LABEL_X, getHeight() - TARGET_LABEL_Y_OFFSET);
        movesLabel.setPosition(MOVES_LABEL_X, getHeight() - MOVES_LABEL_Y_OFFSET);

        // topRow is drawn inside hud rather than under goalPanel, so it is given goalPanel's
        // position in hud's panel-sized space.
        goalPanel.topRow.setPosition(goalPanel.getX(), goalPanel.getY());

        hud.addActor(background);
        hud.addActor(scoreLabel);
        hud.addActor(targetLabel);
        hud.addActor(movesLabel);
        hud.addActor(goalPanel.topRow);

        texture = new TextureRegion();
        // While hidden is set, drawing of the baked background is skipped.
        backgroundImage = new Image(texture) {

            @Override
            public void draw (Batch batch, float parentAlpha) {
                if(!hidden) {
                    super.draw(batch, parentAlpha);
                }
            }
        };
        // Bounds are in panel units, so a texture rendered at a larger scale is drawn back down to
        // the panel's size.
        backgroundImage.setBounds(0, 0, background.getWidth(), background.getHeight());

        // Added first so the baked background draws beneath the live widgets.
        addActor(backgroundImage);
        addActor(goalPanel);
        addActor(remainingPanel);
        addActor(scoreHandle);
        addActor(starsBar);
    }

    @Override
    public void reset() {
        super.reset();
        // Puts the goal panel back at its centered spot after the base reset.
        children.get(TARGETS_KEY).setPosition(getWidth() / 2f + TARGETS_X_OFFSET, getHeight() - TARGETS_Y_OFFSET);
        // The buffer gets at least 1.5x resolution. For example, a viewport scale of 1.0 and a
        // 600x200 panel give a 900x300 buffer.
        float scale = Math.max(Viewport.getScale(), 1.5f);
        hidden = false;

        // the panel is rendered once into an offscreen buffer and shown through the background image
        if (buffer == null) {
            buffer = new PanelBuffer(this, Math.round(getWidth() * scale), Math.round(getHeight() * scale), scale);
            FrameBuffer rendered = buffer.render();
            texture.setRegion(rendered.getColorBufferTexture());
            // The texture is drawn at a different size than it was rendered, so linear filtering
            // smooths the scaling.
            texture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // A frame buffer's color texture is stored bottom-up, so the region is flipped
            // vertically to display upright.
            texture.flip(false, true);
        } else {
            buffer.render();
        }
    }

    @Override
    public void dispose() {
        // The buffer exists only once reset has run, so dispose expects reset to have been called
        // first.
        super.dispose();
        buffer.dispose();
        buffer = null;
    }

    // The same keys and lookups under the names the play screens use: the moves/time counter
    // panel and the goal panel.
    public static String LIMIT_COUNTER = REMAINING_KEY;
    public static String TARGET_PART = TARGETS_KEY;

    public app.ui.BaseWidget getElement(String key) {
        return getChild(key);
    }

    public app.ui.BaseWidget getPart(String key) {
        return getChild(key);
    }
}
