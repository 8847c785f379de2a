package app.runtime;

import app.action.impl.CoinQueue;
import app.ads.GameApp;
import app.ads.PlayerProgress;
import app.board.render.GraphNode;
import app.board.render.Tile;
import app.game.message.ShopItem;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.*;
import com.zentafen.three.game.screens.NewMenuScreen;

import java.util.Map;

/**
 * The game's own runtime helpers: the coin wallet, booster counts and unlock flags (kept in the
 * "match.3.game" preferences of {@link PlayerProgress}), the board's tile rules, and the shared
 * atlas regions that the loading code fills in. It extends libGDX's Gdx, so GameRuntime.gl, .files,
 * .input, .graphics, .app and .net are Gdx's own live fields.
 */
public class GameRuntime extends com.badlogic.gdx.Gdx {

    /** Preferences key of the coin total. */
    public static final String COINS_KEY = "coins";
    /** Suffix of the preferences flag that marks a booster as unlocked. */
    public static final String UNLOCKED_SUFFIX = ".unlocked";
    /** Reward id that stands for coins. */
    public static final String COINS_ID = "COINS_ID";

    // Board border regions, set by SplashScreen from the border atlas.
    public static TextureRegion borderHorizontal;
    public static TextureRegion borderVertical;
    public static TextureRegion cornerLeftBottomIn;
    public static TextureRegion cornerLeftBottomOut;
    public static TextureRegion cornerLeftTopIn;
    public static TextureRegion cornerLeftTopOut;
    public static TextureRegion cornerRightBottomIn;
    public static TextureRegion cornerRightBottomOut;
    public static TextureRegion cornerRightTopIn;
    public static TextureRegion cornerRightTopOut;

    // Barrel regions, set by ScreenAssets.loadInGame and cleared by unloadInGame.
    public static TextureRegion barrelsContRegion;
    public static TextureRegion barrelRegion;
    public static TextureRegion barrelX10Region;
    public static TextureRegion barrelShadowRegion;

    public static Preferences prefs() {
        return GameApp.getPreferences();
    }

    // ---- wallet ----

    public static int getCoins() {
        return prefs().getInteger(COINS_KEY, 0);
    }

    /** A negative amount spends coins. */
    public static void addCoins(int amount) {
        Preferences prefs = prefs();
        prefs.putInteger(COINS_KEY, prefs.getInteger(COINS_KEY, 0) + amount);
        prefs.flush();
    }

    /** Credits coins that are shown later by a coin flight into the badge. */
    public static void reserve(int amount) {
        addCoins(amount);
    }

    /** The coin total the badge shows: the wallet less the coins still queued for a burst. */
    public static int measure() {
        return getCoins() - CoinQueue.getInstance().count;
    }

    /** Shows the current coin total on the menu's badge. */
    public static void refreshMenu() {
        if (NewMenuScreen.instance != null) {
            NewMenuScreen.instance.updateTime();
        }
    }

    /** Writes the wallet and booster state to storage. */
    public static void flush() {
        prefs().flush();
    }

    /** Called when a screen's assets are unloaded: the wallet state is written out. */
    public static void clearRuntime() {
        flush();
    }

    // ---- boosters ----

    public static int getBoosterCount(String id) {
        return prefs().getInteger(id, 0);
    }

    /** A negative count uses boosters up. */
    public static void addBoosters(String id, int count) {
        Preferences prefs = prefs();
        prefs.putInteger(id, prefs.getInteger(id, 0) + count);
        prefs.flush();
    }

    public static boolean isBoosterUnlocked(String id) {
        return GameApp.getPrefs().getFlag(id + UNLOCKED_SUFFIX);
    }

    public static void unlockBooster(String id) {
        GameApp.getPrefs().setFlag(id + UNLOCKED_SUFFIX, true);
    }

    public static void addBoosterCount(String id, int count) {
        addBoosters(id, count);
    }

