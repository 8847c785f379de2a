/*
 * Reads two JSON files at construction into lookup maps: one describes fonts by family, the other
 * pre-generated fonts with their colors and metrics. Each top-level JSON node is a family whose
 * children are named entries holding positional values; the family map keeps the entry names in
 * file order and a flat map keeps the parsed entry under the same name. The getters then answer
 * lookups by family, and dispose empties and nulls the maps and the static instance.
 */
package app.game.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FontRegistry implements Disposable {
    public static FontRegistry instance;

    // Settings of a pre-generated font.
    public static class FontMetrics {
        public String family;
        public Color padTop;
        public Color padBottom;
        public Color padLeft;
        public Color padRight;
        public float lineHeight;
        public float spacing;

        {
            // Defaults for values the file does not set: two white colors, two all-zero colors,
            // lineHeight 4.
            family = "";
            padTop = new Color(Color.WHITE);
            padBottom = new Color(Color.WHITE);
            padLeft = new Color(0);
            padRight = new Color(0);
            lineHeight = 4;
            spacing = 0; // when not set - it's 0
        }
    }

    /**
     * Maps the pre-generated atlas keys to shorter atlas names.
     */
    public static final Map<String, String> atlasNames = new HashMap<String, String>() {{
        put("pre_generated_common_atlas", "common");
        put("pre_generated_in_game_atlas", "in_game");
        put("pre_generated_meta_atlas", "meta");
    }};

    public static class GlyphInfo {
        public String name;
        public float scale;
        public String page;
        public boolean bold;
        public boolean italic;
    }

    public static String
            bitmap29Key = "bitmap_29",
            bitmap32Key = "bitmap_32",
            bitmap35Key = "bitmap_35",
            bitmap39Key = "bitmap_39",
            bitmap45Key = "bitmap_45";

    /** Key: family, value: fontInfos names */
    public HashMap<String, LinkedList<String>> preGeneratedFamilyNames = new HashMap<>();
    /** Key: fontInfos name */
    public HashMap<String, FontMetrics> preGeneratedFonts = new HashMap<>();

    /** Key: family, value: fontInfos names */
    public HashMap<String, LinkedList<String>> fontFamilyNames = new HashMap<>();
    /** Key: fontInfos name */
    public HashMap<String, GlyphInfo> fontInfos = new HashMap<>();
    /** The same map as fontInfos (null with it after dispose). */
    public HashMap<String, GlyphInfo> fonts = fontInfos;

    /**
     * Throws if either file is missing or malformed, so no half-filled registry is returned.
     */
    public FontRegistry() {
        String fontsDataJson = "fonts//fonts_data.json";
        JsonReader jsonReader = new JsonReader();
        JsonValue root = jsonReader.parse(Gdx.files.internal(fontsDataJson));
        // An entry name repeated in another family overwrites the flat map entry while both family
        // lists keep the name.
        for (JsonValue node = root.child; node != null; node = node.next) {
            LinkedList<String> familyGlyphInfos = new LinkedList<>();
            fontFamilyNames.put(node.name, familyGlyphInfos);

            for (JsonValue glyph = node.child; glyph != null; glyph = glyph.next) {
                familyGlyphInfos.add(glyph.name);
                GlyphInfo glyphInfo = new GlyphInfo();
                // Values are read by position, so an entry needs at least five of them in this
                // order.
                glyphInfo.name = glyph.get(0).asString();
                glyphInfo.scale = glyph.get(1).asFloat();
                glyphInfo.page = glyph.get(2).asString();
                glyphInfo.bold = glyph.get(3).asBoolean();
                glyphInfo.italic = glyph.get(4).asBoolean();

                fontInfos.put(glyph.name, glyphInfo);
            }
        }

        // Read AND parse data about pre generated fonts.
        String preGeneratedFonts = "fonts//pre_generated_fonts.json";
        jsonReader = new JsonReader();
        root = jsonReader.parse(Gdx.files.internal(preGeneratedFonts));
        for (JsonValue node = root.child; node != null; node = node.next) {
            LinkedList<String> familyAtlases = new LinkedList<>();
            this.preGeneratedFamilyNames.put(node.name, familyAtlases);
            for (JsonValue glyph = node.child; glyph != null; glyph = glyph.next) {
                familyAtlases.add(glyph.name);
                FontMetrics glyphInfo = new FontMetrics();

                glyphInfo.family = glyph.get(0).asString();
                // Parsed as a long and then cut to int, because a hex color such as ffffffff is
                // too large for an int parse; it becomes -1, which gives all four channels 1.
                Color.rgba8888ToColor(glyphInfo.padTop, (int) Long.parseLong(glyph.get(1).asString(), 16));
                Color.rgba8888ToColor(glyphInfo.padBottom, (int) Long.parseLong(glyph.get(2).asString(), 16));
                Color.rgba8888ToColor(glyphInfo.padLeft, (int) Long.parseLong(glyph.get(3).asString(), 16));
                Color.rgba8888ToColor(glyphInfo.padRight, (int) Long.parseLong(glyph.get(4).asString(), 16));
                glyphInfo.lineHeight = glyph.get(5).asFloat();
                glyphInfo.spacing = glyph.get(6).asFloat();

                this.preGeneratedFonts.put(glyph.name, glyphInfo);
            }
        }
    }

    /**
     * Returns null for an unknown family rather than an empty list.
     */
    public LinkedList<String> getPreGeneratedFamily(String key) {
        if (preGeneratedFamilyNames.containsKey(key))
            return preGeneratedFamilyNames.get(key);
        return null;
    }

    /**
     * After dispose the map is null, so this would throw.
     */
    public LinkedList<String> getFontFamily(String key) {
        if (fontFamilyNames.containsKey(key))
            return fontFamilyNames.get(key);
        return null;
    }

    /**
     * Leaves the maps null, so any later lookup through them throws.
     */
    @Override
    public void dispose() {
        fontFamilyNames.clear();
        fontInfos.clear();
        preGeneratedFonts.clear();

        fontFamilyNames = null;
        fontInfos = null;
        fonts = null;
        preGeneratedFonts = null;

        instance = null;
    }
}
