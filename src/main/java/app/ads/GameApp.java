/*
 * Serves as the libGDX Game singleton and a static service hub. create builds a shader-backed
 * sprite batch and opens the splash screen, and the static helpers reach through the shared
 * instance to its asset manager, font cache, locale bundles and player progress. Font lookups turn
 * a text key into a font name through the fonts bundle, then into a cached EffectFont built from a
 * .fnt file and a region of the "fonts" atlas, so a label made from a key gets its words and its
 * font from the same locale. Text bundles and player progress are created on first use and kept
 * afterwards. Analytics helpers collect level and session figures from progress preferences and
 * pass them as string-keyed maps to the event bridge under "ga.event" and "firebase.event".
 */
package app.ads;

import app.game.assets.AssetHolder;
import app.game.assets.AssetManager2;
import app.game.assets.DisposableCache;
import app.game.assets.FontRegistry;
import app.game.assets.ResourcePair;
import app.match.core.game.board.shader.ShaderCache;
import app.match.core.game.board.progress.LevelState;
import app.game.panel.BoardLayout;
import app.splash.SplashLogoScreen;
import app.ui.effects2.KeyedLabel;
import app.ui.effects2.OutlinedLabel;
import app.util.LayoutUtils;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.EffectFont;
import com.badlogic.gdx.utils.I18NBundle;
import game.screen.ScreenContext;
import game.screen.StageScreen;

import com.zentafen.three.game.screen.world.logic.GameInfo;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The static helpers reach everything through instance, so assetManager, loadedFonts,
 * menuSkinHolder and eventBridge must be set on that object before any helper that reads them is
 * called.
 */
public class GameApp extends Game {

    /**
     * Created when the class loads. Every static helper below reads its shared resources through
     * this object.
     */
    public static GameApp instance = new GameApp();

    public static LevelState shaderPool = new LevelState();

    /** The same object as shaderPool. */
    public static LevelState session = shaderPool;

    /** The same object as instance. */
    public static GameApp analytics = instance;

    /**
     * Sprite batch made in create with room for 1000 sprites and the cached "game_shader" program.
     * runScreenChangeLater passes it to each new screen's initStage.
     */
    public Batch shaderBatch;

    public PolygonSpriteBatch polygonBatch;

    public SkeletonRenderer cameraFactory;

    public ShapeRenderer shapeRenderer;

    public ImmediateModeRenderer20 atlasLoader;

    /** The same objects as atlasLoader and cameraFactory (set with them by SplashLogoScreen). */
    public ImmediateModeRenderer20 renderer;

    public SkeletonRenderer skeletonRenderer;

    public ScreenContext screenContext;

    public AssetManager2 assetManager;

    public FontRegistry fontCache;

    /**
     * Font cache keyed by font name. getBitmapFont and getFontDescriptor fill it on the first
     * request and return the stored object after that.
     */
    public DisposableCache loadedFonts;

    /**
     * Filled once by getTextBundle. first holds the localized texts bundle and second the bundle
     * that maps each text key to a font name.
     */
    public ResourcePair i18nBundle;

    /**
     * Holds the background texture that getMenuSkin caches between calls.
     */
    public AssetHolder menuSkinHolder;

    public ProgressStore progressStore;

    public GameInfo gameInfo;

    public GameListener eventBridge;

    /**
     * Created lazily by getProgress. Every getPrefs call goes through that method.
     */
    public PlayerProgress playerProgress;

    public boolean debugFlag;
    public boolean loadingFlag;
    /** The same as getScreen() (set with it in setScreen), under the name other callers read. */
    public Screen currentScreen;
    public boolean pausedFlag;

    /**
     * Returns whatever atlas the asset manager holds for this name. getAssetInfo performs the same
     * lookup.
     */
    public static TextureAtlas getTextureRegion(String filename) {
        return instance.assetManager.getAtlas(filename);
    }

    public static void unloadAsset(String file) {
        AssetManager2 assets = instance.assetManager;
        // Resolves the name against only the first atlas folder and the first extension. It
        // unloads only when a path is found and that atlas is already loaded, so an unknown or
        // never-loaded name does nothing.
        String path = assets.resolvePath(assets.atlasFolders.get(0), file, assets.atlasExtensions.get(0));
        if (path != null && assets.manager.isLoaded(path, TextureAtlas.class)) {
            assets.manager.unload(path);
        }
    }

