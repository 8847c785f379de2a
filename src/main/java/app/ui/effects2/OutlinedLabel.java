package app.ui.effects2;

public class OutlinedLabel extends b.b.a.t.a.l.l {
    public LabelStyleColors labelStyle;

    public OutlinedLabel(CharSequence text, b.b.a.p.q.b_2 font, b.b.a.p.a_2 fontColor) {
        super(text, new b.b.a.t.a.l.l.a_2(font, b.b.a.p.a_2.e));
        this.labelStyle = new LabelStyleColors();
        this.labelStyle.font = font;
        labelStyle.copyFrom(fontColor);
        // Every setScale multiplies by baseScale, so setScale(1) keeps the font's own scale.
        baseScale = font.a_5.o;
    }

    public float baseScale;

    @Override
    public void draw(b.b.a.p.q.d_2 batch, float parentAlpha) {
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
        m = true;
        k = normalizedScaleX;
        l = normalizedScaleY;
        l();
        u();
        setPosition(x, y, 1);
    }

    @Override
    public void u() {
        super.u();
        // Keep the colors bound to the style's current font
        labelStyle.font = (b.b.a.p.q.b_2) c.a;
    }

    /** Colors that applyColors() pushes into the font before drawing. */
    public static class LabelStyleColors {
        public b.b.a.p.q.b_2 font;
        public b.b.a.p.a_2 colorA = new b.b.a.p.a_2();
        public b.b.a.p.a_2 colorB = new b.b.a.p.a_2();
        public b.b.a.p.a_2 colorC = new b.b.a.p.a_2();
        public b.b.a.p.a_2 colorD = new b.b.a.p.a_2();
        public float mix = 0;

        public void copyFrom(b.b.a.p.a_2 source) {
            colorB.b(source);
            colorC.b(source);
            // copyFrom resets colorA; colorD keeps its previous value.
            b.b.a.p.a_2.a(colorA, 0);
        }

        public void updateMix(float progress) {
            // colorD's first three channels plus progress as the fourth; mix does not change.
            this.colorA.b(this.colorD.a_5, this.colorD.b_4, this.colorD.c, progress);
        }

        public void setChannels(int rChannel, int gChannel) {
            b.b.a.p.a_2.a(this.colorB, rChannel);
            b.b.a.p.a_2.a(this.colorC, gChannel);
        }

        public void setRange(b.b.a.p.a_2 rColor, b.b.a.p.a_2 gColor) {
            this.colorB.b(rColor);
            this.colorC.b(gColor);
        }

        public void setAlpha(int alpha) {
            b.b.a.p.a_2.a(this.colorD, alpha);
        }

        public void setAlphaFraction(float alpha) {
            // Keeps colorD's first three channels and replaces only the fourth.
            this.colorD.b(this.colorD.a_5, this.colorD.b_4, this.colorD.c, alpha);
        }

        public void applyColors() {
            // Without a font nothing is applied, and the font keeps whatever colors it had before.
            if (this.font != null) {
                this.font.g.b(this.colorB);
                this.font.h.b(this.colorC);
                this.font.i.b(this.colorA);
                this.font.j.b(this.colorD);
                // mix starts at 0, and none of these methods change it.
                this.font.l = this.mix;
            }
        }
    }
}
