/*
 * Loads and unloads the asset sets for two screens, the in-game board and the menu, and wires the
 * loaded atlases into static fields on the effect, booster, prop, powerup, paddle and runtime
 * classes. loadInGame fetches the named atlases and prepares the pre-generated atlas, then sets
 * inGameAtlas and effectAtlas. The lookups that follow read from those two fields or fetch by key
 * through GameApp. unloadInGame unloads the same atlas lists, sets the filled statics back to
 * null, hides the overlay, disposes the cell groups, and ends by clearing screen and runtime
 * statics. loadMenu and unloadMenu do the same for the meta atlas lists and the menu screen, and
 * the four wrappers at the end only forward to these.
 */
package app.game.assets;

import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.board.render.PropAtlas;
import app.boosters.BoosterUtils;
import app.runtime.GameRuntime;
import game.effects.groups.CircleEffectGroup;
import app.game.effects.items.SpecialEffects;
import game.board2.EffectRegistry;
import game.paddle.unit.impl.PaddleAssets;
import app.game.panel.BoardLayout;
import app.game.powerup.PowerupAssets;
import game.board.GameBoardStage;
import app.globals.GlobalPools;
import app.ui.WidgetContainer;
import app.ui.effects2.EaseInOutOvershoot;
import app.ui.effects2.KeyedLabel;
import app.ui.overlay.OverlayManager;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import com.zentafen.three.game.screens.GamePlayScreen;
import com.zentafen.three.game.screens.NewMenuScreen;

public class ScreenAssets {
   public static TextureAtlas inGameAtlas;
   public static TextureAtlas effectAtlas;

   /**
    * Tears down what loadInGame set up: unloads the in-game asset and UI atlas lists and the
    * pre-generated atlas, then sets the region, animation and pool references back to null so
    * those fields stop pointing into unloaded atlases.
    */
   public static void unloadInGame() {
      String[] names = GameAssets.inGameNames;
      int i = names.length;

      int j;
      String name;
      for (j = 0; j < i; j++) {
         name = names[j];
         GameApp.unloadAsset(name);
      }

      names = GameAssets.uiAtlasNames;
      i = names.length;

      for (j = 0; j < i; j++) {
         name = names[j];
         GameApp.instance.assetManager.unloadAtlas(name);
      }

      // Two separate unload calls are made for the pre-generated atlas, first through GameAssets
      // and then through the asset manager; unloadMenu uses the same pair for the meta atlas.
      GameAssets.unloadAtlas("pre_generated_in_game_atlas");
      GameApp.instance.assetManager.unloadAtlas("pre_generated_in_game_atlas");
      inGameAtlas = null;
      effectAtlas = null;
      // Label cache entries stored under the board's hybrid layer key are dropped together with
      // the board assets.
      KeyedLabel.clearLabelsForKey(BoardLayout.HYBRID_LAYER_KEY);
      BoosterUtils.sparkFactory = null;
      BoosterUtils.sparkParticle = null;
      BoosterUtils.smokeParticle = null;
      BoosterUtils.glowParticle = null;
      BoosterUtils.smokeFactory = null;
      GlobalPools.clearPools();

      // Three slots, matching loadInGame, which stores effect_match_3 to effect_match_5 at indices
      // 0 to 2.
      for (i = 0; i < 3; i++) {
         EffectRegistry.effects[i] = null;
      }

      PowerupAssets.hammerAnim = null;
      PowerupAssets.arrowAnim = null;
      PowerupAssets.sparkleRegions = null;
      SpecialEffects.callback = null;
      SpecialEffects.trailRegion = null;
      SpecialEffects.burstRegion = null;
      SpecialEffects.starRegion = null;
      SpecialEffects.shineRegion = null;
      SpecialEffects.sparkleRegion = null;
      SpecialEffects.highlightTexture = null;
      BoosterUtils.trailParticle = null;
      BoosterUtils.starParticle = null;
      PropAtlas.boxRegion = null;
      PropAtlas.box2Region = null;
      PropAtlas.box3Region = null;
      PropAtlas.chestRegion = null;
      PropAtlas.cellRegion = null;
      PropAtlas.underObjectRegions[0] = null;
      PropAtlas.underObjectRegions[1] = null;
      PropAtlas.underObjectRegions[2] = null;

      // The bound is colorCount - 1, so with colorCount 6 indices 0 to 4 are cleared and the last
      // color has no slot here.
      for (i = 0; i < GameConfig.colorCount - 1; i++) {
         PropAtlas.coloredBoxRegions[i] = null;
         PropAtlas.colorBoxFragments[i] = null;
      }

      PropAtlas.chestFragment = null;
      PropAtlas.collectorBackRegion = null;
      PropAtlas.collectedRegion = null;

      // Counts 1 to 3 and clears index i - 1, so slots 0, 1 and 2.
      for (i = 1; i <= 3; i++) {
         PropAtlas.cellRegions[i - 1] = null;
      }

      PropAtlas.chainRegion = null;
      PropAtlas.chainFragment = null;
      PropAtlas.metalBarsRegion = null;
      PropAtlas.metalBarsFragment = null;

      for (i = 0; i < 3; i++) {
         PropAtlas.flipAnimations[i] = null;
         PropAtlas.boxFragments[i] = null;
      }

      PropAtlas.iceRegion = null;
      PropAtlas.iceFragment = null;
      CircleEffectGroup.circleRegion = null;
      SpecialEffects.releasePools();
      GameRuntime.barrelsContRegion = null;
      GameRuntime.barrelRegion = null;
      GameRuntime.barrelX10Region = null;
      GameRuntime.barrelShadowRegion = null;
      SpecialEffects.glowRegion = null;
      SpecialEffects.sparkRegion = null;
      SpecialEffects.ringRegion = null;
      SpecialEffects.flashRegion = null;
      // The overlay is hidden while the reference still exists and only then dropped; the null
      // check covers an unload when no overlay has been made yet.
      if (OverlayManager.instance != null) {
         OverlayManager.instance.hideAll();
      }

      OverlayManager.instance = null;
      GameBoardStage.instance = null;
      // Both cell groups are disposed before their fields are nulled, because afterwards nothing
      // here could reach them. With cellGroup null, the next loadInGame builds a fresh BoardLayout
      // instead of resetting one.
      WidgetContainer cellGroup = BoosterUtils.cellGroup;
      if (cellGroup != null) {
         cellGroup.dispose();
      }

      WidgetContainer altCellGroup = BoosterUtils.altCellGroup;
      if (altCellGroup != null) {
         altCellGroup.dispose();
      }

      BoosterUtils.cellGroup = null;
      BoosterUtils.altCellGroup = null;
      // Both skin-holder fields end up null: first is cleared, then texture copies it.
      GameApp.instance.menuSkinHolder.first = null;
      GameApp.instance.menuSkinHolder.texture = GameApp.instance.menuSkinHolder.first;
      GamePlayScreen.clearStatics();
      GameRuntime.clearRuntime();
   }