    public static EffectFont getBitmapFont(String font) {
        DisposableCache registry = instance.loadedFonts;
        // On the first request the font is built from fonts/<name>.fnt and the region of the same
        // name in the "fonts" atlas, then cached, so later calls for that name share one instance.
        if (!registry.disposables.containsKey(font)) {
            Files files = Gdx.files;
            String path = LayoutUtils.join("fonts/", font, ".fnt");
            FileHandle fontFile = files.internal(path);
            TextureAtlas.AtlasRegion region = getAssetInfo("fonts").findRegion(font);
            EffectFont bitmapFont = new EffectFont(fontFile, region);
            registry.disposables.put(font, bitmapFont);
        }
        return (EffectFont) registry.disposables.get(font);
    }

    /**
     * Shares its cache and its construction with getBitmapFont and returns the entry typed as
     * BitmapFont. Either method may create an entry that the other one later returns.
     */
    public static BitmapFont getFontDescriptor(String font) {
        DisposableCache registry = instance.loadedFonts;
        if (!registry.disposables.containsKey(font)) {
            Files files = Gdx.files;
            String path = LayoutUtils.join("fonts/", font, ".fnt");
            FileHandle fontFile = files.internal(path);
            TextureAtlas.AtlasRegion region = getAssetInfo("fonts").findRegion(font);
            BitmapFont descriptor = new EffectFont(fontFile, region);
            registry.disposables.put(font, descriptor);
        }
        return registry.disposables.get(font);
    }