    /** Grants a reward by id: coins for "COINS_ID", otherwise boosters of that id. */
    public static void addReward(String id, int count) {
        if (COINS_ID.equals(id)) {
            addCoins(count);
        } else {
            addBoosters(id, count);
        }
    }

    /** Grants what a bought shop item holds: its coins, its boosters, and ad removal. */
    public static void grantItem(ShopItem item) {
        if (item == null) {
            return;
        }
        if (item.amount != 0) {
            addCoins(item.amount);
        }
        if (item.rewards != null) {
            for (Map.Entry<String, Integer> reward : item.rewards.entrySet()) {
                addReward(reward.getKey(), reward.getValue());
            }
        }
        if ("remove.ads".equals(item.sku)) {
            PlayerProgress progress = GameApp.getPrefs();
            progress.setFlag("ads.free", true);
            progress.loadAdsFree();
        }
    }

    public static void grantReward(ShopItem item) {
        grantItem(item);
    }

    // ---- tile rules ----

    /** Tiles of a multi-cell object (kinds 17, 19, 21, 23 and 24 to 27) share a linked behavior. */
    public static boolean isGroupedTile(Tile tile) {
        return tile.behavior instanceof GraphNode;
    }

    public static boolean hasBehavior(Tile tile) {
        return tile.behavior != null;
    }

    /**
     * Chains (kind 1) and frozen (kind 2) hold a gem; a match of that gem hits the obstacle on its
     * own cell.
     */
    public static boolean isDirectHit(Tile tile) {
        return tile.kind == 1 || tile.kind == 2;
    }

    /** Bits 2 to 6 of a tile's bits hold the part code of an item lying under the cells. */
    public static int itemPart(int tileBits) {
        return (tileBits & 0x7C) >> 2;
    }

    public static boolean hasItemBits(int tileBits) {
        return itemPart(tileBits) != 0;
    }

    /** Part codes 4, 8, 12 and 16 are the first part (the anchor) of each item shape. */
    public static boolean isItemAnchor(int tileBits) {
        switch (itemPart(tileBits)) {
            case 4:
            case 8:
            case 12:
            case 16:
                return true;
            default:
                return false;
        }
    }

    /** Colored boxes (8 to 14) and the any-color box goal (15) count by color. */
    public static boolean isColoredProperty(int kind) {
        return kind >= 8 && kind <= 15;
    }

    public static boolean isCounterKey(int kind) {
        return isColoredProperty(kind);
    }

    /** The parts of the 2x2 object of kind 17 carry a Translatable behavior and can be pushed. */
    public static boolean isMovable(int kind) {
        switch (kind) {
            case 17:
            case 19:
            case 21:
            case 23:
                return true;
            default:
                return false;
        }
    }

    public static boolean isMovableKind(int kind) {
        return isMovable(kind);
    }

    /** A part other than the first of a 2x2 object (19, 21, 23 of 17; 25, 26, 27 of 24). */
    public static boolean isGroupPart(int kind) {
        switch (kind) {
            case 19:
            case 21:
            case 23:
            case 25:
            case 26:
            case 27:
                return true;
            default:
                return false;
        }
    }

    /** The kind of the first part of the object that a part belongs to. */
    public static int groupBase(int kind) {
        switch (kind) {
            case 19:
            case 21:
            case 23:
                return 17;
            case 25:
            case 26:
            case 27:
                return 24;
            default:
                return kind;
        }
    }

    // ---- libGDX's scene2d actions, which the callers reach through this class ----

    public static <T extends Action> T action(Class<T> type) {
        return Actions.action(type);
    }

    public static MoveToAction moveTo(float x, float y, float duration) {
        return Actions.moveTo(x, y, duration);
    }

    public static MoveToAction moveTo(float x, float y, float duration, Interpolation interpolation) {
        return Actions.moveTo(x, y, duration, interpolation);
    }