   /**
    * Counterpart to loadMenu: unloads the same emptyNames and emptyAtlasNames lists and the
    * pre-generated meta atlas, then drops the world-info labels and the menu and runtime statics.
    */
   public static void unloadMenu() {
      String[] names = GameAssets.emptyNames;
      int i = names.length;

      int j;
      for (j = 0; j < i; j++) {
         String name = names[j];
         GameApp.unloadAsset(name);
      }

      String[] atlasNames = GameAssets.emptyAtlasNames;
      i = atlasNames.length;

      for (j = 0; j < i; j++) {
         String atlasName = atlasNames[j];
         GameApp.instance.assetManager.unloadAtlas(atlasName);
      }

      GameAssets.unloadAtlas("pre_generated_meta_atlas");
      GameApp.instance.assetManager.unloadAtlas("pre_generated_meta_atlas");
      KeyedLabel.clearLabelsForKey("world_info_text");
      NewMenuScreen.clearStatics();
      GameRuntime.clearRuntime();
   }

   /**
    * Order matters: the named atlases and the pre-generated atlas are loaded first, inGameAtlas
    * and effectAtlas are fetched next, and the lookups after that depend on those two fields being
    * set.
    */
   public static void loadInGame() {
      String[] names = GameAssets.inGameNames;

      for (String name : names) {
         GameApp.getTextureRegion(name);
      }

      for (String atlasName : GameAssets.uiAtlasNames) {
         GameAssets.loadTextureAtlas(atlasName);
      }

      GameAssets.loadFont("pre_generated_in_game_atlas");
      GameAssets.bakeAtlas("pre_generated_in_game_atlas");
      GameAssets.loadAtlasSprites("pre_generated_in_game_atlas");
      inGameAtlas = GameApp.getTextureRegion(GameAssets.inGame);
      effectAtlas = GameApp.getTextureRegion(GameAssets.inGameEffects);
      new Animation<>(0.08F, inGameAtlas.findRegions("object1_fx"), Animation.PlayMode.LOOP);
      new Animation<>(0.08F, inGameAtlas.findRegions("object2_fx"), Animation.PlayMode.LOOP);
      // Frame durations are seconds per frame. 0.033333335 is 1/30, so cracker_wrap_exp plays at
      // 30 frames per second, and the 0.008 spark animation runs at 125. With no play mode given,
      // each plays once in libGDX's NORMAL mode.
      BoosterUtils.sparkFactory = new Animation<>(0.008F, inGameAtlas.findRegions("shell_transform"));
      BoosterUtils.smokeFactory = new Animation<>(0.033333335F, inGameAtlas.findRegions("cracker_wrap_exp"));
      BoosterUtils.sparkParticle = inGameAtlas.findRegion("fall_position");
      BoosterUtils.smokeParticle = inGameAtlas.findRegion("hinter");
      BoosterUtils.glowParticle = inGameAtlas.findRegion("selector");
      // effectAtlas is aliased as GlobalPools.batch, and the fragment lists below are read through
      // that alias.
      GlobalPools.batch = effectAtlas;

      // One fragment list per color index up to colorCount - 2. With colorCount 6, this reads
      // fragment_0 to fragment_4 and affected_colorful_frag_0 to affected_colorful_frag_4.
      for (int i = 0; i < GameConfig.colorCount - 1; i++) {
         GlobalPools.rowPools[i] = GlobalPools.batch.findRegions("fragment_" + i);
         GlobalPools.columnPools[i] = GlobalPools.batch.findRegions("affected_colorful_frag_" + i);
      }

      GlobalPools.poolC = GlobalPools.batch.findRegions("hyper_fragment");
      GlobalPools.poolD = GlobalPools.batch.findRegions("affected_fragment");
      GlobalPools.poolF = GlobalPools.batch.findRegions("shield_fragment");
      GlobalPools.poolG = GlobalPools.batch.findRegions("affected_x2_v1");
      GlobalPools.poolH = GlobalPools.batch.findRegions("affected_x2");
      GlobalPools.poolI = GlobalPools.batch.findRegions("affected_double_frag");
      GlobalPools.poolJ = GlobalPools.batch.findRegions("barrels_cont_frag");
      // Runs only after every pool field above has been assigned.
      GlobalPools.linkAliases();

      // i runs from 3 to 5 and stores at i - 3, so effect_match_3 lands in slot 0 and
      // effect_match_5 in slot 2. Each plays at 0.05 s per frame, which is 20 frames per second.
      for (int i = 3; i <= 5; i++) {
         Animation effect = new Animation<>(0.05F, effectAtlas.findRegions("effect_match_" + i));
         EffectRegistry.effects[i - 3] = effect;
      }

      SpecialEffects.glowRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "explosion_circleA");
      SpecialEffects.sparkRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "explosion_circleB");
      SpecialEffects.ringRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "explosion_spark_circle");
      SpecialEffects.flashRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "explosion_trail3");
      // 0.016666668 s per frame gives the hammer animation 60 frames per second, and 0.02 gives
      // the arrow 50.
      PowerupAssets.hammerAnim = new Animation<>(0.016666668F, GameApp.getAssetInfo(PowerupAssets.arrowSpriteKey).findRegions("hammer_anim"));
      PowerupAssets.arrowAnim = new Animation<>(0.02F, GameApp.getAssetInfo(PowerupAssets.rocketSpriteKey).findRegions("arrow"));
      PowerupAssets.sparkleRegions = GameApp.getAssetInfo(PowerupAssets.rocketSpriteKey).findRegions("arrow_frag");
      PowerupAssets.rocketRegion = GameApp.getAssetInfo(PowerupAssets.rocketSpriteKey).findRegion("rocket");
      SpecialEffects.callback = new Animation<>(0.033F, effectAtlas.findRegions("effect_flame"));
      SpecialEffects.trailRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "hyper_beam_tex");
      SpecialEffects.burstRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "hyper_beam_head");
      SpecialEffects.starRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "linear_bg_fade");
      SpecialEffects.shineRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "linear_side_white");
      SpecialEffects.sparkleRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "linear_main_white");
      SpecialEffects.highlightTexture = new Animation<>(0.022F, effectAtlas.findRegions("effect_lightning"));
      BoosterUtils.starParticle = inGameAtlas.findRegion("wall_v");
      BoosterUtils.trailParticle = inGameAtlas.findRegion("wall_h");
      PropAtlas.load();
      CircleEffectGroup.loadRegions();
      // Runs on each load after unloadInGame, whose releasePools resets initialized, so the
      // region and the offsets built from cellSize are made again.
      if (!SpecialEffects.initialized) {
         // These are vertical offsets in cell units. With cellSize 80 they come out as -400, 0,
         // 120, 200, 160 and 80.
         SpecialEffects.tempVectors = new Vector2[]{
            new Vector2(0.0F, -5.0F * GameConfig.cellSize),
            new Vector2(0.0F, 0.0F),
            new Vector2(0.0F, 1.5F * GameConfig.cellSize),
            new Vector2(0.0F, 2.5F * GameConfig.cellSize),
            new Vector2(0.0F, 2.0F * GameConfig.cellSize),
            new Vector2(0.0F, GameConfig.cellSize)
         };
         SpecialEffects.particleRegion = GameApp.getTextureRegion(GameAssets.inGameEffects).findRegion("shadow");
         SpecialEffects.colorA = new Interpolation.SwingOut(0.8F);
         SpecialEffects.colorB = new EaseInOutOvershoot(0.8F, 0.1F);
         // If no pool exists yet for each pooled type, Pools.get creates one capped at one object
         // per grid cell, for example 81 for a 9 by 9 grid. The returned pool is not kept here.
         Pools.get(SpecialEffects.PooledFlash.class, GameConfig.gridColumns * GameConfig.gridRows);
         Pools.get(SpecialEffects.PooledGlow.class, GameConfig.gridColumns * GameConfig.gridRows);
         SpecialEffects.initialized = true;
      }

      // The barrel and container regions take the scale-suffixed name from inGameAtlas, while the
      // x10 and shadow regions come from effectAtlas under unsuffixed names.
      GameRuntime.barrelsContRegion = inGameAtlas.findRegion(GameAssets.withScaleSuffix("barrels_cont"));
      GameRuntime.barrelRegion = inGameAtlas.findRegion(GameAssets.withScaleSuffix("barrel"));
      GameRuntime.barrelX10Region = effectAtlas.findRegion("barrel_x10");
      GameRuntime.barrelShadowRegion = effectAtlas.findRegion("barrel_shadow");
      // Fresh five-slot arrays are made on each load, and both loops below run to their lengths.
      PaddleAssets.regions = new TextureRegion[5];
      PaddleAssets.pools = new Array[5];
      PaddleAssets.cellRegion = GameApp.getAtlasRegion(GameAssets.inGameEffects, "bracelet_frag");

      for (int i = 0; i < PaddleAssets.regions.length; i++) {
         // findRegion with an index picks the region of that name carrying that index, so slots 0
         // to 4 hold braclet_candy entries 0 to 4.
         PaddleAssets.regions[i] = inGameAtlas.findRegion(GameAssets.withScaleSuffix("braclet_candy"), i);
      }

      for (int i = 0; i < PaddleAssets.pools.length; i++) {
         // Slot i gets every region named bracelet_candy_frag_i, from 0 to 4.
         PaddleAssets.pools[i] = effectAtlas.findRegions("bracelet_candy_frag_" + i);
      }

      // An overlay left over from an earlier load with no unload in between is hidden before a new
      // OverlayManager replaces it.
      if (OverlayManager.instance != null) {
         OverlayManager.instance.hideAll();
      }

      OverlayManager.instance = new OverlayManager();
      // A surviving cell group is reset and reused. After unloadInGame it is null, so a new
      // BoardLayout is built.
      if (BoosterUtils.cellGroup != null) {
         BoosterUtils.cellGroup.reset();
      } else {
         BoosterUtils.cellGroup = new BoardLayout();
      }

      GameBoardStage.getInstance();
      GameApp.getMenuSkin(false);
   }

   public static void loadMenu() {
      String[] names = GameAssets.emptyNames;

      for (String name : names) {
         GameApp.getTextureRegion(name);
      }

      for (String atlasName : GameAssets.emptyAtlasNames) {
         GameAssets.loadTextureAtlas(atlasName);
      }

      GameAssets.loadFont("pre_generated_meta_atlas");
      GameAssets.bakeAtlas("pre_generated_meta_atlas");
      GameAssets.loadAtlasSprites("pre_generated_meta_atlas");
      // The menu screen is created only when none exists, and its batch is set before show() runs.
      if (NewMenuScreen.instance == null) {
         NewMenuScreen screen = new NewMenuScreen();
         screen.setBatch(GameApp.instance.shaderBatch);
         screen.show();
      }
   }

   // Names other callers use for the members above.
   public static void unloadGameAssets() {
      unloadInGame();
   }

   public static void loadMenuAssets() {
      loadMenu();
   }

   public static void unloadMenuAssets() {
      unloadMenu();
   }

   public static void loadGameAssets() {
      loadInGame();
   }
}
