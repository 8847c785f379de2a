package app.ads;

import app.game.assets.AssetHolder;
import app.game.assets.AssetManager2;
import app.game.assets.DisposableCache;
import app.game.assets.FontRegistry;
import app.game.assets.ResourcePair;
import app.game.board.shaders.ShaderLoader;
import app.match.core.game.board.progress.LevelState;
import app.game.panel.BoardLayout;
import app.splash.SplashLogoScreen;
import app.ui.effects2.KeyedLabel;
import app.ui.effects2.OutlinedLabel;
import app.util.LayoutUtils;
import b.b.a.c_2;
import b.b.a.d_2;
import b.b.a.p.k;
import b.b.a.p.q.e_2;
import b.b.a.p.q.r;
import b.b.a.p.q.w;
import b.b.a.p.q.x;
import b.b.a.p.q.y;
import b.b.a.p.s.j;
import b.b.a.p.s.s;
import b.b.a.t.a.l.o;
import b.c.a.q;
import game.screen.ScreenContext;
import game.screen.StageScreen;

import com.zentafen.three.game.screen.world.logic.GameInfo;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers read their state from the single instance, so its fields must be set before they
 * are called.
 */
public class GameApp extends d_2 {

    public static GameApp instance = new GameApp();

    public static LevelState shaderPool = new LevelState();

    public b.b.a.p.q.d_2 shaderBatch;

    public r textureLoader;

    public q cameraFactory;

    public s skinLoader;

    public j atlasLoader;

    public ScreenContext screenContext;

    public AssetManager2 assetManager;

    public FontRegistry fontCache;

    public DisposableCache localeTexts;

    public ResourcePair i18nBundle;

    public AssetHolder menuSkinHolder;

    public ProgressStore screenFactory;

    public GameInfo gameInfo;

    public GameListener eventBridge;

    public PlayerProgress analyticsHolder;

    public boolean debugFlag;
    public boolean loadingFlag;
    public boolean pausedFlag;

    public static x getTextureRegion(String filename) {
        return instance.assetManager.atlases.get(filename);
    }

    public static void unloadAsset(String file) {
        AssetManager2 assets = instance.assetManager;
        // Only the first atlas folder and extension are tried. The atlas is unloaded only if the
        // manager reports it under that path and type.
        String path = assets.resolvePath(assets.atlasFolders.get(0), file, assets.atlasExtensions.get(0));
        if (path != null && assets.manager.b(path, x.class)) {
            assets.manager.e(path);
        }
    }

    public static b.b.a.p.q.b_2 getBitmapFont(String font) {
        FontRegistry registry = instance.fontCache;
        // Fonts are cached by name and built once from fonts/<name>.fnt plus the region of that
        // name in the "fonts" atlas.
        if (!registry.fonts.a(font)) {
            c_2 files = a.d.b.b_2.g;
            String path = LayoutUtils.join("fonts/", font, ".fnt");
            b.b.a.o.a_2 fontFile = ((b.b.a.n.a.i) files).a(path);
            x.b_2 region = getAssetInfo("fonts").b(font);
            b.b.a.p.q.b_2 bitmapFont = new b.b.a.p.q.b_2(fontFile, region);
            registry.fonts.b(font, bitmapFont);
        }
        return (b.b.a.p.q.b_2) registry.fonts.b(font);
    }

    public static e_2 getFontDescriptor(String font) {
        FontRegistry registry = instance.fontCache;
        // This shares getBitmapFont's cache and key, so whichever method first loads a name
        // decides the object both return.
        if (!registry.fonts.a(font)) {
            c_2 files = a.d.b.b_2.g;
            String path = LayoutUtils.join("fonts/", font, ".fnt");
            b.b.a.o.a_2 fontFile = ((b.b.a.n.a.i) files).a(path);
            x.b_2 region = getAssetInfo("fonts").b(font);
            e_2 descriptor = new e_2(fontFile, region);
            registry.fonts.b(font, descriptor);
        }
        return registry.fonts.b(font);
    }

