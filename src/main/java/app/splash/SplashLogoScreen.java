package app.splash;

import a.d.b.b_2;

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

import b.b.a.c_2;
import b.b.a.k;
import b.b.a.n.a.h;
import b.b.a.n.a.i;
import b.b.a.n.a.l;
import b.b.a.p.q.d_2;
import b.b.a.p.q.r;
import b.b.a.p.s.s;
import b.c.a.q;

import com.zentafen.three.game.screen.splash.SplashScreen;
import com.zentafen.three.game.screen.world.logic.GameInfo;

import java.util.Timer;

/**
 * Draws the logo on a white background while fading it in. After d() is called and the fade passes
 * 0.95, it sets up the runtime and switches to SplashScreen.
 */
public class SplashLogoScreen extends k {

    public d_2 batch;

    public b.b.a.p.k logoTexture;

    public float logoWidth;

    public float logoHeight;

    public float logoX;

    public float logoY;

    public float alpha;

    public boolean fadingOut;

    public SplashLogoScreen(d_2 batch) {
        int screenWidth = ((l) b_2.d).b_4;
        int screenHeight = ((l) b_2.d).c;
        // The logo is a square as wide as the screen. For 720x1280 it is 720x720, placed at x=0,
        // y=280.
        this.logoHeight = this.logoWidth = (float) screenWidth / 1.0f;
        this.logoX = ((float) screenWidth - this.logoWidth) / 2.0f;
        this.logoY = ((float) screenHeight - this.logoHeight) / 2.0f;
        alpha = 0.0f;
        fadingOut = false;
        this.batch = batch;

        // Linear filtering softens the logo when it is scaled to screen width.
        logoTexture = new b.b.a.p.k(new h(((i) b_2.g).c, "textures/logo.png", c_2.a_2.Internal), null, false);
        logoTexture.a(b.b.a.p.k.a_2.Linear, b.b.a.p.k.a_2.Linear);

    }

    @Override
    public void d() {
        // This only sets a flag. The handoff runs in a later a(float) once alpha reaches 0.95.
        fadingOut = true;
    }

    @Override
    public void a(float delta) {
        b_2.j.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        b_2.i.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Alpha moves a tenth of the remaining way to 1 each frame: 0.1, 0.19, 0.271... It first
        // reaches 0.95 on frame 29. The fade counts frames and ignores delta.
        alpha += (1.0f - alpha) / 10.0f;
        batch.begin();
        batch.a(1.0f, 1.0f, 1.0f, alpha);
        batch.a(logoTexture, logoX, logoY, logoWidth, logoHeight);
        batch.r();

        if (fadingOut && alpha >= 0.95f) {
            // The flag is cleared first so the setup below runs only once, even though frames keep
            // rendering.
            fadingOut = false;
            GameApp runtime = GameApp.instance;
            runtime.skinLoader = new s();
            runtime.textureLoader = new r();
            runtime.atlasLoader = new b.b.a.p.s.j(false, true, 1);
            runtime.gameStateRunner = new g.a.a.a.a.a.b_2(runtime, runtime.shaderBatch);
            runtime.cameraFactory = new q();
            runtime.assetManager = new AssetManager2();
            runtime.fontCache = FontRegistry.instance = new FontRegistry();
            runtime.i18nBundle = GameApp.getLocaleBundle();
            runtime.localeTexts = new DisposableCache();
            runtime.gameInfo = GameInfo.fromJson(new h(((i) b_2.g).c, "maps/worlds.json", c_2.a_2.Internal)
                    .b("UTF-8"));

            runtime.menuSkinHolder = new AssetHolder();
            runtime.screenFactory = new ProgressStore();
            // An existing PlayerProgress is kept and not replaced.
            if (runtime.analyticsHolder == null) {
                runtime.analyticsHolder = new PlayerProgress();
            }
            ShopHelper.refreshItems(true);
            // start the periodic ad load check only once
            if (!WatchState.started) {
                // The watchdog runs at once and then every 10000 ms, on the Timer's thread rather
                // than the render thread.
                GameApp.logEvent("watch.ad.load");
                (WatchState.timer = new Timer()).scheduleAtFixedRate(new AdLoadWatchdog(), 0L, 10000L);
                WatchState.started = true;
            }
            AdManager.helper.getInstance();
            AdManager.paused = false;
            InterstitialCounter.count = 0;
            EventHub.initialize();
            b_2.f.setCatchBackKey(true);
            // The referrer event fires only while the preference is false or absent.
            if (!((b.b.a.n.a.q) GameApp.getPrefs().preferences).a.getBoolean("checkedInstallReferrer", false)) {
                ((GameEventBridge) runtime.eventBridge).dispatch("ga.install.referrer", null);
            }
            // The switch comes after every runtime field above has been set.
            runtime.changeScreen(SplashScreen.class);
            runtime.debugFlag = true;
        }
    }

    @Override
    public void a() {
        final b.b.a.u.k0.a_2 task = new b.b.a.u.k0.a_2() {
            @Override
            public void run() {
                logoTexture.a();
            }
        };
        b.b.a.u.k0.b().a(task, 1.0f, 0.0f, 0);
    }
}
