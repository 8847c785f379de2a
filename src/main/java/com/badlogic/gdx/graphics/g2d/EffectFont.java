package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * The game's own font class (it sits in this package, next to BitmapFont): a bitmap font drawn
 * through the game's distance-field shader ("game_shader", built by ShaderFactory). Around every
 * draw of its glyphs its listener sets the shader's u_smoothing, u_topColor, u_bottomColor,
 * u_shadowColor, u_outline and u_outlineWidth from the fields below, and afterwards sets
 * u_smoothing and u_outlineWidth back to 0, so that sprites drawn next by the same batch are
 * plain. Through a batch whose shader lacks these uniforms the font draws as a plain bitmap font.
 * The fields keep the names the game's code gives them; each one's comment names its uniform.
 */
public class EffectFont extends BitmapFont {
    /** Fill colour weighted by the glyph texture's red channel (u_topColor). */
    public final Color shadowColor = new Color(Color.WHITE);
    /** Fill colour weighted by the glyph texture's green channel (u_bottomColor). */
    public final Color outlineColor = new Color(Color.WHITE);
    /** Shadow colour, weighted by the blue channel; drawn only without outline and with alpha above 0. */
    public final Color glowColor = new Color(0);
    /** Outline colour (u_outline). */
    public final Color strokeColor = new Color(0);
    /** Distance-field smoothing; times the font's x scale it gives u_smoothing. 0 draws the plain texture. */
    public float shadowOffset = 1f;
    /** Outline width in sixteenths of the distance range (u_outlineWidth); 0 draws no outline. */
    public float glowSize;
    /** Called before and after each draw of this font's glyphs. */
    public EffectListener listener = new ShaderListener(this);

    public EffectFont(FileHandle fontFile, TextureRegion region) {
        super(fontFile, region);
    }

    @Override
    public BitmapFontCache newFontCache() {
        return new EffectFontCache(this, usesIntegerPositions());
    }

    public interface EffectListener {
        void beforeDraw(Batch batch);

        void afterDraw(Batch batch);
    }

    /** Pushes the font's effect values into the batch's shader, and clears them after the draw. */
    public static class ShaderListener implements EffectListener {
        public final EffectFont font;

        public ShaderListener(EffectFont font) {
            this.font = font;
        }

        @Override
        public void beforeDraw(Batch batch) {
            ShaderProgram shader = batch.getShader();
            if (shader == null || shader.getUniformLocation("u_smoothing") < 0) return;
            batch.flush();
            shader.setUniformf(shader.getUniformLocation("u_smoothing"), font.shadowOffset * font.getScaleX());
            setColor3(shader, "u_topColor", font.shadowColor);
            setColor3(shader, "u_bottomColor", font.outlineColor);
            setColor4(shader, "u_shadowColor", font.glowColor);
            setColor4(shader, "u_outline", font.strokeColor);
            int location = shader.getUniformLocation("u_outlineWidth");
            if (location >= 0) shader.setUniformf(location, font.glowSize);
        }

        @Override
        public void afterDraw(Batch batch) {
            ShaderProgram shader = batch.getShader();
            if (shader == null || shader.getUniformLocation("u_smoothing") < 0) return;
            batch.flush();
            shader.setUniformf(shader.getUniformLocation("u_smoothing"), 0f);
            int location = shader.getUniformLocation("u_outlineWidth");
            if (location >= 0) shader.setUniformf(location, 0f);
        }

        static void setColor3(ShaderProgram shader, String name, Color color) {
            int location = shader.getUniformLocation(name);
            if (location >= 0) shader.setUniformf(location, color.r, color.g, color.b);
        }

        static void setColor4(ShaderProgram shader, String name, Color color) {
            int location = shader.getUniformLocation(name);
            if (location >= 0) shader.setUniformf(location, color.r, color.g, color.b, color.a);
        }
    }

    /** Draws the cached glyphs between the font listener's beforeDraw and afterDraw. */
    static class EffectFontCache extends BitmapFontCache {
        public EffectFontCache(EffectFont font, boolean integer) {
            super(font, integer);
        }

        @Override
        public void draw(Batch batch) {
            EffectListener listener = ((EffectFont) getFont()).listener;
            if (listener != null) listener.beforeDraw(batch);
            super.draw(batch);
            if (listener != null) listener.afterDraw(batch);
        }

        @Override
        public void draw(Batch batch, int start, int end) {
            EffectListener listener = ((EffectFont) getFont()).listener;
            if (listener != null) listener.beforeDraw(batch);
            super.draw(batch, start, end);
            if (listener != null) listener.afterDraw(batch);
        }
    }
}
