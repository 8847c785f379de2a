/*
 * Runs a reward-chest sequence. onShow builds the backdrop, the title, a shared chest actor and
 * two buttons on the same spot. Tapping open plays the chest animation and fills three reward
 * cards: a random coin amount plus two shuffled unlocked rewards. A panel for each card then flies
 * out of the chest, one second apart. After 3.5 s claimReady is set and the claim button fades in;
 * claiming needs both flags, applies each panel's card, deducts stars and returns to the play
 * screen.
 */
package com.zentafen.three.game.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.esotericsoftware.spine.utils.SkeletonActor;
import app.runtime.GameRuntime;
import app.ads.GameApp;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Interpolation;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.game.assets.SoundManager;
import app.boosters.BoosterUtils;
import app.match.core.game.board.stage.GameStage;
import app.game.message.ShopHelper;
import app.game.task.EnableTouchTask;
import game.dailybonus.BoxRibbonsEffect;
import game.dailybonus.ChestBounceActor;
import game.dailybonus.ChestOpenListener;
import game.dailybonus.CirclesEffect;
import game.dailybonus.DailyBonusPanel;
import game.dailybonus.DailyBonusSnapshot;
import game.dailybonus.RewardCard;
import game.dailybonus.RewardManager;
import app.ui.popup2.WoodenPopup;
import app.game.hud.IconButton;
import app.platform.Viewport;
import app.ui2.Triple;

import java.util.ArrayList;
import java.util.Collections;

public abstract class ChestScreen extends BonusScreen {
    /**
     * Overshooting ease (tension 1.2) for the final 0.3 s slide and scale of each panel into its
     * slot.
     */
    public Interpolation.SwingOut bounceInterp;
    public ChestBounceActor chest;
    /**
     * Becomes true from the timer that fires 3.5 s after opening; the claim handler does nothing
     * before then.
     */
    public boolean claimReady;
    /**
     * Set by the first open tap so that later taps are ignored; claiming also requires it.
     */
    public boolean opened;
    /**
     * Pooled panels created on open, one for each pending card; the claim handler applies each
     * one's card.
     */
    public Array<DailyBonusPanel> rewardItems;
    /**
     * Ease with a 0.5 back-swing for the 0.5 s rise of each panel out of the chest to y 570.
     */
    public Interpolation.SwingIn scaleInterp;
    /**
     * Source of the skeleton and animation state that are attached to the shared chest on each
     * show.
     */
    public BoxRibbonsEffect gameContext;
    /**
     * Banner counter read on show and passed to showBanner after the reward is claimed.
     */
    public int starCount;
    /**
     * Atlas region name for the subtitle image placed under the bonus title.
     */
    public String title;

    /**
     * Stores the chest effect and the subtitle region name; no actors are built until onShow.
     */
    public ChestScreen(BoxRibbonsEffect boxRibbonsEffect, String str) {
        super();
        this.rewardItems = new Array<>();
        this.scaleInterp = new Interpolation.SwingIn(0.5f);
        this.bounceInterp = new Interpolation.SwingOut(1.2f);
        this.gameContext = boxRibbonsEffect;
        this.title = str;
    }

