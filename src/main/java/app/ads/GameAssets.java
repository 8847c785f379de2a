/*
 * Names the game's atlases, sprites and backgrounds, groups them into arrays, and loads, bakes and
 * frees the atlases and fonts behind them. getDensitySuffix turns the Viewport scale into one of
 * three name suffixes. bakeAtlas draws each pre-generated font of an atlas into an offscreen
 * buffer and packs it, together with the listed skin sprites, into a TextureAtlas. It stores that
 * atlas in the asset manager's loadedAtlases under the atlas name. loadAtlasSprites later rebuilds
 * each of those fonts as a FontSprite over the region found by the same sprite name. loadFont and
 * unloadAtlas fill and empty the shared loadedFonts cache, keyed by sprite name.
 */
package app.ads;

import app.game.assets.DisposableCache;
import app.game.assets.FontRegistry;
import app.game.config.ConfigLoader;
import app.platform.Viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.AtlasFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph;
import com.badlogic.gdx.graphics.g2d.EffectFont;
import com.badlogic.gdx.graphics.g2d.FontSprite;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.StreamAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GameAssets {
    /**
     * Atlas names; loadTextureAtlas, bakeAtlas and the font loaders each take such a name as
     * atlasName, using it both to find resources and as the key under which results are stored.
     */
    public static String shopAtlas = "shop_atlas";
    public static String bonusesAtlas = "bonuses_atlas";
    public static String giftBoxAtlas = "gift_box_atlas";
    public static String metaAtlas = "meta_atlas";

    /**
     * Sprite names; five of them are also listed in preGeneratedCommonNames, which bakeAtlas packs
     * into the common pre-generated atlas.
     */
    public static String glowingCircle = "glowing_circle";
    public static String trail = "trail";
    public static String progressStar = "progress_star";
    public static String levelProgress = "level_progress";
    public static String starParticle = "star_particle";
    public static String checkMark = "check_mark";
    public static String target = "target";
    public static String candyDeluxe = "candy_deluxe";
    public static String character = "character";
    public static String jumpingCharacter = "jumping_character-2";
    public static String logo = "logo";

    /**
     * Background names carry the .jpg extension, unlike the atlas and sprite names above.
     */
    public static String colorizedBg = "colorized_bg.jpg";
    /**
     * These copy colorizedBg's value when the class initialises, so backgroundNames holds the same
     * file three times, and reassigning colorizedBg later changes neither field nor the array.
     */
    public static String colorizedBgSecond = colorizedBg;
    public static String colorizedBgThird = colorizedBg;
    public static String mainBg = "main_bg.jpg";

    public static String loadingScreen = "loading_screen.jpg";

    public static String inGame = "in_game";
    public static String inGameEffects = "in_game_effects";
    public static String common = "common";
    public static String border = "border";

    public static String fonts = "fonts";

    public static String densityInGameUiAtlas = "density_in_game_ui_atlas";

    public static String hammerAnimAtlas = "hammer_anim_atlas";
    public static String powerupAnimAtlas = "powerup_anim_atlas";
    public static String victoryAtlas = "victory_atlas";
    public static String popupsAtlas = "popups_atlas";
    public static String popupsContAtlas = "popups_cont_atlas";

    /**
     * Skin sprites that bakeAtlas packs after the fonts into each pre-generated atlas. An empty
     * list still lets bakeAtlas run when the atlas has pre-generated fonts in its family.
     */
    public static final String[] preGeneratedCommonNames = new String[]{
            glowingCircle,
            starParticle,
            progressStar,
            levelProgress,
            checkMark
    };
    public static final String[] preGeneratedInGameNames = new String[]{
    };
    public static final String[] preGeneratedMetaNames = new String[]{
    };
    /**
     * Maps each pre-generated atlas name to its sprite list. bakeAtlas reads get(atlasName).length
     * directly, so it must only be given one of these three keys.
     */
    public static Map<String, String[]> preGeneratedAtlases = new HashMap<String, String[]>() {
        {
            put("pre_generated_common_atlas", preGeneratedCommonNames);
            put("pre_generated_in_game_atlas", preGeneratedInGameNames);
            put("pre_generated_meta_atlas", preGeneratedMetaNames);
        }
    };


    /**
     * Built from the name fields at class initialisation, so each array holds the values those
     * fields had at that moment.
     */
    public static final String[] spriteNames = new String[]{
            glowingCircle,
            trail,
            starParticle,
            target,
            candyDeluxe,
            character,
            jumpingCharacter,
            progressStar,
            levelProgress,
            checkMark
    };

    public static final String[] backgroundNames = new String[]{
            colorizedBg,
            mainBg,
            colorizedBgSecond,
            colorizedBgThird
    };

    public static final String[] inGameNames = new String[]{
            inGame
    };

    public static final String[] emptyNames = new String[]{
    };

    public static final String[] sharedNames = new String[]{
            inGameEffects,
            common,
            border,
            fonts
    };

    public static final String[] uiAtlasNames = new String[]{
            hammerAnimAtlas,
            powerupAnimAtlas,
            victoryAtlas,
            densityInGameUiAtlas
    };

    public static final String[] emptyAtlasNames = new String[]{
    };

    public static final String[] atlasNames = new String[]{
            metaAtlas,
            popupsAtlas,
            popupsContAtlas,
            shopAtlas,
            bonusesAtlas,
            giftBoxAtlas
    };

    /**
     * Picks the asset variant for the current Viewport scale. A scale of 2 or more gives _x20, 1.5
     * up to 2 gives _x15, and anything lower, including scales below 1, gives _x10; for example
     * 1.75 yields _x15.
     */
    public static String getDensitySuffix() {
        final float scale = Viewport.getScale();

        if (scale >= 2) {
            return "_x20";
        } else if (scale >= 1.5f) {
            return "_x15";
        } else {
            return "_x10";
        }
    }

    /**
     * Appends that suffix, so withScaleSuffix("logo") at scale 2 returns "logo_x20".
     */
    public static String withScaleSuffix(String name) {
        return name + getDensitySuffix();
    }

    /**
     * Opens the atlas as a resource, parses it into a StreamAtlas with the pixel-art flag off, and
     * registers the result in loadedAtlases under the same name it was opened by.
     */
    static public void loadTextureAtlas(String atlasName) {
        InputStream inputStream = ConfigLoader.openResource(atlasName);
        boolean pixelart = false;
        final StreamAtlas.AtlasData data = new StreamAtlas.AtlasData(inputStream, pixelart);
        final StreamAtlas texture = new StreamAtlas(data);

        GameApp.instance.assetManager.loadedAtlases.put(atlasName, texture);
    }

    // Rebuilds each pre-generated font at the density scale, with its glyphs pointing into the atlas region.
    public static void loadAtlasSprites(String atlasName) {
        // Translates the atlas name into the font family prefix whose pre-generated members are
        // rebuilt here.
        String prefixName = FontRegistry.atlasNames.get(atlasName);

        for (String spriteName : GameApp.instance.fontCache.getPreGeneratedFamily(prefixName)) {
            GameApp app = GameApp.instance;
            // Frees any font already cached under this name; the rebuilt one is stored under it at
            // the end of the iteration.
            app.loadedFonts.disposeNamed(spriteName);
            DisposableCache loadedFonts = GameApp.instance.loadedFonts;

            FontRegistry registry = GameApp.instance.fontCache;
            BitmapFont font;
            if (!registry.preGeneratedFonts.containsKey(spriteName)) {
                font = null;
            } else {
                font = GameApp.getBitmapFont(registry.preGeneratedFonts.get(spriteName).family);
            }

            // The region that bakeAtlas packed under this sprite name; the glyph UVs below are
            // offsets into it.
            TextureRegion region = GameApp.getAssetInfo(atlasName).findRegion(spriteName);

            // Copies the source metrics into fresh font data, multiplied by dstScale, reading
            // srcData only, so the source font's data is not modified.
            BitmapFont.BitmapFontData srcData = font.getData();
            BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData();
            data.flipped = srcData.flipped;
            data.name = srcData.name;

            // Fonts are rebuilt at no less than 1.5x: Viewport scale 1 gives dstScale 1.5, and
            // scale 3 gives 3. bakeAtlas renders the region with the same formula, so the sizes
            // agree.
            float dstScale = Math.max(1.5f, Viewport.getScale());
            // Glyph geometry also includes the source font's own scaleX, while line metrics use
            // dstScale alone; for example dstScale 2 and scaleX 1.25 give finalScale 2.5.
            float finalScale = dstScale * font.getData().scaleX;
            data.lineHeight = srcData.lineHeight * dstScale;
            data.spaceXadvance = srcData.spaceXadvance * dstScale;
            data.xHeight = srcData.xHeight * dstScale;
            data.capHeight = srcData.capHeight * dstScale;
            data.ascent = srcData.ascent * dstScale;
            data.descent = srcData.descent * dstScale;
            data.down = srcData.down * dstScale;
            data.padLeft = srcData.padLeft * dstScale;
            data.padRight = srcData.padRight * dstScale;
            data.padTop = srcData.padTop * dstScale;
            data.padBottom = srcData.padBottom * dstScale;

            // glyphs is a table of pages; null pages and null entries are skipped, so only defined
            // glyphs are copied.
            for (Glyph[] glyph : srcData.glyphs) {
                if (glyph != null) {
                    for (Glyph item : glyph) {
                        if (item != null) {
                            Glyph glyphCopy = new Glyph();
                            glyphCopy.id = item.id;
                            // Each pixel value is scaled and rounded, so srcX 10 at finalScale 2.5
                            // becomes 25. That is where the glyph sits in the enlarged image
                            // bakeAtlas drew.
                            glyphCopy.srcX = Math.round(item.srcX * finalScale);
                            glyphCopy.srcY = Math.round(item.srcY * finalScale);
                            glyphCopy.width = Math.round(item.width * finalScale);
                            glyphCopy.height = Math.round(item.height * finalScale);
                            glyphCopy.xadvance = Math.round(item.xadvance * finalScale);
                            glyphCopy.yoffset = Math.round(item.yoffset * finalScale);
                            glyphCopy.xoffset = Math.round(item.xoffset * finalScale);

                            Texture texture = region.getTexture();

                            // Converts the scaled pixel rectangle into texture coordinates within
                            // the packed region. For example, in a 2048-wide texture with region u
                            // 0.25, srcX 25 gives u = 0.25 + 25/2048 ≈ 0.2622. v is counted from
                            // the region's getV2 edge and decreases as srcY grows.
                            float invTexWidth = 1f / texture.getWidth();
                            float invTexHeight = 1f / texture.getHeight();
                            float u = region.getU();
                            float v = region.getV2();
                            float x = glyphCopy.srcX;
                            float x2 = glyphCopy.srcX + glyphCopy.width;
                            float y = glyphCopy.srcY;
                            float y2 = glyphCopy.srcY + glyphCopy.height;
                            glyphCopy.u = u + x * invTexWidth;
                            glyphCopy.u2 = u + x2 * invTexWidth;
                            // For flipped fonts v takes the srcY edge and v2 the srcY+height edge;
                            // otherwise the two are swapped.
                            if (data.flipped) {
                                glyphCopy.v = v - y * invTexHeight;
                                glyphCopy.v2 = v - y2 * invTexHeight;
                            } else {
                                glyphCopy.v2 = v - y * invTexHeight;
                                glyphCopy.v = v - y2 * invTexHeight;
                            }

                            // Kerning pages are copied in the same shape. Zero entries keep the
                            // new array's default 0, and non-zero amounts are scaled and rounded.
                            // The byte cast then keeps only the low 8 bits, so 60 at finalScale
                            // 2.5 gives 150, which is stored as -106.
                            if (item.kerning != null) {
                                glyphCopy.kerning = new byte[item.kerning.length][];

                                for (int r = 0, n = glyphCopy.kerning.length; r < n; r++) {
                                    byte[] kerning = item.kerning[r];
                                    if (kerning != null) {
                                        glyphCopy.kerning[r] = new byte[kerning.length];
                                        for (int r2 = 0, n2 = kerning.length; r2 < n2; r2++) {
                                            byte value = kerning[r2];
                                            if (value != 0) {
                                                glyphCopy.kerning[r][r2] = (byte) Math.round(value * finalScale);
                                            }
                                        }
                                    }
                                }
                            }

                            // Stored under the original glyph id, so character lookup is the same
                            // as in the source font.
                            data.setGlyph(item.id, glyphCopy);
                        }
                    }
                }
            }

            // setScale rescales the metrics set above by 1/dstScale back to source size. Glyphs
            // drawn at this scale come out at width × source scaleX. At dstScale 2 the scale is
            // 0.5.
            float revScale = 1F / dstScale;
            data.setScale(revScale, revScale);

            // Caches the rebuilt font under the sprite name that was cleared at the top of this
            // iteration.
            FontSprite finalFont = new FontSprite(data, region);
            loadedFonts.disposables.put(spriteName, finalFont);
        }
    }

    // Renders each pre-generated font's region into an offscreen buffer and packs the results,
    // together with the listed sprites, into one texture atlas.
    public static void bakeAtlas(String atlasName) {
        String prefixName = FontRegistry.atlasNames.get(atlasName);
        // Does nothing unless the atlas has skin sprites listed in preGeneratedAtlases or
        // pre-generated fonts in its family.
        if (preGeneratedAtlases.get(atlasName).length > 0
                || GameApp.instance.fontCache.getPreGeneratedFamily(prefixName).size() > 0) {
            // One packer collects every image on 2048x2048 RGBA8888 pages with 2 pixels of
            // padding; the trailing true is the packer's duplicateBorder flag.
            PixmapPacker spritePixMapPacker = new PixmapPacker(2048, 2048, Pixmap.Format.RGBA8888, 2, true);

            for (String spriteName : GameApp.instance.fontCache.getPreGeneratedFamily(prefixName)) {
                FontRegistry registry = GameApp.instance.fontCache;
                EffectFont font;
                if (!registry.preGeneratedFonts.containsKey(spriteName)) {
                    font = null;
                } else {
                    // The metrics fields are applied as effect settings: padBottom, padTop,
                    // padLeft and padRight as outline, shadow, glow and stroke colours, and
                    // lineHeight and spacing as glow size and shadow offset.
                    FontRegistry.FontMetrics metrics = registry.preGeneratedFonts.get(spriteName);
                    font = GameApp.getBitmapFont(metrics.family);

                    Color outlineColor = metrics.padBottom;
                    font.outlineColor.set(outlineColor);

                    Color shadowColor = metrics.padTop;
                    font.shadowColor.set(shadowColor);

                    Color glowColor = metrics.padLeft;
                    font.glowColor.set(glowColor);

                    font.glowSize = metrics.lineHeight;
                    font.shadowOffset = metrics.spacing;

                    Color strokeColor = metrics.padRight;
                    font.strokeColor.set(strokeColor);
                }

                // The shared shaderBatch is borrowed here. Its projection is saved in
                // FontSprite.tmpMatrix and its four blend functions in locals, and both are
                // restored before batch.end(), so later drawing with it sees the old state.
                Batch batch = GameApp.instance.shaderBatch;

                FontSprite.tmpMatrix.set(batch.getProjectionMatrix());

                batch.getProjectionMatrix().idt();

                TextureRegion sourceRegion = font.getRegion();

                // Uses the same factor as loadAtlasSprites. For example, a 256x128 region at
                // finalScale 2.5 becomes 640x320, and the buffer gets one extra pixel each way,
                // 641x321, after the int cast.
                float dstScale = Math.max(1.5f, Viewport.getScale());
                float finalScale = dstScale * font.getData().scaleX;

                float width = sourceRegion.getRegionWidth() * finalScale;
                float height = sourceRegion.getRegionHeight() * finalScale;

                FrameBuffer postProcessingBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) (width + 1), (int) (height + 1), false);

                postProcessingBuffer.begin();
                // Cleared to transparent black so only the drawn font pixels end up in the packed
                // image.
                Gdx.gl.glClearColor(0, 0, 0, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


                int curSrcFunc = GameApp.instance.shaderBatch.getBlendSrcFunc();
                int curDstFunc = GameApp.instance.shaderBatch.getBlendDstFunc();
                int curSrcFuncAlpha = GameApp.instance.shaderBatch.getBlendSrcFuncAlpha();
                int curDstFuncAlpha = GameApp.instance.shaderBatch.getBlendDstFuncAlpha();

                batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
                batch.setColor(1, 1, 1, 1);
                // Colour blends by source alpha, while alpha uses ONE, ONE: over the cleared
                // buffer the result alpha is the drawn alpha, summed where draws overlap.
                batch.setBlendFunctionSeparate(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, GL20.GL_ONE, GL20.GL_ONE);
                batch.begin();
                // The listener's beforeDraw and afterDraw hooks bracket the single draw of the
                // whole region at the enlarged size.
                font.listener.beforeDraw(batch);
                batch.draw(sourceRegion, 0, 0, width, height);
                font.listener.afterDraw(batch);
                batch.setProjectionMatrix(FontSprite.tmpMatrix);
                batch.setBlendFunctionSeparate(curSrcFunc, curDstFunc, curSrcFuncAlpha, curDstFuncAlpha);
                batch.end();
                postProcessingBuffer.end();

                // The buffer is bound again after end() so glReadPixels reads from it. Pack
                // alignment 1 keeps rows tightly packed to match the Pixmap's RGBA8888 byte
                // layout.
                Gdx.gl20.glBindFramebuffer(GL20.GL_FRAMEBUFFER, postProcessingBuffer.getFramebufferHandle());
                int w = postProcessingBuffer.getWidth();
                int h = postProcessingBuffer.getHeight();

                Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
                Pixmap imagePixMap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
                ByteBuffer pixels = imagePixMap.getPixels();
                // glReadPixels returns rows starting from the bottom of the framebuffer, so the
                // pixmap holds the drawn image upside down.
                Gdx.gl.glReadPixels(0, 0, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);

                // Returns rendering to the default framebuffer before the offscreen buffer is
                // freed.
                FrameBuffer.unbind();
                postProcessingBuffer.dispose();

                // pack copies the image into a packer page, which is why the pixmap can be
                // disposed right after.
                spritePixMapPacker.pack(spriteName, imagePixMap);

                imagePixMap.dispose();
            }

            String[] preGeneratedNameList = preGeneratedAtlases.get(atlasName);

            // Then adds each listed skin sprite: its texture data is prepared, its pixmap consumed
            // and packed under the skin name, and that pixmap freed.
            for (String name : preGeneratedNameList) {
                GameApp.loadSkin(name).getTextureData().prepare();
                Pixmap pixmap = GameApp.loadSkin(name).getTextureData().consumePixmap();
                spritePixMapPacker.pack(name, pixmap);
                pixmap.dispose();
            }

            // Generates textures with linear filtering and no mipmaps and registers the atlas
            // under atlasName in loadedAtlases.
            TextureAtlas textureAtlas =
                    spritePixMapPacker.generateTextureAtlas(
                            Texture.TextureFilter.Linear,
                            Texture.TextureFilter.Linear, false);
            GameApp.instance.assetManager.loadedAtlases.put(atlasName, textureAtlas);

            // Frees the packer's page pixmaps once the atlas textures have been generated from
            // them.
            spritePixMapPacker.dispose();
        }
    }

    /**
     * Frees every cached font of the atlas's family and of its pre-generated family, by sprite
     * name; the size check only skips an empty loop.
     */
    public static void unloadAtlas(String atlasName) {
        String prefixName = FontRegistry.atlasNames.get(atlasName);
        for (String spriteName : GameApp.instance.fontCache.getFontFamily(prefixName)) {
            GameApp.instance.loadedFonts.disposeNamed(spriteName);
        }

        if (GameApp.instance.fontCache.getPreGeneratedFamily(prefixName).size() > 0) {
            for (String spriteName : GameApp.instance.fontCache.getPreGeneratedFamily(prefixName)) {
                GameApp.instance.loadedFonts.disposeNamed(spriteName);
            }
        }
    }

    /**
     * Builds each font of the atlas's family and caches it under its sprite name. The GlyphInfo
     * flags choose the kind: bold gives an AtlasFont read from the page resource over the atlas
     * region, italic an EffectFont, and otherwise a plain BitmapFont. The last two read
     * fonts/<page>.fnt over the region named by page.
     */
    public static void loadFont(String atlasName) {
        String prefixName = FontRegistry.atlasNames.get(atlasName);
        for (String spriteName : GameApp.instance.fontCache.getFontFamily(prefixName)) {
            FontRegistry registry = GameApp.instance.fontCache;
            BitmapFont bitmapFont = null;
            // A name absent from registry.fonts still replaces any cached entry, with null.
            if (registry.fonts.containsKey(spriteName)) {
                FontRegistry.GlyphInfo font = registry.fonts.get(spriteName);
                if (font.bold) {
                    TextureAtlas.AtlasRegion region =
                            GameApp.getAssetInfo(font.name).findRegion(font.page);
                    InputStream fontInputStream = ConfigLoader.openResource(font.page);
                    bitmapFont = new AtlasFont(fontInputStream, region, false, false);
                } else if (font.italic) {
                    FileHandle fontHandle = Gdx.files.internal("fonts/" + font.page + ".fnt");
                    TextureRegion region = GameApp.getAtlasRegion(font.name, font.page);
                    bitmapFont = new EffectFont(fontHandle, region);
                } else {
                    FileHandle fontHandle = Gdx.files.internal("fonts/" + font.page + ".fnt");
                    TextureRegion region = GameApp.getAtlasRegion(font.name, font.page);
                    bitmapFont = new BitmapFont(fontHandle, region);
                }

                // A non-zero scale is added to the font's current scale, not multiplied: a font at
                // 1 with scale 0.25 ends at 1.25 on both axes.
                if (font.scale != 0) {
                    float scale = font.scale;
                    float scaleXChoice = bitmapFont.getData().scaleX + scale;
                    float scaleYChoice = bitmapFont.getData().scaleY + scale;
                    bitmapFont.getData().setScale(scaleXChoice, scaleYChoice);
                }
            }
            // Frees the previous font under this name before the new one is stored.
            GameApp.instance.loadedFonts.disposeNamed(spriteName);
            GameApp.instance.loadedFonts.disposables.put(spriteName, bitmapFont);
        }
    }

    public static float getScale() {
        return ConfigLoader.getInstance().getScale();
    }

    /**
     * Reciprocal of the config scale; 2 gives 0.5, and 0 gives float infinity.
     */
    public static float inverseScale() {
        return 1f / getScale();
    }

    public static String translate(String name) {
        return ConfigLoader.getInstance().translate(name);
    }
}
