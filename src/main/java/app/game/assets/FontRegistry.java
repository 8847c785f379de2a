package app.game.assets;

import a.d.b.b_2;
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
            family = "";
            padTop = new Color(Color.e);
            padBottom = new Color(Color.e);
            padLeft = new Color(0);
            padRight = new Color(0);
            lineHeight = 4;
            spacing = 0; // when not set - it's 0
        }
    }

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

    public FontRegistry() {
        String fontsDataJson = "fonts//fonts_data.json";
        JsonReader jsonReader = new JsonReader();
        b.b.a.n.a.i files = (b.b.a.n.a.i) b_2.g;
        JsonValue root = jsonReader.a(new b.b.a.n.a.h(files.c, fontsDataJson, com.badlogic.gdx.Files.a_2.Internal));
        // The outer loop creates one list per family. The inner loop adds each entry's key to that
        // list and its GlyphInfo to fontInfos under the same key.
        for (JsonValue node = root.f; node != null; node = node.g) {
            LinkedList<String> familyGlyphInfos = new LinkedList<>();
            // A repeated family key replaces the earlier list, and a repeated entry key overwrites
            // fontInfos.
            fontFamilyNames.put(node.e, familyGlyphInfos);

            for (JsonValue glyph = node.f; glyph != null; glyph = glyph.g) {
                familyGlyphInfos.add(glyph.e);
                GlyphInfo glyphInfo = new GlyphInfo();
                // Values are read by position: 0 name, 1 scale, 2 page, 3 bold, 4 italic.
                // Reordering the JSON breaks this.
                glyphInfo.name = glyph.get(0).k();
                glyphInfo.scale = glyph.get(1).e();
                glyphInfo.page = glyph.get(2).k();
                glyphInfo.bold = glyph.get(3).a();
                glyphInfo.italic = glyph.get(4).a();

                fontInfos.put(glyph.e, glyphInfo);
            }
        }

        // Read AND parse data about pre generated fonts.
        String preGeneratedFonts = "fonts//pre_generated_fonts.json";
        jsonReader = new JsonReader();
        files = (b.b.a.n.a.i) b_2.g;
        root = jsonReader.a(new b.b.a.n.a.h(files.c, preGeneratedFonts, com.badlogic.gdx.Files.a_2.Internal));
        for (JsonValue node = root.f; node != null; node = node.g) {
            LinkedList<String> familyAtlases = new LinkedList<>();
            this.preGeneratedFamilyNames.put(node.e, familyAtlases);
            for (JsonValue glyph = node.f; glyph != null; glyph = glyph.g) {
                familyAtlases.add(glyph.e);
                FontMetrics glyphInfo = new FontMetrics();

                // Positions 0 to 6 map to family, the four colors, lineHeight and spacing, in that
                // order.
                glyphInfo.family = glyph.get(0).k();
                // Parsed as long because hex such as "ffffffff" overflows Integer.parseInt. The
                // cast keeps the low 32 bits.
                Color.a(glyphInfo.padTop, (int) Long.parseLong(glyph.get(1).k(), 16));
                Color.a(glyphInfo.padBottom, (int) Long.parseLong(glyph.get(2).k(), 16));
                Color.a(glyphInfo.padLeft, (int) Long.parseLong(glyph.get(3).k(), 16));
                Color.a(glyphInfo.padRight, (int) Long.parseLong(glyph.get(4).k(), 16));
                glyphInfo.lineHeight = glyph.get(5).e();
                glyphInfo.spacing = glyph.get(6).e();

                this.preGeneratedFonts.put(glyph.e, glyphInfo);
            }
        }
    }

    /**
     * Returns null for an unknown key. The list returned is the stored one, so editing it changes
     * the registry.
     */
    public LinkedList<String> getPreGeneratedFamily(String key) {
        if (preGeneratedFamilyNames.containsKey(key))
            return preGeneratedFamilyNames.get(key);
        return null;
    }

    public LinkedList<String> getFontFamily(String key) {
        if (fontFamilyNames.containsKey(key))
            return fontFamilyNames.get(key);
        return null;
    }

    @Override
    public void dispose() {
        fontFamilyNames.clear();
        fontInfos.clear();
        preGeneratedFonts.clear();

        fontFamilyNames = null;
        fontInfos = null;
        preGeneratedFonts = null;

        instance = null;
    }
}