    @Override
    public void onShow() {
        Texture menuTexture = GameApp.getMenuSkin(false);
        Actor background = new Image(menuTexture);
        // The scale makes the menu texture cover the whole viewport by taking the larger of the
        // two ratios. A 480x800 image in a 540x800 world gives 1.125 and becomes 540x900.
        float max = Math.max(((GameStage) this.stage).getViewport().getWorldHeight() / background.getHeight(),
                ((GameStage) this.stage).getViewport().getWorldWidth() / background.getWidth());
        // Only enlarges. A texture already larger than the world keeps its size and is centred, so
        // its edges fall outside the view.
        if (max > 1.0f) {
            background.setSize(background.getWidth() * max, background.getHeight() * max);
        }
        background.setX(GameConfig.viewWidth / 2.0f - background.getWidth() / 2.0f);
        background.setY(GameConfig.viewHeight / 2.0f - background.getHeight() / 2.0f);
        this.stage.getRoot().addActor(background);
        this.starCount = GameApp.getPrefs().consumeBannerCounter();
        IconButton iconButton2 = new IconButton(GameAssets.bonusesAtlas, this.title);
        IconButton iconButton3 = new IconButton(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "bonus_title"));
        // The title's top sits 10 + 84 above the 800-high design top, shifted by the vertical
        // viewport offset and lowered by the top inset. The subtitle goes 5 below the title's
        // bottom.
        float titleY = Viewport.getOffsetY() + 800 - iconButton3.getHeight() + 10.0f + 84.0f - ShopHelper.getTopInset();
        iconButton3.setPosition(240.0f - (iconButton3.getWidth() / 2.0f), titleY);
        iconButton2.setPosition(240.0f - (iconButton2.getWidth() / 2.0f), iconButton3.getY() - 5.0f);
        // The chest actor is a lazily created singleton reused across shows. It is cleared and
        // rewired every time instead of being rebuilt.
        if (ChestBounceActor.instance == null) {
            ChestBounceActor.instance = new ChestBounceActor();
        }
        ChestBounceActor chestBounceActor = ChestBounceActor.instance;
        this.chest = chestBounceActor;
        BoxRibbonsEffect boxRibbonsEffect = this.gameContext;
        CirclesEffect circlesEffect = RewardManager.circleEffect;
        chestBounceActor.clear();
        // The glow shows the chest effect's own skeleton and animation state, while the rays show
        // the circle effect's. Both are centred horizontally and lowered by pulseLimit.
        Skeleton skeleton = chestBounceActor.skeleton = boxRibbonsEffect.skeleton;
        AnimationState animationState = chestBounceActor.animState = boxRibbonsEffect.animController;
        SkeletonActor spineActor = chestBounceActor.glow;
        SkeletonRenderer skeletonRenderer = GameApp.instance.skeletonRenderer;
        spineActor.setRenderer(skeletonRenderer);
        spineActor.setSkeleton(skeleton);
        spineActor.setAnimationState(animationState);
        SkeletonActor spineActor2 = chestBounceActor.rays;
        spineActor2.setRenderer(skeletonRenderer);
        spineActor2.setSkeleton(circlesEffect.skeleton);
        spineActor2.setAnimationState(circlesEffect.animController);
        spineActor2.setPosition(chestBounceActor.getWidth() / 2.0f, (chestBounceActor.getHeight() / 2.0f) - ChestBounceActor.pulseLimit);
        chestBounceActor.glow.setPosition(chestBounceActor.getWidth() / 2.0f, (chestBounceActor.getHeight() / 2.0f) - ChestBounceActor.pulseLimit);
        // Child order sets drawing order: rays first, then content, which holds the glow and, on
        // top of it, the effect layer.
        chestBounceActor.content.addActor(chestBounceActor.glow);
        chestBounceActor.addActor(chestBounceActor.rays);
        chestBounceActor.addActor(chestBounceActor.content);
        // The idle animations loop until the open tap switches the chest to the one-shot "opening"
        // animation.
        chestBounceActor.animState.setAnimation(0, "idle_closed", true);
        circlesEffect.animController.setAnimation(0, "animation", true);
        chestBounceActor.content.addActor(chestBounceActor.effectLayer);
        // Align value 1 is centre, so the chest is centred on (240, 400), the middle of the
        // 480x800 layout.
        this.chest.setPosition(240.0f, 400.0f, 1);
        // The open and claim buttons share the bottom-centre spot. Claim starts hidden and
        // untouchable and is revealed by the 3.5 s timer.
        final Group createButton = WoodenPopup.createButton(GameApp.getLocalizedText("chest_bonus_open"), 100.0f, null);
        createButton.setPosition(240.0f - (createButton.getWidth() / 2.0f), 20.0f);
        // Reset here so that each show starts closed and unclaimable.
        this.claimReady = false;
        this.opened = false;
        final Group createButton2 = WoodenPopup.createButton(GameApp.getLocalizedText("chest_bonus_claim"), 100.0f, new Runnable() {

            public void run() {
                // Both flags are required, so a tap before opening or before the reveal timer does
                // nothing.
                if (ChestScreen.this.claimReady && ChestScreen.this.opened) {
                    for (DailyBonusPanel dailyBonusPanel : ChestScreen.this.rewardItems) {
                        // Each card's onClaim was assigned on open, and every one receives the
                        // argument 1.
                        dailyBonusPanel.card.onClaim.apply(1);
                    }
                    ChestScreen screen = (VelviLiaScreen) ChestScreen.this;
                    // Claiming costs 20 stars, and the star counter on the top panel is refreshed
                    // to show the new total.
                    GameApp.getPrefs().addVelviLiaStars(-20);
                    BoosterUtils.cellGroup.topPanel.starBox.counter.refresh();
                    // Switches to the stored return screen. The banner call then gets the counter
                    // value saved on show.
                    GameApp.instance.changeScreen(GamePlayScreen.returnScreen);
                    GameApp.getPrefs().showBanner(screen.starCount);
                }
            }
        });
        createButton2.setPosition(240.0f - (createButton2.getWidth() / 2.0f), 20.0f);
        createButton2.setTouchable(Touchable.disabled);
        createButton2.setVisible(false);
        ShopHelper.addTapListeners(createButton, new Runnable() {

            public void run() {
                // Guards against repeat taps while the open button fades out.
                if (!ChestScreen.this.opened) {
                    ChestScreen.this.opened = true;
                    ChestBounceActor chestBounceActor = ChestScreen.this.chest;
                    SoundManager.play(92);
                    // Both chest timers restart from zero, so the chest's own timing begins at the
                    // open tap.
                    chestBounceActor.openElapsed = 0.0f;
                    chestBounceActor.elapsed = chestBounceActor.openElapsed;
                    chestBounceActor.animState.setAnimation(0, "opening", false);
                    chestBounceActor.animState.addListener(new ChestOpenListener(chestBounceActor));
                    // Cards 0, 1 and 2 of pendingCards are filled below, so initCards must leave
                    // at least three.
                    RewardManager.initCards();
                    // Only rewards whose flag is set can show up on the second and third card.
                    ArrayList arrayList2 = new ArrayList();
                    for (int i2 = 0; i2 < RewardManager.rewardIds.length; i2++) {
                        if (GameRuntime.isBoosterUnlocked(RewardManager.rewardIds[i2])) {
                            arrayList2.add(new Triple(RewardManager.rewardIds[i2], RewardManager.rewardIcons[i2], RewardManager.iconBounds[i2]));
                        }
                    }
                    // The shuffle picks which unlocked rewards land on cards two and three.
                    // Entries 1 and 2 are read, so at least three unlocked rewards are required.
                    Collections.shuffle(arrayList2);
                    // MathUtils.random(10) returns 0 to 10 inclusive, so the first card gives 15
                    // to 25 coins; a roll of 7 gives 22.
                    final int nextInt = MathUtils.random(10) + 15;
                    RewardCard rewardCard = RewardManager.pendingCards.get(0);
                    RegionAttachment iconAttachment = new RegionAttachment("icon");
                    // The coin card's icon is rendered with the amount as "+N" text.
                    iconAttachment.setRegion(DailyBonusSnapshot.render("coins", "+" + nextInt, 0.0f, 15.0f));
                    RewardManager.layoutCard(iconAttachment, 50.0f, 0.0f, 384.0f, 468.0f);
                    rewardCard.iconImage = iconAttachment;
                    // The lambda captures nextInt, so the amount granted matches the amount shown.
                    rewardCard.onClaim = given -> RewardManager.addCoins(nextInt, given);
                    final ArrayList arrayList3 = arrayList2;
                    RewardCard rewardCard2 = RewardManager.pendingCards.get(1);
                    RegionAttachment iconAttachment2 = new RegionAttachment("icon");
                    iconAttachment2.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, (String) ((Triple) arrayList2.get(1)).second));
                    RewardManager.layoutCard(iconAttachment2, (Rectangle) ((Triple) arrayList2.get(1)).third);
                    rewardCard2.iconImage = iconAttachment2;
                    // Both reward lambdas receive the whole shuffled list, not just their own
                    // entry.
                    rewardCard2.onClaim = given -> RewardManager.grantSecondReward(arrayList3, given);
                    final ArrayList arrayList4 = arrayList2;
                    RewardCard rewardCard3 = RewardManager.pendingCards.get(2);
                    RegionAttachment iconAttachment3 = new RegionAttachment("icon");
                    iconAttachment3.setRegion(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, (String) ((Triple) arrayList2.get(2)).second));
                    RewardManager.layoutCard(iconAttachment3, (Rectangle) ((Triple) arrayList2.get(2)).third);
                    rewardCard3.iconImage = iconAttachment3;
                    rewardCard3.onClaim = given -> RewardManager.grantThirdReward(arrayList4, given);
                    rewardCard.showSign();
                    rewardCard2.showSign();
                    rewardCard3.showSign();
                    // Each panel pops out of the chest one second after the previous one and flies to its slot.
                    for (int i3 = 0; i3 < RewardManager.pendingCards.size; i3++) {
                        // Panels come from a libGDX pool and start at scale 0, centred at (240,
                        // 290), so each stays invisible inside the chest until its action runs.
                        final DailyBonusPanel dailyBonusPanel = Pools.obtain(DailyBonusPanel.class);
                        dailyBonusPanel.show(RewardManager.pendingCards.get(i3));
                        ChestScreen.this.rewardItems.add(dailyBonusPanel);
                        ChestScreen.this.stage.getRoot().addActor(dailyBonusPanel);
                        dailyBonusPanel.setScale(0.0f);
                        dailyBonusPanel.setOrigin(1);
                        dailyBonusPanel.setPosition(240.0f, 290.0f, 1);
                        // Panel i waits i + 1 seconds before popping: 1, 2 and 3 s for three
                        // cards.
                        float f = ((float) i3) * 1.0f;
                        // After the delay the panel pops and rises to y 570 while scaling to 1.2
                        // over 0.5 s, then pauses 0.2 s and starts rotating. It then slides to x =
                        // 51 + 141.5 * i, y 520, at scale 1.1. For three panels that gives x 51,
                        // 192.5 and 334.
                        dailyBonusPanel.addAction(GameRuntime.sequence(GameRuntime.delay(f + 1.0f), GameRuntime.run(new Runnable() {

                            public void run() {
                                // Each pop restarts the chest timer and schedules a pulse 0.8 s
                                // later. Glow and bubble particles are added at fixed points in
                                // the effect layer.
                                dailyBonusPanel.playAnimation("popup", false);
                                final ChestBounceActor chest = ChestScreen.this.chest;
                                chest.elapsed = 0.0f;
                                chest.addAction(GameRuntime.after(0.8f, GameRuntime.run(new Runnable() {

                                    public void run() {
                                        chest.pulse();
                                    }
                                })));
                                ParticleEffectPool.PooledEffect particleEffect = BoosterUtils.glowPool.obtain();
                                particleEffect.reset(true);
                                particleEffect.setPosition(205.0f, 377.0f);
                                chest.effectLayer.addEffect(particleEffect);
                                ParticleEffectPool.PooledEffect particleEffect2 = BoosterUtils.bubblePool.obtain();
                                particleEffect2.reset(true);
                                particleEffect2.setPosition(320.0f, 365.0f);
                                chest.effectLayer.addEffect(particleEffect2);
                            }
                        }), GameRuntime.parallel(GameRuntime.moveBy(0.0f, 570.0f - dailyBonusPanel.getY(), 0.5f, ChestScreen.this.scaleInterp), GameRuntime.scaleTo(1.2f, 1.2f, 0.5f, ChestScreen.this.scaleInterp)), GameRuntime.delay(0.2f), GameRuntime.run(new Runnable() {

                            public void run() {
                                // The looping rotate animation stays on while the panel waits for
                                // the claim.
                                dailyBonusPanel.playAnimation("rotate", true);
                            }
                        }), GameRuntime.after(0.03f, GameRuntime.parallel(GameRuntime.moveTo((((float) i3) * 141.5f) + 51.0f, 520.0f, 0.3f, ChestScreen.this.bounceInterp), GameRuntime.scaleTo(1.1f, 1.1f, 0.3f, ChestScreen.this.bounceInterp)))));
                    }
                    // Touch is disabled at once so that no second tap lands during the 0.1 s fade
                    // before removal.
                    createButton.setTouchable(Touchable.disabled);
                    createButton.addAction(GameRuntime.sequence(GameRuntime.fadeOut(0.1f), GameRuntime.removeSelf()));
                    ((GameStage) ChestScreen.this.stage).getRoot().addAction(GameRuntime.after(3.5f, GameRuntime.run(new Runnable() {

                        public void run() {
                            // Runs 3.5 s after the open tap. The button is shown at alpha 0 so the
                            // fade-in starts from transparent, and touch is enabled only after the
                            // fade.
                            ChestScreen.this.claimReady = true;
                            createButton2.setColor(1.0f, 1.0f, 1.0f, 0.0f);
                            createButton2.setVisible(true);
                            createButton2.addAction(GameRuntime.sequence(GameRuntime.fadeIn(0.1f), GameRuntime.run(new EnableTouchTask(createButton2))));
                        }
                    })));
                }
            }
        });
        // Because the open button is added last, it is drawn above the claim button that shares
        // its spot.
        this.stage.getRoot().addActor(iconButton3);
        this.stage.getRoot().addActor(iconButton2);
        addToScreen(this.chest);
        this.stage.getRoot().addActor(createButton2);
        this.stage.getRoot().addActor(createButton);
    }
}
