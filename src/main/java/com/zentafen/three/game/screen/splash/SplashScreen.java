/*
 * Shows a square logo on a white screen while the app's progress store loads. Once loading has
 * finished or failed, it builds the shared game resources and schedules the entrance screen. The
 * constructor fixes the logo's size and position, onFirstShow loads the logo texture, and render
 * draws the logo and polls the store's loaded and failed flags every frame. The set-up step writes
 * most of its results into static fields of other classes: sound maps, particle pools, border
 * regions and board buffers.
 */
package com.zentafen.three.game.screen.splash;

import app.runtime.GameRuntime;

import android.opengl.GLES20;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.assets.ScreenAssets;
import app.game.assets.SoundManager;
import app.game.assets.SoundPlayTask;
import app.game.assets.SoundPlayer;
import app.action.impl.CoinQueue;
import game.dailybonus.RewardManager;
import app.board.render.BoardRenderer2;
import game.effects.Particle;
import app.boosters.BoosterUtils;
import app.overlay.OverlayLayer;
import game.level.registry.LevelRegistry;
import app.ui.effects2.KeyedLabel;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.android.AndroidFileHandle;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.IntMap;
import game.screen.StageScreen;

import com.badlogic.gdx.math.Matrix4;
import com.zentafen.three.game.screens.EntranceScreen;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Splash stage screen whose render method doubles as the loading gate. Nothing moves on until the
 * progress store reports an outcome.
 */
public class SplashScreen extends StageScreen {

    /**
     * Stays null until onFirstShow runs, so render draws nothing but the white clear before that.
     */
    public Texture logoTexture;
    /**
     * Worked out once in the constructor from the screen size at that moment and never updated
     * afterwards.
     */
    public float width, height;
    public float offsetX, offsetY;

    public SplashScreen() {
        super();
        // The cast ties this screen to the Android backend; any other graphics type makes the cast
        // throw.
        AndroidGraphics graphics = (AndroidGraphics) GameRuntime.graphics;
        // The logo is drawn as a square whose side is the width. This makes offsetX always 0. With
        // width 720 and height 1280, offsetY = (1280 - 720) / 2 = 280, so the logo sits centred vertically.
        width = height = graphics.getWidth();
        offsetX = (graphics.getWidth() - width) / 2;
        offsetY = (graphics.getHeight() - height) / 2;
    }

