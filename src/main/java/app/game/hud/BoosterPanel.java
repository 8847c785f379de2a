/*
 * Draws the bottom in-game bar: four booster slots, an ad-watch button and a pause button placed
 * over a panel image. To avoid drawing every child each frame, the panel renders itself once into
 * an offscreen buffer and draws that cached texture. It switches to drawing the children live
 * while a child has been touched or a power-up is active. draw rebuilds the cache when a slot's
 * level changes, when the ad button has just been shown, or on frames with no power-up active once
 * one has been seen. hit clears the touched state and rebuilds the cache when a touch no longer
 * lands on a child.
 */
package app.game.hud;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.game.boost.BoostSlot;
import app.game.powerup.PowerupManager;
import app.platform.Viewport;
import app.platform.WatchState;
import app.ui.WidgetContainer;
import app.ui.popup.PopupStack;
import app.ui.popup2.PausePopup;
import app.ui2.DrawUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;

import com.zentafen.three.game.screens.GamePlayScreen;

/**
 * Panel at the bottom of the in-game screen holding booster buttons.
 *
 */
public class BoosterPanel extends WidgetContainer {

    /**
     * Atlas that both the panel background image and the pause button are loaded from.
     */
    public static String atlasName = GameAssets.densityInGameUiAtlas;

    public static String PANEL_KEY = "bottom_panel";
    public static String ARROW_KEY = "ARROW";
    public static String ROCKET_KEY = "ROCKET";
    public static String HAMMER_KEY = "HAMMER";
    public static String SHUFFLE_KEY = "SHUFFLE";
    public static String AD_WATCH_KEY = "AD_WATCH";
    public static String PAUSE_KEY = "PAUSE";

    /**
     * Slot centres step by SLOT_WIDTH from HAMMER_X, giving x = 220, 296, 372 and 448, and the
     * pause button sits 65 further along at 513.
     */
    public static float BUTTON_HEIGHT = 75;
    public static float AD_BUTTON_X = 120;
    public static float SLOT_WIDTH = 76;
    public static float HAMMER_X = 220;
    public static float ARROW_X = HAMMER_X + SLOT_WIDTH;
    public static float ROCKET_X = ARROW_X + SLOT_WIDTH;
    public static float SHUFFLE_X = ROCKET_X + SLOT_WIDTH;
    public static float PAUSE_X = SHUFFLE_X + 65;
    public static float PAUSE_Y_OFFSET = 0;

    /**
     * Seconds counted while the ad button is hidden; act shows the button once this passes 2.
     */
    public float idleTimer;
    public HyperAdButton adButton;
    /**
     * While true, act stops counting, so a hidden ad button stays hidden.
     */
    public boolean timerDisabled;
    /**
     * Set whenever the ad button becomes visible, so the next draw rebuilds the cache with the
     * button in it.
     */
    public boolean adShowPending;

    public BoostSlot[] boosterButtons;
    /**
     * Level of each slot at the last draw, in boosterButtons order; a mismatch forces a cache
     * rebuild.
     */
    public int[] lastStates = new int[4];

    /**
     * While true, draw shows the live children instead of the cached texture. It is set by a
     * touch-up on any button or by a hit that lands on a child.
     */
    public boolean touched;
    /**
     * Becomes true on the first frame a power-up is active; after that, draw rebuilds the cache on
     * every frame where none is active.
     */
    public boolean pausedSeen;
    public PanelTouchListener touchListener = new PanelTouchListener();
    /**
     * Created on the first rebuildBuffer call and released in dispose.
     */
    public app.render.OffscreenBuffer buffer;
    /**
     * Its texture stays null until the first rebuild, and draw checks for that null to trigger it.
     */
    public TextureRegion background;

