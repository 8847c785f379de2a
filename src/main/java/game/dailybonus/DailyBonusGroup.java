/*
 * Builds and runs the daily bonus popup. A 3x3 grid of pooled reward panels flies in from below, a
 * hint finger taps one of them, and the panels take turns playing a question animation until the
 * player picks one. A click sets claimed, saves the first-time flag, lifts the picked panel onto a
 * dimmed overlay and reveals it. It then adds a claim button and a doubled-claim panel; the panel
 * appears either at once or later through the WatchState handler. The plain claim and a completed
 * watch both run the same runnable, collectReward, which records the claim, frees the panels to
 * their pool and removes the popup.
 */
package game.dailybonus;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.ads.GameConfig;
import app.action.Action;
import app.action.ActionQueue;
import app.action.impl.CoinQueue;
import app.action.impl.FadeInAction;
import app.game.assets.SoundManager;
import app.game.hud.IconButton;
import app.game.hud.ScaledImage2;
import app.game.message.ShopHelper;
import app.game.ui.panels.RecordButton;
import app.platform.Viewport;
import app.platform.WatchState;
import app.screen.widget.MinSizeButton;
import app.ui.effects2.OutlinedLabel;
import app.ui.effects2.ShaderGroup;
import app.ui.effects2.WobbleAction;
import app.ui.popup2.WoodenPopup;

import com.zentafen.three.game.screens.NewMenuScreen;

import java.util.Iterator;

public class DailyBonusGroup extends DimmedBackdrop {

    /**
     * Day read once at construction; collectReward passes this same value to markClaimed, so a day
     * change while the popup is open does not affect what is marked.
     */
    public int dayIndex;

    /**
     * Filled row-major as row * 3 + col, so index 4 is the centre cell; the finger hint, the idle
     * cycle and collectReward all walk this array.
     */
    public DailyBonusPanel[] items = new DailyBonusPanel[9];

    /**
     * Set by the first panel click; after that further clicks return early and act stops starting
     * idle cues.
     */
    public boolean claimed;
    /**
     * The clicked panel, whose card's onClaim is used by both onClaimed and the watch listener.
     */
    public DailyBonusPanel selectedItem;

    public OutlinedLabel firstBonusActor;
    public Group contentGroup;
    /**
     * SwingOut overshoots the target slightly and then settles back, which gives the fly-in its
     * bounce.
     */
    public Interpolation.SwingOut bounceInterpolation = new Interpolation.SwingOut(.8f);
    /**
     * Walks a shuffled copy of items, so the idle cues follow a different order from the grid; act
     * resets it when it runs out.
     */
    public Iterator<DailyBonusPanel> itemIterator;
    /**
     * Seconds until the next idle cue; starting at 1.5 makes the first cue fire about 1.5 s in,
     * and later cues come every 2 s.
     */
    public float spawnTimer = 1.5f;
    public ScaledImage2 finger;
    /**
     * True until a panel has been clicked once on this device; it shortens both finger hint delays
     * from 5 s to 2 s.
     */
    public boolean firstTime;
    /**
     * Holds the dimming quad and, after a click, the picked panel; it is only inserted into the
     * popup on click.
     */
    public Group overlay;

