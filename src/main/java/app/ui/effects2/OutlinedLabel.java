package app.ui.effects2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.EffectFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class OutlinedLabel extends Label {
    public LabelStyleColors labelStyle;
    /** labelStyle under the name BoostWidget and GoalPanel read (the same object). */
    public LabelStyleColors outline;

    public OutlinedLabel(CharSequence text, EffectFont font, Color fontColor) {
        super(text, new Label.LabelStyle(font, Color.WHITE));
        this.labelStyle = new LabelStyleColors();
        this.outline = this.labelStyle;
        this.labelStyle.font = font;
        labelStyle.copyFrom(fontColor);
        // Every setScale multiplies by baseScale, so setScale(1) keeps the font's own scale.
        baseScale = font.getData().scaleY;
    }

    public float baseScale;

    /** Shadow offset the label factories set (GameApp); the shadow itself is drawn by the font. */
    public final Vector2 shadowOffset = new Vector2();

    @Override
    public void draw(Batch batch, float parentAlpha) {
        labelStyle.applyColors();

        super.draw(batch, parentAlpha);
    }

    @Override
    public void setScale (float scaleXY) {
        // Delegates so uniform scaling also goes through baseScale and keeps the label anchored.
        setScale(scaleXY, scaleXY);
    }

    @Override
    public void setScale (float scaleX, float scaleY) {
        // The point read here is reapplied after rescaling, so the label stays fixed at it.
        float x = getX(1);
        float y = getY(1);
        float normalizedScaleX = baseScale * scaleX;
        float normalizedScaleY = baseScale * scaleY;
        setFontScale(normalizedScaleX, normalizedScaleY);
        pack();
        setPosition(x, y, 1);
    }

    @Override
    public void pack() {
        super.pack();
        // Keep the colors bound to the style's current font
        labelStyle.font = (EffectFont) getStyle().font;
    }

    /** The same as pack. */
    public void rebuild() {
        pack();
    }

    /** The same as pack. */
    public void applyStyle() {
        pack();
    }

    /** The same as pack. */
    public void refreshLayout() {
        pack();
    }

    /** The same as layout. */
    public void layoutText() {
        layout();
    }

    /** Colors that applyColors() pushes into the font before drawing. */
    public static class LabelStyleColors {
        public EffectFont font;
        public Color colorA = new Color();
        public Color colorB = new Color();
        public Color colorC = new Color();
        public Color colorD = new Color();
        public float mix = 0;

        public void copyFrom(Color source) {
            colorB.set(source);
            colorC.set(source);
            // copyFrom resets colorA; colorD keeps its previous value.
            Color.rgba8888ToColor(colorA, 0);
        }

        public void updateMix(float progress) {
            // colorD's first three channels plus progress as the fourth; mix does not change.
            this.colorA.set(this.colorD.r, this.colorD.g, this.colorD.b, progress);
        }

        /** The same as updateMix. */
        public void setScale(float progress) {
            updateMix(progress);
        }

        public void setChannels(int rChannel, int gChannel) {
            Color.rgba8888ToColor(this.colorB, rChannel);
            Color.rgba8888ToColor(this.colorC, gChannel);
        }

        /** The same as copyFrom: both fill colours from one colour. */
        public void setColor(Color color) {
            copyFrom(color);
        }

        /** The same as updateMix. */
        public void setSize(float progress) {
            updateMix(progress);
        }

        /** Outline colour (colorD) and outline width (mix). */
        public void setColorAndSize(Color color, float size) {
            colorD.set(color);
            mix = size;
        }

        /** The same as setChannels (ArcadeGamePlayScreen calls it by this name). */
        public void setColor(int rChannel, int gChannel) {
            setChannels(rChannel, gChannel);
        }

        public void setRange(Color rColor, Color gColor) {
            this.colorB.set(rColor);
            this.colorC.set(gColor);
        }

        public void setAlpha(int alpha) {
            Color.rgba8888ToColor(this.colorD, alpha);
        }

        public void setAlphaFraction(float alpha) {
            // Keeps colorD's first three channels and replaces only the fourth.
            this.colorD.set(this.colorD.r, this.colorD.g, this.colorD.b, alpha);
        }

        public void applyColors() {
            // Without a font nothing is applied, and the font keeps whatever colors it had before.
            if (this.font != null) {
                this.font.shadowColor.set(this.colorB);
                this.font.outlineColor.set(this.colorC);
                this.font.glowColor.set(this.colorA);
                this.font.strokeColor.set(this.colorD);
                // mix starts at 0, and none of these methods change it.
                this.font.glowSize = this.mix;
            }
        }
    }
}
