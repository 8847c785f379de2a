package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

/**
 * The game's own font class (it sits in this package, next to BitmapFont): a font whose glyphs
 * were already pointed into a baked atlas region (GameAssets.loadAtlasSprites computes each glyph's
 * u, v, u2 and v2 there, measured from the region's bottom edge because the baked image lies
 * flipped). Loading therefore keeps those coordinates instead of computing them again from the
 * region.
 */
public class FontSprite extends BitmapFont {
    /** Shared scratch matrix: GameAssets.bakeAtlas keeps the batch's projection here while it draws offscreen. */
    public static final Matrix4 tmpMatrix = new Matrix4();

    public FontSprite(BitmapFontData data, TextureRegion region) {
        super(data, region, true);
    }

    @Override
    protected void load(BitmapFontData data) {
        // The glyph regions were set by the caller.
    }
}
