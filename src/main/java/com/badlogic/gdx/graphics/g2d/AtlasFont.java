package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

/**
 * The game's own font class (it sits in this package, next to BitmapFont): a bitmap font whose
 * .fnt data is read from a stream (a raw resource opened through the config loader) and whose
 * glyph page is a region of an atlas.
 */
public class AtlasFont extends BitmapFont {
    public AtlasFont(final InputStream fontStream, TextureRegion region, boolean flip, boolean integer) {
        super(new BitmapFontData(new FileHandle("font.fnt") {
            @Override
            public InputStream read() {
                return fontStream;
            }
        }, flip), region, integer);
    }
}