    @Override
    public void render(float delta) {
        // The white clear happens every frame before the logo is drawn, so the area around the
        // square logo shows white.
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClear(16640);
        stage.act(delta);
        // The batch is opened and closed just around the single logo draw.
        if (logoTexture != null) {
            stage.getBatch().begin();
            stage.getBatch().draw(logoTexture, offsetX, offsetY, width, height);
            stage.getBatch().end();
        }
        // Once loading has ended, set up shared resources and move on to the entrance screen
        if (GameApp.instance.progressStore.failed || GameApp.instance.progressStore.loaded) {
            // Only called for its side effect; the returned instance is discarded.
            CoinQueue.getInstance();
            GameApp.getPrefs().setLevel(GameApp.getPrefs().getLevel());
            LevelRegistry.loadLevel(GameApp.getPrefs().records.name, GameApp.getPrefs().level);
            // Each sprite skin gets linear filtering so it stays smooth when scaled.
            for (String skinName : GameAssets.spriteNames) {
                Texture texture = GameApp.loadSkin(skinName);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            for (String skinName : GameAssets.backgroundNames) {
                Texture texture = GameApp.loadSkinOrNull(skinName);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            }
            // The returned regions are discarded; the loop only makes each lookup happen now.
            for (String regionName : GameAssets.sharedNames) {
                GameApp.getTextureRegion(regionName);
            }
            // All three calls after this loop use the same atlas name.
            for (String atlas : GameAssets.atlasNames)
                GameAssets.loadTextureAtlas(atlas);
            GameAssets.loadFont("pre_generated_common_atlas");
            GameAssets.bakeAtlas("pre_generated_common_atlas");
            GameAssets.loadAtlasSprites("pre_generated_common_atlas");
            // Several ids map to one file: 22 through 25 all name bonus.mp3. The loop below still
            // loads a separate entry for each id.
            SoundManager.soundNames.put(16, "button.ogg");
            SoundManager.soundNames.put(17, "button.ogg");
            SoundManager.soundNames.put(18, "locked.ogg");
            SoundManager.soundNames.put(22, "bonus.mp3");
            SoundManager.soundNames.put(23, "bonus.mp3");
            SoundManager.soundNames.put(24, "bonus.mp3");
            SoundManager.soundNames.put(25, "bonus.mp3");
            SoundManager.soundNames.put(35, "level_complete.ogg");
            SoundManager.soundNames.put(40, "shuffle.ogg");
            SoundManager.soundNames.put(42, "flip.ogg");
            SoundManager.soundNames.put(46, "chocolate_bars.ogg");
            SoundManager.soundNames.put(45, "object_fell.ogg");
            SoundManager.soundNames.put(48, "match_3.ogg");
            SoundManager.soundNames.put(49, "match_more.ogg");
            SoundManager.soundNames.put(52, "add_hyper.ogg");
            SoundManager.soundNames.put(53, "effect_linear.ogg");
            SoundManager.soundNames.put(54, "effect_linear.ogg");
            SoundManager.soundNames.put(55, "effect_hyper.ogg");
            SoundManager.soundNames.put(56, "effect_cracker.ogg");
            SoundManager.soundNames.put(58, "wrong_move.ogg");
            SoundManager.soundNames.put(59, "purchase.ogg");
            SoundManager.soundNames.put(60, "coin.ogg");
            SoundManager.soundNames.put(69, "barrel_break.ogg");
            SoundManager.soundNames.put(70, "barrels_cont_break.ogg");
            SoundManager.soundNames.put(71, "bracelet_candy_fall.ogg");
            SoundManager.soundNames.put(72, "bow_break.ogg");
            SoundManager.soundNames.put(73, "ice_break.ogg");
            SoundManager.soundNames.put(74, "ice_freeze.ogg");
            SoundManager.soundNames.put(75, "cake_break.ogg");
            SoundManager.soundNames.put(76, "tictak.ogg");
            SoundManager.soundNames.put(77, "bite.ogg");
            SoundManager.soundNames.put(78, "hammer_hit.ogg");
            SoundManager.soundNames.put(79, "arrow_shoot.ogg");
            SoundManager.soundNames.put(80, "rocket.ogg");
            SoundManager.soundNames.put(81, "collect_object.ogg");
            SoundManager.soundNames.put(82, "collect_diamond.ogg");
            SoundManager.soundNames.put(83, "bonbonniere_open.ogg");
            SoundManager.soundNames.put(84, "bonbonniere_broke.ogg");
            SoundManager.soundNames.put(85, "under_candy.ogg");
            SoundManager.soundNames.put(86, "lolipop.ogg");
            SoundManager.soundNames.put(90, "fireworks.ogg");
            SoundManager.soundNames.put(91, "bonus_chest_card.ogg");
            SoundManager.soundNames.put(92, "bonus_chest_open.ogg");
            SoundManager.soundNames.put(93, "daily_bonus.ogg");
            SoundManager.soundNames.put(97, "power_up_give_1.ogg");
            SoundManager.soundNames.put(98, "power_up_give_2.ogg");
            SoundManager.soundNames.put(99, "power_up_give_3.ogg");
            SoundManager.soundNames.put(100, "star_achieved_1.ogg");
            SoundManager.soundNames.put(101, "star_achieved_2.ogg");
            SoundManager.soundNames.put(102, "star_achieved_3.ogg");
            // A fresh map replaces any earlier one, and each name in soundNames is loaded into it
            // under the same key. The 103 is only a starting capacity.
            SoundManager.sounds = new IntMap<>(103);
            for (IntMap.Entry<String> entry : SoundManager.soundNames) {
                SoundManager.sounds.put(entry.key, GameApp.instance.assetManager.loadSound(entry.value));
            }
            // Two music ids, 16 and 17, each get a name, a loop value and a volume. For example,
            // id 16 plays at volume 0.05.
            SoundPlayer.soundNames.put(16, "main_menu");
            SoundPlayer.soundNames.put(17, "gameplay");
            SoundPlayer.soundLoops.put(16, 60);
            SoundPlayer.soundLoops.put(17, 71);
            SoundPlayer.soundVolumes.put(16, 0.05f);
            SoundPlayer.soundVolumes.put(17, 0.08f);
            SoundPlayer.sounds = new IntMap<>(16);
            // Both ids 16 and 17 have names, so each runs its own task synchronously here, not on
            // another thread.
            for (int i = 16; i <= 17; ++i) {
                if (SoundPlayer.soundNames.containsKey(i)) {
                    try {
                        new SoundPlayTask(i).run();
                    } catch (Exception e) {
                        // a track that fails to load is skipped
                    }
                }
            }
            // The flag keeps an existing overlay and its effect set if this block runs again.
            if (!OverlayLayer.active) {
                OverlayLayer.effects = new HashSet<>();
                OverlayLayer.instance = new OverlayLayer();
                OverlayLayer.instance.setTouchable(Touchable.disabled);
                OverlayLayer.active = true;
            }
            Particle.initPool();
            // Same guard pattern: the label map is created only once and kept on later passes.
            if (!KeyedLabel.initialized) {
                KeyedLabel.labelsByKey = new HashMap<>();
                KeyedLabel.initialized = true;
            }
            BoosterUtils.spritePool = GameApp.loadSkin(GameAssets.starParticle);
            // Every particle effect below takes its images from this one atlas and is loaded from
            // a file under internal storage. Each template then backs its own pool.
            TextureAtlas effectsAtlas = GameApp.getTextureRegion(GameAssets.inGameEffects);
            ParticleEffect rocketEffect = new ParticleEffect();
            rocketEffect.load(Gdx.files.internal("particles/rocket.p"), effectsAtlas, null);
            // With this set to false, the emitters do not restore the batch blend function after
            // drawing.
            rocketEffect.setEmittersCleanUpBlendFunction(false);
            // The rocket pool starts with room for 1 effect and keeps at most 2 freed ones. The
            // other pools start at 64 and keep up to 1024.
            BoosterUtils.sparkPool = new ParticleEffectPool(rocketEffect, 1, 2);
            ParticleEffect sparkleEffect = new ParticleEffect();
            sparkleEffect.load(Gdx.files.internal("particles/sparkle.p"), effectsAtlas, null);
            sparkleEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.smokePool = new ParticleEffectPool(sparkleEffect, 64, 1024);
            ParticleEffect starsEffect = new ParticleEffect();
            starsEffect.load(Gdx.files.internal("particles/stars_explosion.p"), effectsAtlas, null);
            starsEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.ringPool = new ParticleEffectPool(starsEffect, 64, 1024);
            ParticleEffect chestEffect = new ParticleEffect();
            chestEffect.load(Gdx.files.internal("particles/chest_open.p"), effectsAtlas, null);
            chestEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.glowPool = new ParticleEffectPool(chestEffect, 64, 1024);
            ParticleEffect cardEffect = new ParticleEffect();
            cardEffect.load(Gdx.files.internal("particles/card_pop_stars.p"), effectsAtlas, null);
            cardEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.bubblePool = new ParticleEffectPool(cardEffect, 64, 1024);
            ParticleEffect barrelEffect = new ParticleEffect();
            barrelEffect.load(Gdx.files.internal("particles/barrel.p"), effectsAtlas, null);
            barrelEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.trailPool = new ParticleEffectPool(barrelEffect, 64, 1024);
            ParticleEffect barrelsEffect = new ParticleEffect();
            barrelsEffect.load(Gdx.files.internal("particles/barrels_cont.p"), effectsAtlas, null);
            barrelsEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.starPool = new ParticleEffectPool(barrelsEffect, 64, 1024);
            ParticleEffect glowEffect = new ParticleEffect();
            glowEffect.load(Gdx.files.internal("particles/hyper_glow.p"), effectsAtlas, null);
            glowEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.flamePool = new ParticleEffectPool(glowEffect, 64, 1024);
            ParticleEffect gemEffect = new ParticleEffect();
            gemEffect.load(Gdx.files.internal("particles/gem_match.p"), effectsAtlas, null);
            gemEffect.setEmittersCleanUpBlendFunction(false);
            BoosterUtils.debrisPool = new ParticleEffectPool(gemEffect, 64, 1024);
            // Each corner name has an inner and an outer variant. findRegion returns null for a
            // name the atlas lacks.
            TextureAtlas borderAtlas = GameApp.getTextureRegion(GameAssets.border);
            GameRuntime.borderHorizontal = borderAtlas.findRegion("horizontal");
            GameRuntime.borderVertical = borderAtlas.findRegion("vertical");
            GameRuntime.cornerLeftBottomIn = borderAtlas.findRegion("lb_in");
            GameRuntime.cornerLeftBottomOut = borderAtlas.findRegion("lb_out");
            GameRuntime.cornerLeftTopIn = borderAtlas.findRegion("lt_in");
            GameRuntime.cornerLeftTopOut = borderAtlas.findRegion("lt_out");
            GameRuntime.cornerRightBottomIn = borderAtlas.findRegion("rb_in");
            GameRuntime.cornerRightBottomOut = borderAtlas.findRegion("rb_out");
            GameRuntime.cornerRightTopIn = borderAtlas.findRegion("rt_in");
            GameRuntime.cornerRightTopOut = borderAtlas.findRegion("rt_out");

            // Square off-screen buffer covering the board plus both margins on each side
            if (!BoardRenderer2.buffersCreated) {
                // For example, boardSize 9, both margins 0.5 and scale 80 give (9 + 1 + 1) * 80 =
                // 880 pixels a side.
                int buffer_width = (int) ((BoardRenderer2.boardSize + 2 * BoardRenderer2.innerMargin + 2 * BoardRenderer2.outerMargin) * BoardRenderer2.scale);
                BoardRenderer2.frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, buffer_width, buffer_width, false);
                // shapes and frameBuffer point at the same buffer, and projectionMatrix and
                // bufferProjection share one matrix.
                BoardRenderer2.shapes = BoardRenderer2.frameBuffer;
                BoardRenderer2.highlight = new TextureRegion();
                BoardRenderer2.bufferProjection = new Matrix4();
                BoardRenderer2.projectionMatrix = BoardRenderer2.bufferProjection;
                // With the numbers above the offset is -80. The projection then spans -80 to 800
                // on both axes, so board coordinate 0 lands one margin inside the buffer's edge.
                float offset = -BoardRenderer2.scale * (BoardRenderer2.innerMargin + BoardRenderer2.outerMargin);
                BoardRenderer2.projectionMatrix.setToOrtho2D(offset, offset, buffer_width, buffer_width);
                BoardRenderer2.buffersCreated = true;
            }
            RewardManager.initCards();
            // The menu is preloaded only past the configured level, unless forced. With
            // menuPreloadLevel 5, a saved level of 6 loads it and a saved level of 5 does not.
            if (GameApp.getPrefs().getLevel() > GameConfig.menuPreloadLevel || GameConfig.forceMenuPreload)
                ScreenAssets.loadMenu();
            // Both calls only ask the runtime to collect garbage and run finalizers before the
            // screen switch.
            System.gc();
            System.runFinalization();
            // The switch is deferred, so render can still run this block on a later frame. The
            // guarded flags above keep those repeat passes from rebuilding the overlay, the label
            // map and the board buffers.
            GameApp.instance.runScreenChangeLater(new EntranceScreen());
        }
    }

    @Override
    public void onFirstShow() {
        // The logo is stretched to the full screen width, so linear filtering keeps the scaled
        // image smooth.
        logoTexture = GameApp.loadSkinOrNull("logo.png");
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
}