    public BoosterPanel() {
        final IconButton panelImage = new IconButton(atlasName, PANEL_KEY);
        IconButton pauseButton = new RunnableButton(atlasName, "pause_btn", () -> PopupStack.getInstance().push(new PausePopup(), false));

        BoostSlot hammerButton = new BoostSlot("HAMMER_ID");
        BoostSlot arrowButton = new BoostSlot("ARROW_ID");
        BoostSlot rocketButton = new BoostSlot("ROCKET_ID");
        BoostSlot shuffleButton = new BoostSlot("SHUFFLE_ID");

        adButton = new HyperAdButton();

        // One shared listener on every button, so a tap on any of them switches the panel to live
        // drawing.
        pauseButton.addListener(touchListener);
        hammerButton.addListener(touchListener);
        arrowButton.addListener(touchListener);
        rocketButton.addListener(touchListener);
        shuffleButton.addListener(touchListener);
        adButton.addListener(touchListener);

        boosterButtons = new BoostSlot[] { hammerButton, arrowButton, rocketButton, shuffleButton };

        // The panel takes the background image's size, which sets both the hit bounds and the size
        // of the offscreen buffer.
        setSize(panelImage.getWidth(), panelImage.getHeight());

        // Seeds the stored levels so that draw only reacts to later changes.
        for (int i = 0; i < boosterButtons.length; i++) {
            lastStates[i] = boosterButtons[i].getLevel();
        }

        children.put(PANEL_KEY, panelImage);
        children.put(ARROW_KEY, arrowButton);
        children.put(ROCKET_KEY, rocketButton);
        children.put(HAMMER_KEY, hammerButton);
        children.put(SHUFFLE_KEY, shuffleButton);
        children.put(AD_WATCH_KEY, adButton);
        children.put(PAUSE_KEY, pauseButton);

        // Centres buttons half a button height below the top edge; a panel 100 high gives y =
        // 62.5.
        float buttonY = getHeight() - (BUTTON_HEIGHT / 2f);
        arrowButton.setPosition(ARROW_X, buttonY, Align.center);
        rocketButton.setPosition(ROCKET_X, buttonY, Align.center);
        hammerButton.setPosition(HAMMER_X, buttonY, Align.center);
        shuffleButton.setPosition(SHUFFLE_X, buttonY, Align.center);

        adButton.setPosition(AD_BUTTON_X, buttonY, Align.center);
        pauseButton.setPosition(PAUSE_X, buttonY - PAUSE_Y_OFFSET, Align.center);

        // Add order is draw order: the background image first, so the buttons draw on top of it.
        addActor(panelImage);
        addActor(arrowButton);
        addActor(rocketButton);
        addActor(hammerButton);
        addActor(shuffleButton);
        addActor(adButton);
        addActor(pauseButton);


        background = new TextureRegion();

        // A hidden ad button can still be shown later by act once watching is allowed.
        if (!WatchState.isWatchAllowed()) {
            adButton.setVisible(false);
        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // After more than 2 hidden seconds the timer restarts from 0; if watching is still not
        // allowed, it simply keeps cycling.
        if (!timerDisabled && !adButton.isVisible()) {
            idleTimer += delta;
            if (idleTimer > 2f) {
                idleTimer = 0;
                if (WatchState.isWatchAllowed()) {
                    adButton.setVisible(true);
                    adShowPending = true;
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        boolean needsRedraw = false;
        // The loop does not stop at the first change, so every stored level stays current.
        for (int i = 0; i < boosterButtons.length; i++) {
            if (lastStates[i] != boosterButtons[i].getLevel()) {
                needsRedraw = true;
            }
            lastStates[i] = boosterButtons[i].getLevel();
        }

        if (PowerupManager.isActive()) {
            pausedSeen = true;
        } else if (!PowerupManager.isActive() && pausedSeen) {
            // redraw the cached panel once no power-up is active
            needsRedraw = true;
        }

        if (adShowPending) {
            adShowPending = false;
            needsRedraw = true;
        }

        // The current batch is ended while the offscreen pass draws with its own batch, then begun
        // again so the caller gets it back in drawing state.
        if (background.getTexture() == null || needsRedraw) {
            batch.end();
            rebuildBuffer();
            batch.begin();
        }

        if (touched || PowerupManager.isActive()) {
            super.draw(batch, parentAlpha);
        } else {
            // The batch colour is saved, set to white with parentAlpha for the cached texture, and
            // restored afterwards.
            DrawUtils.alphaStack.push(batch.getPackedColor());
            batch.setColor(1, 1, 1, parentAlpha);

            float scale = Viewport.getScale();
            // The buffer holds viewport-scaled pixels, so drawing at 1/scale restores the panel's
            // world size; at scale 2, a 1080-pixel region draws 540 wide.
            batch.draw(background, getX(), getY(), 0, 0, background.getRegionWidth(), background.getRegionHeight(), 1 / scale, 1 / scale, 0);

            DrawUtils.popAlpha(batch);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Repeats the group's own checks: touchability when requested, visibility, and bounds in
        // local coordinates.
        boolean canHit = !(touchable && !isTouchable());
        if (canHit && !isVisible()) {
            canHit = false;
        }
        if (canHit && !(x >= 0 && x < getWidth() && y >= 0 && y < getHeight())) {
            canHit = false;
        }
        Actor found = null;
        if (canHit) {
            found = super.hit(x, y, touchable);
        }
        // Only a hit on a child sets touched. When a later hit finds nothing or only the panel,
        // the flag is cleared and the cache is rebuilt to pick up the child's new look.
        if (found != null && found != this) {
            touched = true;
        } else if (touched) {
            touched = false;
            rebuildBuffer();
        }
        return found;
    }

    @Override
    public void reset() {
        super.reset();
        // The ad button's visibility follows the watch permission directly. adShowPending forces a
        // rebuild on the next draw.
        idleTimer = 1f;
        timerDisabled = false;
        if (WatchState.isWatchAllowed())
            adButton.setVisible(true);
        else
            adButton.setVisible(false);
        adShowPending = true;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (buffer != null)
            buffer.dispose();
    }

    /**
     * The first call creates the buffer at the panel size times the viewport scale in whole pixels
     * (540 by 100 at scale 1.5 gives 810 by 150). Later calls re-render at that same size.
     */
    public void rebuildBuffer() {
        float scale = Viewport.getScale();
        if (buffer == null) {
            FrameBuffer built = (buffer = new app.render.OffscreenBuffer((int) (getWidth() * scale), (int) (getHeight() * scale)) {
                @Override
                public void drawContent() {
                    float origX = BoosterPanel.this.getX();
                    float origY = BoosterPanel.this.getY();

                    // The panel is temporarily moved to the negative viewport offset and scaled by
                    // the viewport scale, then restored, so its children land at pixel positions
                    // inside the buffer.
                    BoosterPanel.this.setPosition(-Viewport.getOffsetX(), -Viewport.getOffsetY());
                    BoosterPanel.this.setScale(scale);
                    // BoosterPanel.super.draw calls the container's draw rather than this class's
                    // override, so it paints the children without going back into the cached path.
                    BoosterPanel.super.draw(GameApp.instance.shaderBatch, 1f);
                    BoosterPanel.this.setScale(1f);
                    BoosterPanel.this.setPosition(origX, origY);
                }

                @Override
                public Batch getBatch() {
                    return GameApp.instance.shaderBatch;
                }
            }).render();
            // The region covers the buffer's colour texture and is flipped vertically, because
            // frame buffer textures are stored upside down relative to regions.
            background.setRegion(built.getColorBufferTexture());
            background.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            background.flip(false, true);
        } else {
            buffer.render();
        }
    }


    /**
     * Returning true from touchDown lets this listener receive touchUp, which turns on live
     * drawing.
     */
    public class PanelTouchListener extends InputListener {

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            touched = true;
        }

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

    }

}
