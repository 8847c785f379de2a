package app.ui.effects2;

import com.badlogic.gdx.math.Matrix4;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class KeyedLabel  extends b.b.a.t.a.l.l
{
    public static boolean singleDraw = false;

    /**
     * Maps each key to the labels currently on a stage; HashSet iteration order is not fixed.
     */
    public static Map<String, HashSet<KeyedLabel>> labelsByKey = new HashMap<>();

    public static boolean initialized = false;

    public OutlinedLabel.LabelStyleColors labelStyle = new OutlinedLabel.LabelStyleColors();
    public String key;


    public KeyedLabel(CharSequence text, b.b.a.p.q.e_2 font, b.b.a.p.a_2 fontColor, String key) {
        super(text, new b.b.a.t.a.l.l.a_2(font, b.b.a.p.a_2.e));
        Matrix4 matrix = new Matrix4();
        matrix.a();
        // Each label owns its matrix; draw copies the batch's matrix into it every frame.
        transform = matrix;
        this.labelStyle.font = (b.b.a.p.q.b_2) font;
        this.labelStyle.copyFrom(fontColor);
        this.key = key;

        if (!initialized) {
            // The first construction replaces the map, dropping any entries added before it.
            labelsByKey = new HashMap<>();
            initialized = true;
        }
    }

    public static void drawLabelsForKey(b.b.a.p.q.d_2 batch, String key) {
        if (!initialized) return; // Not initialized

        // Copy of the batch matrix, restored after every label for the key has been drawn.
        Matrix4 previousMatrix = new Matrix4(batch.h());

        boolean isReplacedMatrix = false;

        if (labelsByKey.get(key) != null && labelsByKey.get(key).size() > 0) {
            for (KeyedLabel label: labelsByKey.get(key)) {
                // With singleDraw, only the first label's transform is applied and the rest reuse
                // it.
                if (!singleDraw || !isReplacedMatrix) {
                    batch.a(label.transform);
                    isReplacedMatrix = true;
                }

                float prevAlpha = batch.f();
                // labelColor is copied afresh in draw, so this alpha scaling does not build up if
                // draw runs before each call.
                label.labelColor.d *= label.alphaScale;
                batch.a(label.labelColor);
                // Labels with a hidden ancestor still have their alpha restored but draw nothing.
                if (label.ancestorsVisible()) {
                    label.labelStyle.applyColors();
                    label.drawText(batch, label.alphaScale);
                }
                batch.a(prevAlpha);
            }
        }
        batch.a(previousMatrix);
    }

    public static void clearLabelsForKey(String key) {
        if (initialized) {
            if (labelsByKey.containsKey(key)) {
                labelsByKey.get(key).clear();
                // Set emptied and removed; a later setStage for this key creates a new one.
                labelsByKey.remove(key);
            }
        }
    }

    public float alphaScale;
    public Matrix4 transform;
    public b.b.a.p.a_2 labelColor = new b.b.a.p.a_2();

    // Only records color, alpha and transform; the text is drawn later by drawLabelsForKey
    @Override
    public void draw (b.b.a.p.q.d_2 batch, float parentAlpha) {
        labelColor.b(getColor());
        alphaScale = parentAlpha;
        transform.b(batch.h());
    }

    @Override
    public void u() {
        super.u();
        // Keep the colors bound to the style's current font
        labelStyle.font = (b.b.a.p.q.b_2) c.a;
    }



    @Override
    public void setStage (b.b.a.t.a.i stage) {
        super.setStage(stage);
        if (labelsByKey == null) return;

        // A set is created for the key even when the label is being removed.
        if (labelsByKey.get(key) == null) {
            labelsByKey.put(key, new HashSet<>());
        }

        if (stage != null) {
            labelsByKey.get(key).add(this);
        } else {
            labelsByKey.get(key).remove(this);
        }
    }

    private void drawText(b.b.a.p.q.d_2 batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