    public static b.b.a.t.a.l.l createFontActor(String text) {
        KeyedLabel l = null;
        // The text and its font file are both looked up under the same key, one in the texts
        // bundle and one in the fonts bundle.
        l = new KeyedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), b.b.a.p.a_2.e, BoardLayout.HYBRID_LAYER_KEY);
        return l;
    }

    public static OutlinedLabel createTextLabel(String text) {
        return new OutlinedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), b.b.a.p.a_2.e);
    }

    public static e_2 getFontPath(String text) {
        e_2 f = getFontDescriptor(getTextFontFile(text));
        return f;
    }

    public static String getTextFontFile(String key) {
        return getTextBundle().fonts.a(key);
    }

    public static OutlinedLabel createTextFont(String text) {
        OutlinedLabel l = new OutlinedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), b.b.a.p.a_2.e);
        l.shadowOffset.a(GameConfig.labelShadowX, GameConfig.labelShadowY);
        return l;
    }

    public static String getLocalizedText(String key) {
        return getTextBundle().texts.a(key);
    }

    /**
     * This always sends a null payload to the handler.
     */
    public static void dispatchEvent(String event) {
        GameListener listener = instance.eventBridge;
        if (listener != null) {
            ((GameEventBridge) listener).dispatch(event, null);
        }
    }

    public static k loadSkin(String name) {
        AssetManager2 assets = instance.assetManager;
        String path = assets.resolvePath(assets.textureFolders.get(0), name, assets.textureExtensions.get(0));
        k texture;
        // An unresolved path returns null without touching the asset manager.
        if (path == null) {
            texture = null;
        } else {
            if (!assets.manager.b(path, k.class)) {
                assets.manager.c(path, k.class);
                assets.manager.v();
            }
            texture = assets.manager.a(path, k.class);
        }
        return texture;
    }

    public static k loadSkinOrNull(String name) {
        AssetManager2 assets = instance.assetManager;
        k texture = null;
        if (name != null) {
            // Unlike loadSkin, the path is folder + "/" + name with no extension resolution; a
            // null name returns null.
            String path = (String) assets.textureFolders.get(0) + "/" + name;
            if (!assets.manager.b(path, k.class)) {
                assets.manager.c(path, k.class);
                assets.manager.v();
            }
            texture = assets.manager.a(path, k.class);
        }
        return texture;
    }

    public void runScreenChange(StageScreen sc) {
        try {
            // Exceptions are only printed, so a failed switch is silent to callers.
            if (a_5 != null) {
                a_5.a();
            }
            super.a(sc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runScreenChangeLater(StageScreen sc) {
        try {
            if (a_5 != null) {
                a_5.a();
            }
            // The screen is bound to the shared shaderBatch before being set.
            super.a(sc.bind(shaderBatch));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ResourcePair getTextBundle() {
        GameApp g = instance;
        // The bundle is built once, and a later change to user.locale has no effect while
        // i18nBundle is set.
        if (g.i18nBundle == null) {
            if (ResourcePair.instance == null) {
                ResourcePair.instance = new ResourcePair();
            }
            ResourcePair bundle = ResourcePair.instance;
            b.b.a.n.a.i textsFiles = (b.b.a.n.a.i) a.d.b.b_2.g;
            b.b.a.n.a.h textsFile = new b.b.a.n.a.h(textsFiles.c, "i18n/texts", c_2.a_2.Internal);
            b.b.a.n.a.i fontsFiles = (b.b.a.n.a.i) a.d.b.b_2.g;
            b.b.a.n.a.h fontsFile = new b.b.a.n.a.h(fontsFiles.c, "i18n/fonts", c_2.a_2.Internal);
            b.b.a.n.a.i miscFiles = (b.b.a.n.a.i) a.d.b.b_2.g;
            b.b.a.n.a.h miscFile = new b.b.a.n.a.h(miscFiles.c, "i18n/misc", c_2.a_2.Internal);
            String localeName = ((b.b.a.n.a.q) getPrefs().prefs).a.getString("user.locale", null);
            Locale locale;
            if (localeName == null) {
                locale = Locale.getDefault();
            } else {
                // The stored value is used as the language alone, for example "de".
                locale = new Locale(localeName);
            }
            bundle.texts = b.b.a.u.j.a(textsFile, locale);
            bundle.fonts = b.b.a.u.j.a(fontsFile, locale);
            // the misc bundle is loaded but not kept
            b.b.a.u.j.a(miscFile, locale);
            g.i18nBundle = ResourcePair.instance;
        }
        return instance.i18nBundle;
    }

    public static k getMenuSkin(boolean reload) {
        AssetHolder holder = instance.menuSkinHolder;
        if (holder.texture == null || reload) {
            // The texture is cleared first, so if reloading throws, the holder stays empty.
            holder.texture = null;
            holder.texture = loadSkinOrNull(AssetPaths.menuSkin);
        }
        return holder.texture;
    }

    public static b.b.a.j getPreferences() {
        return getPrefs().prefs;
    }

    public static x getAssetInfo(String filename) {
        return instance.assetManager.getAtlas(filename);
    }

    public static y getAtlasRegion(String filename, String key) {
        return instance.findRegion(filename, key);
    }

    public static b.b.a.t.a.l.l createLabel(CharSequence text, String font) {
        b.b.a.t.a.l.l.a_2 style = new b.b.a.t.a.l.l.a_2();
        style.a = getFontDescriptor(font);
        return new o(text, style);
    }

    public static PlayerProgress getPrefs() {
        return instance.getProgress();
    }

    public static y getAtlasRegionByName(String filename, String key) {
        return getTextureRegion(filename).b(key);
    }

    public static OutlinedLabel createFontActorFrom(String text, String res) {
        OutlinedLabel l = null;
        l = new OutlinedLabel(text, getBitmapFont(getTextFontFile(res)), b.b.a.p.a_2.e);
        l.shadowOffset.a(GameConfig.labelShadowX, GameConfig.labelShadowY);
        return l;
    }

    public PlayerProgress getProgress() {
        if (this.analyticsHolder == null) {
            this.analyticsHolder = new PlayerProgress();
        }
        return this.analyticsHolder;
    }

    public static y getFrame(String filename, String key, int index) {
        return instance.assetManager.getAtlas(filename).a(key, index);
    }

    public static OutlinedLabel createFontLabel(CharSequence text, String font) {
        OutlinedLabel l = null;
        l = new OutlinedLabel(text, getBitmapFont(font), b.b.a.p.a_2.e);
        return l;
    }

    @Override
    public void a() {
        // The batch is created once here and passed to the splash screen, which is shown first.
        w batch = new w(1000, ShaderLoader.load("game_shader"));
        this.shaderBatch = batch;
        this.loadingFlag = false;
        super.a(new SplashLogoScreen(batch));

        a.d.b.b_2.c.a(new SessionTracker());
    }

    @Override
    public void a(b.b.a.k screen) {
        super.a(screen);
    }

    public y findRegion(String filename, String key) {
        y t = null;
        x ta = assetManager.getAtlas(filename);
        if (ta != null) {
            t = ta.b(key);
        }
        return t;
    }

    public void changeScreen(Class<? extends StageScreen> screenClass) {
        ScreenContext context = this.screenContext;
        try {
            if (context.game.a_5 != null) {
                context.game.a_5.a();
            }

            // screenClass needs a public no-argument constructor; failures are only printed.
            StageScreen screen = screenClass
                    .newInstance();
            context.game.a(screen.bind(context.batch));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OutlinedLabel createFontActorRaw(String text, String res) {
        OutlinedLabel l = null;

        l = new OutlinedLabel(text, getBitmapFont(getTextFontFile(res)), b.b.a.p.a_2.e);

        return l;
    }

    public static OutlinedLabel createStyledLabel(CharSequence text, String font) {
        OutlinedLabel l = new OutlinedLabel(text,
                getBitmapFont(font),
                b.b.a.p.a_2.e);
        l.shadowOffset.a(GameConfig.labelShadowX, GameConfig.labelShadowY);
        return l;
    }

    public static String formatText(String key, Object... args) {
        b.b.a.u.j bundle = getTextBundle().texts;
        b.b.a.u.i0 formatter = bundle.d;
        String pattern = bundle.a(key);
        MessageFormat messageFormat = formatter.a;
        if (messageFormat != null) {
            // Quote apostrophes and repeated left braces before handing the pattern to MessageFormat
            formatter.b.c(0);
            int length = pattern.length();
            boolean changed = false;
            for (int pos = 0; pos < length; pos++) {
                char ch = pattern.charAt(pos);
                // A single quote is doubled so MessageFormat keeps it literal: "It's {0}" becomes
                // "It''s {0}".
                if (ch == '\'') {
                    formatter.b.a("''");
                    changed = true;
                } else if (ch == '{') {
                    int end;
                    for (end = pos + 1; end < length && pattern.charAt(end) == '{'; end++) {}
                    int braceCount = end - pos;
                    // A run of n braces gives n/2 quoted literal braces plus one open brace if n
                    // is odd: "{{{0}" becomes "'{'{0}", which prints "{" followed by argument 0.
                    int quotedBraces = braceCount / 2;
                    if (quotedBraces > 0) {
                        formatter.b.a('\'');
                        do {
                            formatter.b.a('{');
                        } while (--quotedBraces > 0);
                        formatter.b.a('\'');
                        changed = true;
                    }
                    if (braceCount % 2 != 0) {
                        formatter.b.a('{');
                    }
                    // This skips the rest of the brace run; the loop increment moves past it.
                    pos = end - 1;
                } else {
                    formatter.b.a(ch);
                }
            }
            // The rebuilt text is used only when something was escaped; otherwise it matches the
            // pattern.
            if (changed) {
                pattern = formatter.b.toString();
            }
            messageFormat.applyPattern(pattern);
            pattern = formatter.a.format(args);
        } else {
            // Plain {n} substitution; "{{" yields a literal brace
            formatter.b.c(0);
            int length = pattern.length();
            int argIndex = -1;
            boolean changed = false;
            for (int pos = 0; pos < length; pos++) {
                char ch = pattern.charAt(pos);
                // A negative argIndex means no placeholder is open. "{0} of {1}" with 3 and 5
                // gives "3 of 5", and "{{" gives "{".
                if (argIndex < 0) {
                    if (ch == '{') {
                        int next = pos + 1;
                        if (next < length && pattern.charAt(next) == '{') {
                            formatter.b.a(ch);
                            pos = next;
                        } else {
                            argIndex = 0;
                        }
                        changed = true;
                    } else {
                        formatter.b.a(ch);
                    }
                } else if (ch == '}') {
                    if (argIndex >= args.length) {
                        throw new IllegalArgumentException(LayoutUtils.withNumber("Argument index out of bounds: ", argIndex));
                    }
                    // argIndex is 0 right after "{", so a directly following "}" means the index
                    // is empty.
                    if (pattern.charAt(pos - 1) == '{') {
                        throw new IllegalArgumentException("Missing argument index after a left curly brace");
                    }
                    if (args[argIndex] == null) {
                        formatter.b.a("null");
                    } else {
                        formatter.b.a(args[argIndex].toString());
                    }
                    argIndex = -1;
                } else {
                    if (ch < '0' || ch > '9') {
                        throw new IllegalArgumentException("Unexpected '" + ch
                                + "' while parsing argument index");
                    }
                    // Digits build the index left to right, so "{12}" selects args[12].
                    argIndex = (ch - '0') + argIndex * 10;
                }
            }
            // A placeholder still open at the end of the pattern is rejected.
            if (argIndex >= 0) {
                throw new IllegalArgumentException("Unmatched braces in the pattern.");
            }
            if (changed) {
                pattern = formatter.b.toString();
            }
        }
        return pattern;
    }

    public static OutlinedLabel createLabelWithAlign(CharSequence text, String font, b.b.a.p.a_2 clr) {
        OutlinedLabel l = new OutlinedLabel(text, getBitmapFont(font), clr);
        return l;
    }

    public static OutlinedLabel createFontActorAligned(String text, b.b.a.p.a_2 clr) {
        OutlinedLabel l = null;
        l = new OutlinedLabel(getLocalizedText(text), getBitmapFont(getTextFontFile(text)), clr);
        return l;
    }

    public static b.b.a.t.a.l.l createFontLabelStyled(CharSequence text, String font) {
        return new KeyedLabel(text, getBitmapFont(font), b.b.a.p.a_2.e, BoardLayout.HYBRID_LAYER_KEY);
    }

    /**
     * The label is "unique" when the selected level is past latest.unique.level, "retry" when it
     * equals the current level, and "return" otherwise.
     */
    public void sendLevelAnalytics(String category) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String action = String.valueOf(getProgress().selectedUniqueLevel);
        params.put("category", category);
        params.put("action", action);
        if (((b.b.a.n.a.q) getProgress().prefs).a.getInt("latest.unique.level", 0) < getProgress().selectedUniqueLevel) {
            params.put("label", "unique");
        } else if (getProgress().selectedUniqueLevel == getProgress().getUniqueLevelNumber()) {
            params.put("label", "retry");
        } else {
            params.put("label", "return");
        }

        ((GameEventBridge) eventBridge).dispatch("ga.event", params);
    }

    public void sendPlayAnalytics(String event, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // A caller's map gets these keys added in place.
        params.put("OneTimeEvent", ((b.b.a.n.a.q) getProgress().prefs).a.getString("one.time.event", ""));

        String levelVersions_pref_key = getProgress().getLevelsPathPrefix();
        String camulative = String.valueOf(getProgress().selectedUniqueLevel);
        String lvl = String.valueOf(getProgress().getUniqueLevelNumber());

        params.put("LevelsVersion", levelVersions_pref_key);
        params.put("CamulativeLvl", camulative);
        params.put("CurrentLvl", lvl);
        // Unlike sendLevelAnalytics, "unique" is decided by the current level number, not the
        // selected one.
        if (((b.b.a.n.a.q) getProgress().prefs).a.getInt("latest.unique.level", 0) < getProgress().getUniqueLevelNumber()) {
            params.put("playType", "unique");
        } else if (getProgress().selectedUniqueLevel == getProgress().getUniqueLevelNumber()) {
            params.put("playType", "retry");
        } else {
            params.put("playType", "return");
        }

        // With no stored first play date it defaults to now, so retention is 0.
        long firstPlay = ((b.b.a.n.a.q) getPrefs().prefs).a.getLong("first.play.date", System.currentTimeMillis());
        long nowMillis = System.currentTimeMillis();
        long oneDay = 24 * 60 * 60 * 1000;
        // Whole days, rounded down: 36 hours gives 1.
        long diff = (nowMillis - firstPlay) / oneDay;
        params.put("retention", "" + diff);

        params.put("ad_int_views", "" + getPrefs().getInterstitialViews());
        params.put("ad_int_clicks", "" + getPrefs().getInterstitialClicks());

        params.put("sessions", "" + ((b.b.a.n.a.q) getPrefs().prefs).a.getInt("session.counter", 0));
        // The firebase.event handler uses this key as the event name and leaves it out of the
        // parameters.
        params.put("eventName", event);
        ((GameEventBridge) eventBridge).dispatch("firebase.event", params);
    }

    public static void prepare() {}
}
