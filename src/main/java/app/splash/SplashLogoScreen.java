/*
 * Shows a fading splash logo, then builds the shared GameApp runtime on the first qualifying frame
 * after show(). It sets up renderers, batches, asset and font managers, world data, progress
 * stores, the ad watchdog and the event hub, then switches to SplashScreen. The fields are public
 * and are read from render each frame; dispose frees the logo texture a second later.
 */
package app.splash;

import com.badlogic.gdx.Gdx;

import android.opengl.GLES20;

import app.ads.GameApp;
import app.ads.GameEventBridge;
import app.ads.InterstitialCounter;
import app.ads.PlayerProgress;
import app.ads.ProgressStore;
import app.game.assets.AssetHolder;
import app.game.assets.AssetManager2;
import app.game.assets.DisposableCache;
import app.game.assets.FontRegistry;
import app.game.message.ShopHelper;
import app.platform.AdLoadWatchdog;
import app.platform.AdManager;
import app.platform.EventHub;
import app.platform.WatchState;

import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;
import game.screen.ScreenContext;

import com.zentafen.three.game.screen.splash.SplashScreen;
import com.zentafen.three.game.screen.world.logic.GameInfo;

import java.util.Timer;

/**
 * Draws the logo on a white background while fading it in. After show() is called and the fade passes
 * 0.95, it sets up the runtime and switches to SplashScreen.
 */
public class SplashLogoScreen extends ScreenAdapter {

    public Batch batch;

    public Texture logoTexture;

    public float logoWidth;

    public float logoHeight;

    public float logoX;

    public float logoY;

    public float alpha;

    public boolean fadingOut;

    public SplashLogoScreen(Batch batch) {
        int screenWidth = Gdx.graphics.getWidth();
        int screenHeight = Gdx.graphics.getHeight();
        // The logo is a square as wide as the screen, so logoX is always 0; on a 1080x1920 screen
        // it is 1080x1080 drawn at y 420.
        this.logoHeight = this.logoWidth = (float) screenWidth / 1.0f;
        this.logoX = ((float) screenWidth - this.logoWidth) / 2.0f;
        this.logoY = ((float) screenHeight - this.logoHeight) / 2.0f;
        alpha = 0.0f;
        fadingOut = false;
        this.batch = batch;

        logoTexture = new Texture(Gdx.files.internal("textures/logo.png"), null, false);
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    }

    @Override
    public void show() {
        // This only sets a flag. The handoff runs in a later render(float) once alpha reaches 0.95.
        fadingOut = true;
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Gdx.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Alpha moves a tenth of the way to 1 each frame, giving 1 - 0.9^n after n frames (0.1,
        // 0.19, 0.271...), so it first reaches 0.95 on frame 29. Delta is ignored, so the fade
        // length depends on the frame rate.
        alpha += (1.0f - alpha) / 10.0f;
        batch.begin();
        batch.setColor(1.0f, 1.0f, 1.0f, alpha);
        batch.draw(logoTexture, logoX, logoY, logoWidth, logoHeight);
        batch.end();

        // Both show() and the fade are required, and clearing fadingOut first makes the setup
        // below run once per show() call even though render keeps being called.
        if (fadingOut && alpha >= 0.95f) {
            fadingOut = false;
            GameApp runtime = GameApp.instance;
            runtime.shapeRenderer = new ShapeRenderer();
            runtime.polygonBatch = new PolygonSpriteBatch();
            runtime.atlasLoader = new ImmediateModeRenderer20(false, true, 1);
            runtime.screenContext = new ScreenContext(runtime, runtime.shaderBatch);
            runtime.cameraFactory = new SkeletonRenderer();
            // renderer and skeletonRenderer alias the objects just stored in atlasLoader and
            // cameraFactory, so each pair of fields shares one instance.
            runtime.renderer = runtime.atlasLoader;
            runtime.skeletonRenderer = runtime.cameraFactory;
            runtime.assetManager = new AssetManager2();
            runtime.fontCache = FontRegistry.instance = new FontRegistry();
            runtime.i18nBundle = GameApp.getLocaleBundle();
            runtime.loadedFonts = new DisposableCache();
            runtime.gameInfo = GameInfo.fromJson(Gdx.files.internal("maps/worlds.json")
                    .readString("UTF-8"));

            runtime.menuSkinHolder = new AssetHolder();
            runtime.progressStore = new ProgressStore();
            // An existing progress object is kept; only a missing one is created.
            if (runtime.playerProgress == null) {
                runtime.playerProgress = new PlayerProgress();
            }
            ShopHelper.refreshItems(true);
            // start the periodic ad load check only once
            if (!WatchState.started) {
                GameApp.logEvent("watch.ad.load");
                (WatchState.timer = new Timer()).scheduleAtFixedRate(new AdLoadWatchdog(), 0L, 10000L);
                WatchState.watchTimer = WatchState.timer;
                WatchState.started = true;
                WatchState.watching = WatchState.started;
            }
            AdManager.getInstance();
            AdManager.paused = false;
            InterstitialCounter.count = 0;
            EventHub.initialize();
            Gdx.input.setCatchBackKey(true);
            // The referrer event is dispatched on each startup while the checkedInstallReferrer
            // preference is absent or false.
            if (!GameApp.getPrefs().preferences.getBoolean("checkedInstallReferrer", false)) {
                ((GameEventBridge) runtime.eventBridge).dispatch("ga.install.referrer", null);
            }
            // debugFlag is set after changeScreen returns, so code run during the switch still
            // sees its earlier value.
            runtime.changeScreen(SplashScreen.class);
            runtime.debugFlag = true;
        }
    }

    @Override
    public void dispose() {
        // Disposal is deferred one second through the libGDX timer with a repeat count of 0, so it
        // runs once and the texture stays usable until then.
        final com.badlogic.gdx.utils.Timer.Task task = new com.badlogic.gdx.utils.Timer.Task() {
            @Override
            public void run() {
                logoTexture.dispose();
            }
        };
        com.badlogic.gdx.utils.Timer.instance().scheduleTask(task, 1.0f, 0.0f, 0);
    }
}
