/*
 * Keeps the player's level progress and banner state on top of the libGDX Preferences store opened
 * in the constructor, with per-level stars and scores read from
 * GameApp.instance.progressStore.records. Unique level numbers count levels across all worlds from
 * 1. selectUniqueLevel splits such a number into a world and a 1-based level, and completeLevel
 * and getSelectedLevelStars work on that selection, so a level must be selected first. The open
 * level is worked out lazily by refreshOpenLevel and cached until completeLevel clears
 * openLevelCached. Banner visibility follows the ids held in soundManager: while any id is held,
 * showBanner is false.
 */
package app.ads;

import app.engine.backend.android.PrefsHolder;
import app.ui2.IdPool;
import app.util.LayoutUtils;
import com.badlogic.gdx.Preferences;

import com.zentafen.three.game.screen.world.logic.WorldInfo;

public class PlayerProgress {
    /**
     * 1-based level inside openWorld that the player can play next; filled by refreshOpenLevel.
     */
    public int openLevel;
    public WorldInfo openWorld;

    public int selectedUniqueLevel;
    public int selectedLevel;
    public WorldInfo selectedWorld;

    /** The same as selectedWorld and selectedLevel (the level within that world); set with them. */
    public WorldInfo records;
    public int level;

    public IdPool soundManager = new IdPool();
    public Preferences preferences;


    /**
     * Unique number of the open level, valid only while openLevelCached is true, so read it
     * through getUniqueLevelNumber.
     */
    public int uniqueLevelNumber;

    public boolean openLevelCached;



    /**
     * Opens the "match.3.game" store, points the prefs and gameApp aliases at it and fills the
     * adsFree and userAge caches before any caller reads them.
     */
    public PlayerProgress() {
        preferences = PrefsHolder.open("match.3.game");
        gameApp = preferences;
        Preferences prefs = preferences;
        prefs.putString("useless-for-no-lags", "nothing");
        loadAdsFree();
        loadUserAge();
        this.prefs = preferences;
    }

    /** The same as selectedUniqueLevel (the level being played), under the name most callers read. */
    public int currentLevel;

    /** The same object as preferences. */
    public Preferences prefs;

    /** The same object as preferences (set with it in the constructor). */
    public Preferences gameApp;

    /** The same as selectedWorld and selectedLevel (set with them in selectUniqueLevel), under the names other callers read. */
    public WorldInfo currentMode, levelPack;
    public int levelIndex, packLevel;

    public int getHighestLevel() {
        return getUniqueLevelNumber();
    }

    public boolean isFlagSet(String key) {
        return getFlag(key);
    }

    /** Reads the cached ads-free flag and user age again from the preferences. */
    public void reload() {
        loadAdsFree();
        loadUserAge();
    }

    public void save() {
        saveLatestLevel();
    }

    public void setStars(int stars, int score) {
        completeLevel(stars, score);
    }

    /** True when no banner space is kept under the board: ads free, or the banner hidden. */
    public boolean isCompactLayout() {
        return adsFree || !showBanner;
    }

    /** True while the banner is shown under the screen. */
    public boolean isEnabled() {
        return !adsFree && showBanner;
    }

    public void refresh() {
        incrementSessionCounter();
    }

    public int getAge() {
        return loadUserAge();
    }

    public int getLevel() {
        return getUniqueLevelNumber();
    }

    public int getCurrentLevel() {
        return getUniqueLevelNumber();
    }

    public void setLevel(int uniqueLevel) {
        selectUniqueLevel(uniqueLevel);
    }

    public void incrementSessionCounter() {
        // A missing key counts as 0, so the first call stores 1.
        int sessions = preferences.getInteger("session.counter", 0) + 1;
        Preferences prefs = preferences;
        prefs.putInteger("session.counter", sessions);
        prefs.flush();
    }

    public int getInterstitialViews() {
        return preferences.getInteger("interstitial.view", 0);
    }

    public int getInterstitialClicks() {
        return preferences.getInteger("interstitial.click", 0);
    }

    public int getVelviLiaCollected() {
        return preferences.getInteger("star.chest.collect", 0);
    }