    public static MoveByAction moveBy(float amountX, float amountY, float duration) {
        return Actions.moveBy(amountX, amountY, duration);
    }

    public static MoveByAction moveBy(float amountX, float amountY, float duration, Interpolation interpolation) {
        return Actions.moveBy(amountX, amountY, duration, interpolation);
    }

    public static ScaleToAction scaleTo(float x, float y, float duration) {
        return Actions.scaleTo(x, y, duration);
    }

    public static ScaleToAction scaleTo(float x, float y, float duration, Interpolation interpolation) {
        return Actions.scaleTo(x, y, duration, interpolation);
    }

    public static RotateByAction rotateBy(float rotationAmount, float duration) {
        return Actions.rotateBy(rotationAmount, duration);
    }

    public static AlphaAction alpha(float a, float duration) {
        return Actions.alpha(a, duration);
    }

    public static AlphaAction alpha(float a, float duration, Interpolation interpolation) {
        return Actions.alpha(a, duration, interpolation);
    }

    public static AlphaAction fadeOut(float duration) {
        return Actions.fadeOut(duration);
    }

    public static AlphaAction fadeIn(float duration) {
        return Actions.fadeIn(duration);
    }

    public static RemoveActorAction removeActor() {
        return Actions.removeActor();
    }

    public static DelayAction delay(float duration) {
        return Actions.delay(duration);
    }

    public static DelayAction delay(float duration, Action delayedAction) {
        return Actions.delay(duration, delayedAction);
    }

    public static SequenceAction sequence(Action action1) {
        return Actions.sequence(action1);
    }

    public static SequenceAction sequence(Action action1, Action action2) {
        return Actions.sequence(action1, action2);
    }

    public static SequenceAction sequence(Action action1, Action action2, Action action3) {
        return Actions.sequence(action1, action2, action3);
    }

    public static SequenceAction sequence(Action action1, Action action2, Action action3, Action action4) {
        return Actions.sequence(action1, action2, action3, action4);
    }

    public static SequenceAction sequence(Action action1, Action action2, Action action3, Action action4, Action action5) {
        return Actions.sequence(action1, action2, action3, action4, action5);
    }

    public static SequenceAction sequence(Action... actions) {
        return Actions.sequence(actions);
    }

    public static ParallelAction parallel(Action action1, Action action2) {
        return Actions.parallel(action1, action2);
    }

    public static ParallelAction parallel(Action action1, Action action2, Action action3) {
        return Actions.parallel(action1, action2, action3);
    }

    public static ParallelAction parallel(Action action1, Action action2, Action action3, Action action4) {
        return Actions.parallel(action1, action2, action3, action4);
    }

    public static RepeatAction forever(Action repeatedAction) {
        return Actions.forever(repeatedAction);
    }

    public static RunnableAction run(Runnable runnable) {
        return Actions.run(runnable);
    }

    /** Runs the action after the delay (Actions.delay). */
    public static DelayAction after(float duration, Action delayedAction) {
        return Actions.delay(duration, delayedAction);
    }

    // Names other callers use for the members above.
    public static void clearActions() {
        flush();
    }

    public static void flushActions() {
        flush();
    }

    public static RemoveActorAction removeSelf() {
        return Actions.removeActor();
    }

    public static AlphaAction fadeTo(float a, float duration) {
        return Actions.alpha(a, duration);
    }

    public static RunnableAction runAction(Runnable runnable) {
        return Actions.run(runnable);
    }

    public static <T extends Action> T obtain(Class<T> type) {
        return Actions.action(type);
    }

    /** Something that runs a Runnable later on the render thread. */
    public interface Poster {
        void post(Runnable runnable);
    }

    /** Both hand on to Gdx.app.postRunnable. */
    public static final Poster uiThread = runnable -> com.badlogic.gdx.Gdx.app.postRunnable(runnable);
    public static final Poster scheduler = uiThread;
}
