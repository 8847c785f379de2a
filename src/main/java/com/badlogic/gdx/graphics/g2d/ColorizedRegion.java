package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

/**
 * The game's own region drawer (it sits in this package, next to TextureRegion): draws a region
 * recoloured by the game's shader ("game_shader", built by ShaderFactory) through its u_colorize
 * uniform: x is the hue in degrees, y the saturation and z the factor that turns the texture's
 * red channel into the lightness (0 leaves the texture as it is). The uniform is set back to 0
 * after the draw, so that what the batch draws next is plain. Through a batch whose shader lacks
 * the uniform the region is drawn plain.
 */
public class ColorizedRegion {
    public final TextureRegion region;
    /** Hue in degrees, saturation and lightness factor (u_colorize). */
    public final Vector3 colorize = new Vector3();

    public ColorizedRegion(TextureRegion region) {
        this.region = region;
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        ShaderProgram shader = batch.getShader();
        int location = shader == null ? -1 : shader.getUniformLocation("u_colorize");
        if (location >= 0) {
            // Flushed first so regions already batched keep the previous uniform values.
            batch.flush();
            shader.setUniformf(location, colorize.x, colorize.y, colorize.z);
        }
        batch.draw(region, x, y, width, height);
        if (location >= 0) {
            batch.flush();
            shader.setUniformf(location, 0f, 0f, 0f);
        }
    }
}