    public void addVelviLiaStars(int amount) {
        // Adds to the stored total and flushes at once; a negative amount lowers it.
        int collected = getVelviLiaCollected() + amount;
        Preferences prefs = preferences;
        prefs.putInteger("star.chest.collect", collected);
        prefs.flush();
    }

    public int getBestScore(int worldIndex, int levelIndex) {
        // levelIndex is 1-based while the records row is 0-based, so level 1 reads slot 0 and
        // level 0 would throw.
        ProgressStore.LevelRecord levelRecord = GameApp.instance.progressStore.records[worldIndex][levelIndex - 1];
        if (levelRecord != null)
            return levelRecord.score;
        return 0;
    }

    public int getWorldStars(WorldInfo world) {
        return preferences.getInteger(LayoutUtils.newBuilder("world-stars-count-").append(world.index).toString(), 0);
    }

    public int getStars(int worldIndex, int levelIndex) {
        ProgressStore.LevelRecord levelRecord = GameApp.instance.progressStore.records[worldIndex][levelIndex - 1];
        if (levelRecord != null)
            return levelRecord.stars;

        // A level without a record still counts as fully done when it lies at or before the stored
        // last-world/last-level point.
        if (isLevelReached(worldIndex, levelIndex - 1))
            return 3;

        return 0;
    }

    /**
     * levelIndex here is 0-based. With last-world 1 and last-level 4, every level of world 0 and
     * levels 0 to 4 of world 1 count as reached, and nothing in world 2. With nothing stored,
     * last-level -1 leaves no level reached.
     */
    public final boolean isLevelReached(int worldIndex, int levelIndex) {
        int lastWorld = preferences.getInteger("last-world", 0);
        if (lastWorld > worldIndex) return true;
        return lastWorld == worldIndex && preferences.getInteger("last-level", -1) >= levelIndex;
    }

    /**
     * Releases the id; the banner comes back only when no ids remain, and the event is sent on
     * every call that ends with it shown.
     */
    public boolean showBanner(int bannerId) {
        soundManager.releaseId(bannerId);
        showBanner = !soundManager.hasIds();
        adsAllowed = bannerPending = showBanner;
        if (showBanner)
            GameApp.sendEvent("control.banner");
        return showBanner;
    }

    public int consumeBannerCounter() {
        // Each call takes a fresh id, but the event is sent only when the banner was showing, so
        // repeated calls send it once.
        int bannerId = this.soundManager.obtainId();
        if (showBanner) {
            showBanner = false;
            adsAllowed = bannerPending = showBanner;
            GameApp.sendEvent("control.banner");
        }
        return bannerId;
    }

    public void hideBanner() {
        // Drops every held id, so any earlier ids no longer keep the banner hidden, and always
        // sends the event.
        this.soundManager.clearIds();
        showBanner = true;
        adsAllowed = bannerPending = showBanner;
        GameApp.sendEvent("control.banner");
    }

    public boolean showBanner = true;

    /**
     * The same flags as showBanner (adsAllowed, bannerPending) and adsFree (adsBlocked), under the
     * names the launcher and the event bridge read. Only this class writes them, always together.
     */
    public boolean adsAllowed = true;
    public boolean bannerPending = true;
    public boolean adsBlocked;

    public String getLevelsPathPrefix() {
        return preferences.getString("levels.prefix.path", "maps");
    }

    public boolean isMusicEnabled() {
        return preferences.getBoolean("music.enabled", true);
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean("sound.enabled", true);
    }