    public DailyBonusGroup() {
        setTransform(false);

        // Read at construction, so the popup shows the day that was current when it was built.
        dayIndex = NewMenuScreen.instance.dailyBonus.getCurrentDay();

        IconButton header = new IconButton(GameAssets.bonusesAtlas, "daily_bonus");

        Actor title = new IconButton(GameApp.getAtlasRegionByName(GameAssets.bonusesAtlas, "bonus_title"));
        float metricC = ShopHelper.getMetricC();

        // Centres the title on a 480-unit design width; its height comes from the popup height
        // plus fixed offsets minus the shop metric.
        title.setPosition(240 - title.getWidth() / 2, getHeight() - title.getHeight() + 15 + 85 - metricC);
        // Unlike the title, the header adds the viewport's horizontal offset, and it sits 20 units
        // below the title's bottom.
        header.setPosition(Viewport.getOffsetX() + 240 - header.getWidth() / 2, title.getY() - 20);

        NinePatch statsBackground = GameApp.getAssetInfo(GameAssets.metaAtlas).createPatch("stats_cont");
        // Wraps the atlas patch in a new NinePatch with the same colour before handing it to the
        // button.
        MinSizeButton statsPanel = new MinSizeButton(new NinePatch(statsBackground, statsBackground.getColor()), 0, 0);

        statsPanel.setWidth(460);

        Group content = new Group();
        content.setTransform(false);
        // Untouchable, so clicks aimed at the text area never reach the stats panel.
        content.setTouchable(Touchable.disabled);

        content.addActor(statsPanel);
        // Sizing the group to the stats panel lets the label centre on the panel's centre.
        content.setSize(statsPanel.getWidth(), statsPanel.getHeight());
        contentGroup = content;

        firstBonusActor = GameApp.createTextLabel("daily_bonus_first");
        firstBonusActor.labelStyle.updateMix(.4f);
        contentGroup.addActor(firstBonusActor);

        firstBonusActor.setPosition(contentGroup.getWidth() / 2, contentGroup.getHeight() / 2, Align.center);

        // Centres the content on the 480 design width; for example a width of 460 gives x = 10 +
        // viewport offset, with a fixed y of 125.
        content.setPosition(((480 - content.getWidth()) / 2) + Viewport.getOffsetX(), 125);
        content.setColor(1, 1, 1, 0);
        // Starts fully transparent and fades in over 0.3 s after a 1.5 s delay, while the panels
        // are still flying in.
        content.addAction(delay(1.5f, fadeIn(0.3f)));

        overlay = new Group();
        overlay.setTransform(false);
        overlay.setTouchable(Touchable.disabled);

        final Image white = new Image(GameApp.getAtlasRegion("common", "white-quad"));
        // Three times the world size, shifted back by one world size in each direction, so the
        // quad covers the screen whatever the offsets are; it starts as transparent black and a
        // click fades it to 0.5 alpha.
        white.setSize(GameConfig.worldWidth * 3, GameConfig.worldHeight * 3);
        white.setPosition(-GameConfig.worldWidth, -GameConfig.worldHeight);
        white.setColor(0, 0, 0, 0);
        overlay.addActor(white);

        {
            Preferences prefs = GameApp.getPrefs().preferences;
            boolean flag = false;
            // The stored flag means a panel has been clicked before, so the negation makes
            // firstTime true when the key is absent (default false).
            flag = !prefs.getBoolean("flag.daily.first.time", flag);
            firstTime = flag;
        }

        finger = new ScaledImage2(GameApp.getAtlasRegionByName(GameAssets.metaAtlas, "finger_click"), 0.67f);
        // The origin sits 5 units from the left and 10 below the top, so the press scaling pivots
        // around that point.
        finger.setOrigin(5, finger.getHeight() - 10);
        finger.setScale(1);
        finger.setTouchable(Touchable.disabled);
        finger.setColor(1, 1, 1, 0);
        // The hint plays once after 2 s (first time) or 5 s: it jumps under a random panel, fades
        // in, presses down to 0.8 and back, fades out and waits.
        finger.addAction(delay(firstTime ? 2 : 5,
                sequence(
                        sequence(
                                run(() -> {
                                    // MathUtils.random(int) includes its upper bound, so the index
                                    // ranges over 0 to 8 and covers all nine panels.
                                    int index = MathUtils.random(items.length - 1);
                                    finger.setPosition(
                                            items[index].getX(Align.center) - 5,
                                            items[index].getY(Align.center) - finger.getHeight()
                                    );
                                }),
                                fadeIn(0.1f),
                                delay(0.2f),
                                scaleTo(0.8f, 0.8f, 0.3f),
                                scaleTo(1f, 1f, 0.3f),
                                delay(0.2f),
                                fadeOut(0.1f),
                                delay(2)
                        )
                )
        ));

        RewardManager.initCards();
        Array<RewardCard> cards = RewardManager.cards;

        // Shuffling before the grid loop gives every cell a random card; get(index) up to 8
        // requires at least nine cards.
        cards.shuffle();

        // Added before the title, header, content and finger, so the grid draws beneath all of
        // them.
        Group shaderGroup = new ShaderGroup();
        addActor(shaderGroup);

        float itemW = 141.5f;
        final float offsetX = 55.5f;
        {
            float gridHeight = 378;
            float freeSpace = header.getY() - contentGroup.getTop() - gridHeight;
            // y is the negative row step. For example, a header y of 700 and a content top of 250
            // give freeSpace = 700 - 250 - 378 = 72, y = -(18 + 126) = -144 and sY = 700 - 144 +
            // 10 = 566, so the rows land at 566, 422 and 278.
            float y = -((freeSpace / 4f) + 126f);

            final float sY = header.getY() + y + 10;
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    final int index = row * 3 + col;

                    // Taken from the pool and returned in collectReward; show binds the panel to
                    // its card.
                    items[index] = Pools.obtain(DailyBonusPanel.class);
                    items[index].show(cards.get(index));
                    // Starts centred horizontally, just below the bottom of the visible area, so
                    // the move reads as a fly-in.
                    items[index].setPosition(
                            getWidth() / 2,
                            -Viewport.getOffsetY() - items[index].getHeight(),
                            Align.center
                    );
                    // Actions.action obtains the wobble from a pool, so started and finished are
                    // cleared here so that a reused instance starts over.
                    WobbleAction wobble = action(WobbleAction.class);
                    wobble.started = false;
                    wobble.finished = false;
                    wobble.speed = 0.05f;
                    wobble.amplitudeY = wobble.amplitudeX = 1.5f;


                    // Staggered start: index 0 waits 0.5 s and index 8 waits 1.3 s, then each
                    // moves in over 0.6 s. Column 2 lands at x = 283 + 55.5 plus the viewport
                    // offset, and the wobble only begins once the move ends.
                    items[index].addAction(
                            sequence(
                                    delay(0.5f + index * 0.1f, moveTo(
                                            (float) col * itemW + (Viewport.getOffsetX() + offsetX),
                                            (float) row * y + sY,
                                            0.6f,
                                            bounceInterpolation
                                    )),
                                    wobble
                            )
                    );
                    items[index].addListener(new ClickListener() {

                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            // Only the first click counts; any later click on any panel does
                            // nothing.
                            if (claimed) return;

                            finger.addAction(
                                    sequence(
                                            fadeOut(0.1f),
                                            removeActor()
                                    )
                            );

                            {
                                Preferences prefs = GameApp.getPrefs().preferences;
                                // Saving the flag right away makes firstTime false for the next
                                // popup, even if the reward is never collected.
                                prefs.putBoolean("flag.daily.first.time", true);
                                prefs.flush();
                            }

                            claimed = true;

                            selectedItem = items[index];

                            // Inserting the overlay just below the header puts the dimming quad
                            // over the grid and title, while the header, content text and finger
                            // stay above it.
                            addActorBefore(header, overlay);
                            white.addAction(fadeTo(.5f, 0.2f));

                            // addActor moves the panel out of the shader group and into the
                            // overlay, so it draws above the dim quad.
                            overlay.addActor(items[index]);

                            // The reveal waits 0.2 s, the same time the dimming fade takes.
                            items[index].addAction(
                                    delay(0.2f,
                                            run(() -> {
                                                items[index].addAction(
                                                        delay(0.4f,
                                                                run(() -> {
                                                                    // The sound plays 0.4 s into the reveal, at a point
                                                                    // inside the rotate2 animation.
                                                                    SoundManager.playSound(93);
                                                                })
                                                        )
                                                );

                                                // Clearing track 0 with a zero mix lets rotate2
                                                // start without blending from the previous
                                                // animation.
                                                items[index].animState.setEmptyAnimation(0, 0f);
                                                items[index].animState.setAnimation(0, "rotate2", false);
                                                items[index].addAction(
                                                        delay(0.35f,
                                                                run(() -> {
                                                                    // The idle effect is added 0.35 s into the flip.
                                                                    items[index].addIdleEffect();
                                                                })
                                                        )
                                                );

                                                items[index].addAction(scaleTo(1.2f, 1.2f, 0.3f));

                                                OutlinedLabel secondBonusActor = GameApp.createTextLabel("daily_bonus_second");
                                                secondBonusActor.labelStyle.updateMix(.4f);
                                                secondBonusActor.setPosition(contentGroup.getWidth() / 2, contentGroup.getHeight() / 2, Align.center);
                                                secondBonusActor.setAlignment(Align.center);
                                                secondBonusActor.layoutText();
                                                secondBonusActor.setColor(1, 1, 1, 0);
                                                contentGroup.addActor(secondBonusActor);

                                                // The first text fades out over 0.3 s while the
                                                // second waits 0.3 s before fading in, so the two
                                                // texts follow each other without overlapping.
                                                firstBonusActor.addAction(
                                                        sequence(
                                                                fadeOut(0.3f),
                                                                removeActor()
                                                        )
                                                );

                                                secondBonusActor.addAction(
                                                        delay(0.3f,
                                                                fadeIn(0.3f)
                                                        )
                                                );


                                                // One runnable shared by the plain claim and the
                                                // watch path, so both finish in collectReward.
                                                Runnable runnable = () -> {
                                                    collectReward();
                                                };

                                                final Actor claimButton = WoodenPopup.createButton(
                                                        GameApp.getLocalizedText("daily_bonus_claim"),
                                                        60,
                                                        runnable
                                                );


                                                // Centred horizontally and halfway up to the content
                                                // group; with content at y 125 the button centre is
                                                // at 62.5.
                                                claimButton.setPosition(getWidth() / 2, contentGroup.getY() / 2, Align.center);
                                                claimButton.setOrigin(Align.center);

                                                // The record button is held in a plain group so the
                                                // ad tag and text can be laid out on its scaled
                                                // size.
                                                Actor recordButton = new RecordButton(null, new Vector3(109f, 1f, 1f), null);
                                                recordButton.setScale(0.85f);

                                                Group panel = new Group();
                                                panel.setSize(recordButton.getWidth(), recordButton.getHeight());
                                                panel.addActor(recordButton);
                                                // The doubled-claim panel sits 145 units to the
                                                // right of the claim button's centre and 3 units
                                                // higher.
                                                panel.setPosition(getWidth() / 2 + 145, contentGroup.getY() / 2 + 3, Align.center);

                                                Actor watchAdsTag = new ScaledImage2(GameApp.getAssetInfo(GameAssets.popupsAtlas), "watch_ads_tag", 0.6f, -1);
                                                // Places the tag at the panel's top-right corner,
                                                // overhanging by 7 units on each side.
                                                watchAdsTag.setPosition(panel.getWidth() - watchAdsTag.getWidth() + 7, panel.getHeight() - watchAdsTag.getHeight() + 7);
                                                panel.addActor(watchAdsTag);

                                                OutlinedLabel claimX2 = GameApp.createTextLabel("daily_bonus_claim_x2");
                                                claimX2.labelStyle.mix = 4.5f;
                                                claimX2.labelStyle.setAlphaFraction(.3f);
                                                claimX2.setPosition(panel.getWidth() / 2, panel.getHeight() / 2 + 4, Align.center);
                                                // Starts transparent and fades in together with the
                                                // claim button.
                                                panel.setColor(1, 1, 1, 0);
                                                panel.addActor(claimX2);

                                                ShopHelper.addTapListeners(claimButton, () -> {
                                                    onClaimed(runnable);
                                                });

                                                ShopHelper.addTapListeners(panel, () -> {
                                                    showAdClaim(runnable, panel);
                                                });

                                                claimButton.addAction(
                                                        fadeIn(0.3f)
                                                );
                                                panel.addAction(
                                                        fadeIn(0.3f)
                                                );

                                                addActor(claimButton);

                                                // If watching is not allowed yet, the handler stores
                                                // a callback that adds the panel later through
                                                // showPanel.
                                                if (WatchState.isWatchAllowed()) {
                                                    addActor(panel);
                                                } else {
                                                    WatchState.handler = () -> {
                                                        showPanel(panel);
                                                    };
                                                }

                                                // The click queued the finger's fade-out and
                                                // removal, so it is cleared, made half size and
                                                // added again to point at the claim button.
                                                finger.clearActions();
                                                finger.setColor(1, 1, 1, 0);
                                                finger.setScale(0.5f);
                                                finger.setPosition(
                                                        claimButton.getX(Align.center) - 10,
                                                        claimButton.getY(Align.center) - finger.getHeight() + 15
                                                );
                                                addActor(finger);

                                                // Plays once after 2 s or 5 s, pressing from 0.5
                                                // down to 0.4 and back.
                                                finger.addAction(
                                                        delay(firstTime ? 2 : 5,
                                                                sequence(
                                                                        sequence(
                                                                                fadeIn(0.1f),
                                                                                delay(0.2f),
                                                                                scaleTo(0.4f, 0.4f, 0.3f),
                                                                                scaleTo(0.5f, 0.5f, 0.3f),
                                                                                delay(0.2f),
                                                                                fadeOut(0.1f),
                                                                                delay(3f)
                                                                        )
                                                                )
                                                        )
                                                );

                                                float delay = 0;
                                                // Each of the other eight panels flips away 1 s
                                                // after the reveal starts, 0.05 s apart, so the last
                                                // one starts at 1.35 s.
                                                for (final DailyBonusPanel item : items) {
                                                    if (item == items[index]) continue;
                                                    {
                                                        item.addAction(
                                                                delay(1f + delay,
                                                                        run(item::playRotate)
                                                                )
                                                        );
                                                    }
                                                    delay += 0.05f;

                                                }

                                            })
                                    )
                            );

                        }
                    });
                    shaderGroup.addActor(items[index]);
                }
            }
        }

        // A shuffled copy keeps items in grid order for the index-based code while the idle cycle
        // gets a random order.
        Array<DailyBonusPanel> itemArray = new Array<>(items);
        itemArray.shuffle();
        itemIterator = itemArray.iterator();

        addActor(title);
        addActor(header);

        addActor(contentGroup);

        addActor(finger);

        // The menu is told the popup is shown only after all its actors are in place.
        NewMenuScreen.instance.onDailyBonusShown();
    }

    /**
     * Clears the handler first so the stored callback adds the panel only once.
     */
    public void showPanel(Group panel) {
        WatchState.handler = null;
        DailyBonusGroup.this
                .addActor(panel);
    }

    @Override
    public void act(float delta) {
        // Runs the child actions before deciding on the next cue.
        super.act(delta);

        if (spawnTimer <= 0 && !claimed) {
            // Resetting to 2 gives one cue every 2 s; any amount the timer went below zero is
            // dropped.
            spawnTimer = 2;

            // restart the cycle over the items
            if (!itemIterator.hasNext()) {
                ((Array.ArrayIterator) itemIterator).reset();
            }
            DailyBonusPanel currentItem = itemIterator.next();
            // A panel still busy with its previous cue is skipped for this turn and is not retried
            // until the cycle reaches it again.
            if (!currentItem.locked) {
                currentItem.locked = true;
                currentItem.addAction(
                        sequence(
                                run(() -> {
                                    currentItem.playIdleQuestion();
                                }),
                                delay(1.5f),
                                run(() -> {
                                    // Unlocks the panel 1.5 s after its question animation starts,
                                    // so the cycle can pick it again.
                                    currentItem.unlock();
                                })
                        )
                );
            }

        }

        // Decremented after the check, so the timer can go slightly negative before the next frame
        // fires a cue.
        spawnTimer -= delta;
    }

    public void collectReward() {

        {
            Action fadeInAction = null;
            // Clearing the handler stops a stored showPanel callback from adding the ad panel
            // after the popup has gone.
            WatchState.handler = null;

            ActionQueue queue = CoinQueue.getInstance();
            // Looks for the first pending action whose class is exactly FadeInAction (subclasses
            // do not match) and removes that one alone from the coin queue.
            for (Action action : queue.pending) {
                Class<? extends Action> cls = action.getClass();
                {
                    if (FadeInAction.class == cls) {
                        fadeInAction = action;
                        break;
                    }
                }
            }
            if (fadeInAction != null) {
                queue.pending.remove(fadeInAction);
            }
        }

        finger.addAction(
                sequence(
                        fadeOut(0.1f),
                        removeActor()
                )
        );

        GameApp
                .getPrefs()
                .markDone(sceneId);
        // Marks the day captured at construction as claimed, then tells the menu the popup has
        // closed.
        NewMenuScreen.instance.dailyBonus.markClaimed(dayIndex);
        NewMenuScreen.instance.onDailyBonusClosed();
        // Returns all nine panels to their pool, so nothing may use items after this point.
        for (DailyBonusPanel it : items) {
            Pools.free(it);
        }

        {
            Preferences prefs = GameApp.getPreferences();
            // Stores the claim moment in epoch milliseconds.
            long time = System.currentTimeMillis();
            prefs.putLong("LAST_REWARD_TIME", time);
            prefs.flush();
        }
        // Detaches the popup from its parent as the last step.
        remove();

    }

    public void onClaimed(Runnable runnable) {
        // The plain claim calls claim(1) on the selected card; the watch path instead sets state 2
        // in the listener before running the same runnable.
        selectedItem.card.onClaim.claim(1);
        runnable.run();
    }

    public void showAdClaim(Runnable runnable, final Group panel) {
        // The panel is handed to the listener so that a timeout can hide it and a later tick can
        // show it again.
        WatchState.startWatch(new DailyBonusClaimListener(this, runnable, panel));
    }

    // Actions.removeActor() and Actions.alpha under the names the calls above use (Group's own
    // removeActor(Actor) hides the statically imported one).
    private static com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction removeActor() {
        return Actions.removeActor();
    }

    private static com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeTo(float alpha, float duration) {
        return Actions.alpha(alpha, duration);
    }
}