    public static Label createFontActor(String text) {
        KeyedLabel l = null;
        // The texts bundle supplies the words and the fonts bundle names the font, both from the
        // same key. The label is also tagged with the board's hybrid layer key.
        l = new KeyedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), Color.WHITE, BoardLayout.HYBRID_LAYER_KEY);
        return l;
    }

    public static OutlinedLabel createTextLabel(String text) {
        return new OutlinedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), Color.WHITE);
    }

    public static String getFontPath(String text) {
        String f = getTextFontFile(text);
        return f;
    }

    public static String getTextFontFile(String key) {
        // Reads the second bundle of the pair, the one that maps text keys to font names.
        return getTextBundle().second.get(key);
    }

    public static OutlinedLabel createTextFont(String text) {
        OutlinedLabel l = new OutlinedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), Color.WHITE);
        // The shadow offset comes from the GameConfig label settings.
        l.shadowOffset.set(GameConfig.labelShadowX, GameConfig.labelShadowY);
        return l;
    }

    public static String getLocalizedText(String key) {
        return getTextBundle().first.get(key);
    }

    public static void dispatchEvent(String event) {
        GameListener listener = instance.eventBridge;
        // Events are dropped when no bridge is set. Otherwise the bridge runs the matching handler
        // with a null payload.
        if (listener != null) {
            ((GameEventBridge) listener).dispatch(event, null);
        }
    }

    public static Texture loadSkin(String name) {
        AssetManager2 assets = instance.assetManager;
        // Resolves the name against the first texture folder and extension, and returns null when
        // no path is found. If the texture is not loaded yet it is queued, and finishLoading
        // blocks until the asset manager's whole queue is done.
        String path = assets.resolvePath(assets.textureFolders.get(0), name, assets.textureExtensions.get(0));
        Texture texture;
        if (path == null) {
            texture = null;
        } else {
            if (!assets.manager.isLoaded(path, Texture.class)) {
                assets.manager.load(path, Texture.class);
                assets.manager.finishLoading();
            }
            texture = assets.manager.get(path, Texture.class);
        }
        return texture;
    }

    public static Texture loadSkinOrNull(String name) {
        AssetManager2 assets = instance.assetManager;
        Texture texture = null;
        if (name != null) {
            // Unlike loadSkin, the path is the first texture folder joined to the name as given,
            // with no resolution step and no extension added. A null name returns null.
            String path = assets.textureFolders.get(0) + "/" + name;
            if (!assets.manager.isLoaded(path, Texture.class)) {
                assets.manager.load(path, Texture.class);
                assets.manager.finishLoading();
            }
            texture = assets.manager.get(path, Texture.class);
        }
        return texture;
    }

    public void runScreenChange(StageScreen sc) {
        try {
            // Game.setScreen only hides the outgoing screen, so it is disposed here first. Any
            // exception from dispose or from the switch is printed and swallowed, not thrown.
            if (screen != null) {
                screen.dispose();
            }
            // Calls Game.setScreen directly rather than the override, which is why currentScreen
            // is copied on the next line.
            super.setScreen(sc);
            currentScreen = screen;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runScreenChangeLater(StageScreen sc) {
        try {
            if (screen != null) {
                screen.dispose();
            }
            // Works like runScreenChange, except the screen is first prepared by initStage with
            // the shared shader batch, and the object initStage returns becomes the screen.
            super.setScreen(sc.initStage(shaderBatch));
            currentScreen = screen;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ResourcePair getTextBundle() {
        GameApp g = instance;
        // Built only once. The locale comes from the "user.locale" preference when it is set,
        // otherwise from the JVM default. Later calls return the cached pair even if that
        // preference changes.
        if (g.i18nBundle == null) {
            // Reuses the ResourcePair singleton when it already exists, so the pair filled here is
            // the same object that other holders of ResourcePair.instance see.
            if (ResourcePair.instance == null) {
                ResourcePair.instance = new ResourcePair();
            }
            ResourcePair bundle = ResourcePair.instance;
            Files textsFiles = Gdx.files;
            FileHandle textsFile = textsFiles.internal("i18n/texts");
            Files fontsFiles = Gdx.files;
            FileHandle fontsFile = fontsFiles.internal("i18n/fonts");
            Files miscFiles = Gdx.files;
            FileHandle miscFile = miscFiles.internal("i18n/misc");
            String localeName = getPrefs().preferences.getString("user.locale", null);
            Locale locale;
            if (localeName == null) {
                locale = Locale.getDefault();
            } else {
                // The whole stored string is passed as the language argument of Locale.
                locale = new Locale(localeName);
            }
            bundle.first = I18NBundle.createBundle(textsFile, locale);
            bundle.second = I18NBundle.createBundle(fontsFile, locale);
            // the misc bundle is loaded but not kept
            I18NBundle.createBundle(miscFile, locale);
            g.i18nBundle = ResourcePair.instance;
        }
        return instance.i18nBundle;
    }

    public static Texture getMenuSkin(boolean reload) {
        AssetHolder holder = instance.menuSkinHolder;
        // Loads the colorized background on the first call, or whenever reload is true. The holder
        // keeps the result, which is null when the name in GameAssets is null.
        if (holder.texture == null || reload) {
            // Cleared first, so if loadSkinOrNull throws, the holder is left empty rather than
            // keeping the old texture.
            holder.texture = null;
            holder.texture = loadSkinOrNull(GameAssets.colorizedBg);
        }
        return holder.texture;
    }

    public static Preferences getPreferences() {
        return getPrefs().prefs;
    }

    public static TextureAtlas getAssetInfo(String filename) {
        return instance.assetManager.getAtlas(filename);
    }

    public static TextureRegion getAtlasRegion(String filename, String key) {
        // Goes to the static findRegion, which returns null when the atlas lookup gives null.
        return instance.findRegion(filename, key);
    }

    public static Label createLabel(CharSequence text, String font) {
        Label.LabelStyle style = new Label.LabelStyle();
        // Takes the font from the shared cache, so every label made here for the same font name
        // uses one BitmapFont.
        style.font = getFontDescriptor(font);
        return new Label(text, style);
    }

    public static PlayerProgress getPrefs() {
        return instance.getProgress();
    }

    public static TextureRegion getAtlasRegionByName(String filename, String key) {
        return getTextureRegion(filename).findRegion(key);
    }

    public static OutlinedLabel createFontActorFrom(String text, String res) {
        OutlinedLabel l = null;
        // The text is shown exactly as given. Only the font is looked up, from the fonts bundle
        // entry for res.
        l = new OutlinedLabel(text, getBitmapFont(getTextFontFile(res)), Color.WHITE);
        l.shadowOffset.set(GameConfig.labelShadowX, GameConfig.labelShadowY);
        return l;
    }

    public PlayerProgress getProgress() {
        // Created on first use and reused after that, so every caller shares one PlayerProgress
        // and its preferences.
        if (this.playerProgress == null) {
            this.playerProgress = new PlayerProgress();
        }
        return this.playerProgress;
    }

    public static TextureRegion getFrame(String filename, String key, int index) {
        // Returns the region named key whose atlas index equals index, for example one frame of a
        // numbered sequence.
        return instance.assetManager.getAtlas(filename).findRegion(key, index);
    }

    public static OutlinedLabel createFontLabel(CharSequence text, String font) {
        OutlinedLabel l = null;
        l = new OutlinedLabel(text, getBitmapFont(font), Color.WHITE);
        return l;
    }

    @Override
    public void create() {
        // The splash screen and the later screens all draw with this batch.
        SpriteBatch batch = new SpriteBatch(1000, ShaderCache.get("game_shader"));
        this.shaderBatch = batch;
        this.loadingFlag = false;
        // Goes through the override, so currentScreen also points at the splash screen.
        setScreen(new SplashLogoScreen(batch));

        // Registered after the first screen is set. SessionTracker receives the app's pause,
        // resume and dispose callbacks.
        Gdx.app.addLifecycleListener(new SessionTracker());
    }

    @Override
    public void setScreen(Screen screen) {
        // Unlike runScreenChange, this does not dispose the outgoing screen.
        super.setScreen(screen);
        currentScreen = screen;
    }

    public static TextureRegion findRegion(String filename, String key) {
        TextureRegion t = null;
        TextureAtlas ta = instance.assetManager.getAtlas(filename);
        // An atlas that is not found gives a null region here, not an exception.
        if (ta != null) {
            t = ta.findRegion(key);
        }
        return t;
    }

    public void changeScreen(Class<? extends StageScreen> screenClass) {
        // Builds the screen by reflection from its no-argument constructor and prepares it with
        // the context's batch. The context's game, not necessarily this object, receives the
        // switch, and the old screen is disposed first. Any failure, including a class without an
        // accessible no-argument constructor, is printed and swallowed.
        ScreenContext context = this.screenContext;
        try {
            if (context.game.getScreen() != null) {
                context.game.getScreen().dispose();
            }

            StageScreen screen = screenClass
                    .newInstance();
            context.game.setScreen(screen.initStage(context.batch));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OutlinedLabel createFontActorRaw(String text, String res) {
        OutlinedLabel l = null;

        l = new OutlinedLabel(text, getBitmapFont(getTextFontFile(res)), Color.WHITE);

        return l;
    }

    public static OutlinedLabel createStyledLabel(CharSequence text, String font) {
        OutlinedLabel l = new OutlinedLabel(text,
                getBitmapFont(font),
                Color.WHITE);
        // Applies the same GameConfig shadow offset that createTextFont uses.
        l.shadowOffset.set(GameConfig.labelShadowX, GameConfig.labelShadowY);
        return l;
    }

    /**
     * Formats the localized pattern for key with args. I18NBundle.getSimpleFormatter picks the
     * path: when it is false, the pattern is escaped and run through java.text.MessageFormat in
     * the bundle's locale; when it is true, only plain {n} placeholders are replaced here.
     */
    public static String formatText(String key, Object... args) {
        I18NBundle bundle = getTextBundle().first;
        StringBuilder buffer = new StringBuilder();
        String pattern = bundle.get(key);
        MessageFormat messageFormat = I18NBundle.getSimpleFormatter() ? null : new MessageFormat("", bundle.getLocale());
        if (messageFormat != null) {
            // Quote apostrophes and repeated left braces before handing the pattern to MessageFormat
            buffer.setLength(0);
            int length = pattern.length();
            boolean changed = false;
            for (int pos = 0; pos < length; pos++) {
                char ch = pattern.charAt(pos);
                if (ch == '\'') {
                    buffer.append("''");
                    changed = true;
                } else if (ch == '{') {
                    int end;
                    // Counts the run of consecutive left braces that starts here. Each pair
                    // becomes one quoted literal brace, and a brace left over opens a placeholder.
                    // For example "{{{0}" has a run of 3, which gives '{' followed by {0}.
                    for (end = pos + 1; end < length && pattern.charAt(end) == '{'; end++) {}
                    int braceCount = end - pos;
                    int quotedBraces = braceCount / 2;
                    if (quotedBraces > 0) {
                        buffer.append('\'');
                        do {
                            buffer.append('{');
                        } while (--quotedBraces > 0);
                        buffer.append('\'');
                        changed = true;
                    }
                    if (braceCount % 2 != 0) {
                        buffer.append('{');
                    }
                    // Moves to the last brace of the run, so the loop's pos++ lands on the first
                    // character after it.
                    pos = end - 1;
                } else {
                    buffer.append(ch);
                }
            }
            // When nothing needed quoting, the original pattern string is used unchanged.
            if (changed) {
                pattern = buffer.toString();
            }
            messageFormat.applyPattern(pattern);
            pattern = messageFormat.format(args);
        } else {
            // Plain {n} substitution; "{{" yields a literal brace
            buffer.setLength(0);
            int length = pattern.length();
            // Holds -1 outside a placeholder, and inside one the decimal index read so far.
            int argIndex = -1;
            boolean changed = false;
            for (int pos = 0; pos < length; pos++) {
                char ch = pattern.charAt(pos);
                if (argIndex < 0) {
                    if (ch == '{') {
                        int next = pos + 1;
                        // The second brace of a pair is skipped, so it does not start a
                        // placeholder.
                        if (next < length && pattern.charAt(next) == '{') {
                            buffer.append(ch);
                            pos = next;
                        } else {
                            argIndex = 0;
                        }
                        changed = true;
                    } else {
                        // A right brace outside a placeholder is copied as is.
                        buffer.append(ch);
                    }
                } else if (ch == '}') {
                    // The bounds check runs first, so "{}" with no arguments fails as out of
                    // bounds. With at least one argument, the next check reports the missing
                    // index.
                    if (argIndex >= args.length) {
                        throw new IllegalArgumentException(LayoutUtils.withNumber("Argument index out of bounds: ", argIndex));
                    }
                    if (pattern.charAt(pos - 1) == '{') {
                        throw new IllegalArgumentException("Missing argument index after a left curly brace");
                    }
                    if (args[argIndex] == null) {
                        buffer.append("null");
                    } else {
                        buffer.append(args[argIndex].toString());
                    }
                    argIndex = -1;
                } else {
                    if (ch < '0' || ch > '9') {
                        throw new IllegalArgumentException("Unexpected '" + ch
                                + "' while parsing argument index");
                    }
                    // Reads digits from left to right: "{12}" gives 1, then 1*10+2 = 12.
                    argIndex = (ch - '0') + argIndex * 10;
                }
            }
            // A placeholder still open at the end of the pattern, as in "score {1", is rejected.
            if (argIndex >= 0) {
                throw new IllegalArgumentException("Unmatched braces in the pattern.");
            }
            if (changed) {
                pattern = buffer.toString();
            }
        }
        return pattern;
    }

    public static OutlinedLabel createLabelWithAlign(CharSequence text, String font, Color clr) {
        OutlinedLabel l = new OutlinedLabel(text, getBitmapFont(font), clr);
        return l;
    }

    public static OutlinedLabel createFontActorAligned(String text, Color clr) {
        OutlinedLabel l = null;
        l = new OutlinedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), clr);
        return l;
    }

    public static Label createFontLabelStyled(CharSequence text, String font) {
        return new KeyedLabel(text, getBitmapFont(font), Color.WHITE, BoardLayout.HYBRID_LAYER_KEY);
    }

    public void sendLevelAnalytics(String category) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The action is the selected level number as a string.
        String action = String.valueOf(getProgress().selectedUniqueLevel);
        params.put("category", category);
        params.put("action", action);
        // Levels above the stored "latest.unique.level" (default 0) count as unique, a selected
        // level equal to the current unique level number counts as retry, and anything else as
        // return. For example, latest 5 and selected 6 gives unique; latest 6, selected 6 and
        // current 6 gives retry.
        if (getProgress().preferences.getInteger("latest.unique.level", 0) < getProgress().selectedUniqueLevel) {
            params.put("label", "unique");
        } else if (getProgress().selectedUniqueLevel == getProgress().getUniqueLevelNumber()) {
            params.put("label", "retry");
        } else {
            params.put("label", "return");
        }

        ((GameEventBridge) eventBridge).dispatch("ga.event", params);
    }

    /**
     * The pause and lose popups build their parameters as strings. The trailing varargs (always
     * empty) make this method a candidate only when the one below does not apply, so a call with
     * a null map is not ambiguous.
     */
    @SuppressWarnings("unchecked")
    public void sendPlayAnalytics(String event, HashMap<String, String> params, Object... none) {
        // The raw cast passes the caller's map through, so the entries added below are written
        // into it. Every value added there is a String.
        sendPlayAnalytics(event, (Map) params);
    }

    public void sendPlayAnalytics(String event, Map<String, Object> params) {
        // A null map is replaced by a new one. Otherwise the caller's map is filled in place.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        params.put("OneTimeEvent", getProgress().preferences.getString("one.time.event", ""));

        String levelVersions_pref_key = getProgress().getLevelsPathPrefix();
        String camulative = String.valueOf(getProgress().selectedUniqueLevel);
        String lvl = String.valueOf(getProgress().getUniqueLevelNumber());

        params.put("LevelsVersion", levelVersions_pref_key);
        params.put("CamulativeLvl", camulative);
        params.put("CurrentLvl", lvl);
        // Unlike sendLevelAnalytics, the unique check compares the stored latest level with the
        // current unique level number, not with the selected one.
        if (getProgress().preferences.getInteger("latest.unique.level", 0) < getProgress().getUniqueLevelNumber()) {
            params.put("playType", "unique");
        } else if (getProgress().selectedUniqueLevel == getProgress().getUniqueLevelNumber()) {
            params.put("playType", "retry");
        } else {
            params.put("playType", "return");
        }

        // Counts whole days since "first.play.date", which defaults to now, so a missing date
        // gives 0. For example, 36 hours is 129,600,000 ms, and dividing by 86,400,000 truncates
        // to 1.
        long firstPlay = getPrefs().preferences.getLong("first.play.date", System.currentTimeMillis());
        long nowMillis = System.currentTimeMillis();
        // The product 86,400,000 fits in an int before it is widened to long.
        long oneDay = 24 * 60 * 60 * 1000;
        long diff = (nowMillis - firstPlay) / oneDay;
        params.put("retention", "" + diff);

        params.put("ad_int_views", "" + getPrefs().getInterstitialViews());
        params.put("ad_int_clicks", "" + getPrefs().getInterstitialClicks());

        params.put("sessions", "" + getPrefs().preferences.getInteger("session.counter", 0));
        // The "firebase.event" handler takes eventName out of the map again before it logs the
        // rest as parameters.
        params.put("eventName", event);
        ((GameEventBridge) eventBridge).dispatch("firebase.event", params);
    }

    public static void prepare() {}

    public static Texture loadBackground(boolean reload) {
        return getMenuSkin(reload);
    }

    public static void sendEvent(String event) {
        dispatchEvent(event);
    }

    public static void logEvent(String event) {
        dispatchEvent(event);
    }

    public static ResourcePair getLocaleBundle() {
        return getTextBundle();
    }

    /**
     * Delegates to runScreenChange, so the outgoing screen is disposed.
     */
    public void onSetScreen(StageScreen sc) {
        runScreenChange(sc);
    }

    // Names other callers use for the members above.
    public static Label createLabelStyle(String text) {
        // Same label as createFontActor: its text and font both come from the key.
        return createFontActor(text);
    }

    public static BitmapFont getFontForText(String text) {
        // The font name comes from the fonts bundle entry for the text key, then from the shared
        // font cache.
        return getFontDescriptor(getTextFontFile(text));
    }

    /**
     * Disposes the outgoing screen through runScreenChange and does not call initStage.
     */
    public void changeScreen(StageScreen sc) {
        runScreenChange(sc);
    }

    public void logEventWithParams(String event, HashMap<String, String> params) {
        // A HashMap<String, String> does not fit the Map<String, Object> overload, so this call
        // resolves to the varargs form, which forwards the map with a raw cast.
        sendPlayAnalytics(event, params);
    }
}