    public void setFlag(String key, boolean value) {
        Preferences prefs = preferences;
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public boolean getFlag(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * Each write is flushed on its own, so the flag persists even if the second write is lost.
     */
    public void enableRateButton() {
        Preferences prefs = preferences;
        prefs.putBoolean("rate.button.enabled", true);
        prefs.flush();
        prefs.putInteger("next.rate.request", 1_000_000);
        prefs.flush();
    }

    public void disableRateButton() {
        Preferences prefs = preferences;
        prefs.putBoolean("rate.button.enabled", false);
        prefs.flush();
        prefs.putInteger("next.rate.request", 1_000_001);
        prefs.flush();
    }

    public boolean adsFree;
    /**
     * levelIndex is 1-based: a level is playable when it has a saved record or its 0-based index
     * is reached.
     */
    public boolean isLevelAvailable(int worldIndex, int levelIndex) {
        if (GameApp.instance.progressStore.records[worldIndex][levelIndex - 1] != null) return true;
        if (isLevelReached(worldIndex, levelIndex - 1)) return true;
        return false;
    }

    public boolean loadAdsFree() {
        // Mirrors the stored flag into adsBlocked so both names stay equal.
        adsFree = preferences.getBoolean("ads.free", false);
        adsBlocked = adsFree;
        return adsFree;
    }

    public int userAge;

    public int loadUserAge() {
        // -1 when no age was ever stored.
        userAge = preferences.getInteger("user.age", -1);
        return userAge;
    }

    /** unique level starts from 1 */
    public void selectUniqueLevel(int uniqueLevel) {
        // Subtracts each world's size until the rest fits. With worlds of 20 and 30 levels, 25
        // becomes world two, level 5. A number above the total sets only selectedUniqueLevel and
        // currentLevel and leaves the previous world selection in place.
        selectedUniqueLevel = uniqueLevel;
        currentLevel = uniqueLevel;
        for (WorldInfo world : GameApp.instance.gameInfo.worlds) {
            final int worldLevels = world.levels.size;
            if (uniqueLevel - worldLevels <= 0) {
                selectedWorld = world;
                selectedLevel = uniqueLevel;
                records = world;
                level = uniqueLevel;
                currentMode = levelPack = world;
                levelIndex = packLevel = uniqueLevel;

                return;
            }
            uniqueLevel -= worldLevels;
        }
    }

    public int getSelectedLevelStars() {
        int worldIndex = selectedWorld.index;
        int levelIndex = selectedLevel;
        // Throws if no level was selected yet, because selectedWorld is still null; 0 when the
        // level has no record.
        ProgressStore.LevelRecord levelRecord = GameApp.instance.progressStore.records[worldIndex][levelIndex - 1];
        if (levelRecord != null) return levelRecord.stars;
        return 0;
    }

    public boolean isSelectedLevelOpen() {
        return this.selectedUniqueLevel == getUniqueLevelNumber();
    }

    public int getUniqueLevelNumber() {
        // Recomputes only after completeLevel cleared the cache or on first use.
        if (!openLevelCached) refreshOpenLevel();
        return uniqueLevelNumber;
    }

    public WorldInfo getOpenWorld() {
        if (!openLevelCached) refreshOpenLevel();
        return openWorld;
    }

    public final void refreshOpenLevel() {
        // Set before the scan so the getOpenWorld call below returns the field instead of
        // recursing.
        openLevelCached = true;
        WorldInfo openWorld = null;
        for (WorldInfo world : GameApp.instance.gameInfo.worlds) {
            // The open world is the first one whose last level is not yet playable, otherwise the
            // last world.
            if (!isLevelAvailable(world.index, world.levels.size)) { // last level of this world is not available yet
                openWorld = world;
                break;
            }
        }
        if (openWorld == null) {
            openWorld = GameApp.instance.gameInfo.worlds.get(GameApp.instance.gameInfo.worlds.size - 1);
        }

        this.openWorld = openWorld;
        int openLevel = 1;
        WorldInfo worldInfo = getOpenWorld();
        // Each playable level moves openLevel one past it, so the loop ends on the first
        // unplayable level. With 10 levels and 1 to 3 playable, openLevel is 4; with all 10
        // playable it reaches 11 and is clamped to 10.
        for (int level = 1; level <= worldInfo.levels.size; level++) {
            boolean levelAvailable = isLevelAvailable(worldInfo.index, level);
            if (!levelAvailable) {
                break;
            }
            openLevel = level;
            openLevel++;
        }
        if (openLevel > worldInfo.levels.size) {
            openLevel = worldInfo.levels.size;
        }
        this.openLevel = openLevel;
        uniqueLevelNumber = levelsBefore(openLevel, getOpenWorld());
    }

    /**
     * Adds the sizes of every world before worldTo to plus. With worlds of 20 and 30 levels, level
     * 4 of the second gives 24; a world not in the list adds all sizes.
     */
    public static int levelsBefore(int plus, WorldInfo worldTo) {
        for (WorldInfo worldInfo : GameApp.instance.gameInfo.worlds) {
            if (worldTo == worldInfo) break;
            plus += worldInfo.levels.size;
        }
        return plus;
    }

    public void completeLevel(int stars, int score)
    {
        WorldInfo world = selectedWorld;
        int level = selectedLevel;
        int stars1 = getStars(world.index, level);
        int score1 = getBestScore(world.index, level);

        // Keeps a result only with more stars, or equal stars and a score at least as high.
        // Against 2 stars and 500, 2 stars and 400 is dropped, 2 and 600 is saved, 1 and 900 is
        // dropped.
        if(stars <= stars1 && !(stars == stars1 && score >= score1))
            return;

        // Update data:
        String prefsKey = LayoutUtils.newBuilder("world-stars-count-").append(world.index).toString();

        // Adjusts the world total by the star difference: old 2, new 3, total 10 gives 11.
        int worldStarsUpdated = getWorldStars(world) - stars1 + stars;
        Preferences prefs = preferences;
        prefs.putInteger(prefsKey, worldStarsUpdated);
        prefs.flush();

        GameApp.instance.progressStore.saveLevel(world.index, level - 1, (byte) stars, score);

        // last-world and last-level only move forward, and the level is stored 0-based to match
        // isLevelReached.
        if(world.index > prefs.getInteger("last-world", 0)) {
            prefs.putInteger("last-world", world.index);
            prefs.flush();
            prefs.putInteger("last-level", level - 1);
            prefs.flush();
        } else if(world.index == prefs.getInteger("last-world", 0) && (level - 1) > prefs.getInteger("last-level", -1)) {
            prefs.putInteger("last-level", level - 1);
            prefs.flush();
        }

        // The new result can move the open level, so the next read recomputes it.
        openLevelCached = false;
    }

    public void saveLatestLevel() {
        // Stores the unique level only while the selected level is the open one.
        if(isSelectedLevelOpen()) {
            int uniqueLevelNumber = getUniqueLevelNumber();
            Preferences prefs = preferences;
            prefs.putInteger("latest.unique.level", uniqueLevelNumber);
            prefs.flush();
        }
    }

    public String getLevelsPath() {
        return getLevelsPathPrefix();
    }

    public int getSceneId() {
        return consumeBannerCounter();
    }

    public boolean markDone(int bannerId) {
        return showBanner(bannerId);
    }

    // Names other callers use for the members above.
    public void saveLevel(int uniqueLevel) {
        selectUniqueLevel(uniqueLevel);
    }

    public void setCurrentLevel(int uniqueLevel) {
        selectUniqueLevel(uniqueLevel);
    }

    public int getLevelStars() {
        return getSelectedLevelStars();
    }

    public int getStars() {
        return getSelectedLevelStars();
    }

    public void addStars(int amount) {
        addVelviLiaStars(amount);
    }

    public void saveTier(int stars, int score) {
        completeLevel(stars, score);
    }

    public int getState() {
        return consumeBannerCounter();
    }

    public boolean setState(int bannerId) {
        return showBanner(bannerId);
    }

    public void onLevelAbandoned() {
        saveLatestLevel();
    }

    public void markRated() {
        disableRateButton();
    }

    public void disableRateRequests() {
        enableRateButton();
    }

    public int maxLevel() {
        return getUniqueLevelNumber();
    }

    public int getStarCount() {
        return getVelviLiaCollected();
    }

    public String getLevelsPrefixPath() {
        return getLevelsPathPrefix();
    }

    public boolean isAdsRemoved() {
        return adsFree;
    }

    public int getHighScore(int worldIndex, int levelIndex) {
        return getBestScore(worldIndex, levelIndex);
    }
}
