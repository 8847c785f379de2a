/*
 * Labels that defer their text drawing. During the stage draw, draw only captures each label's
 * colour, parent alpha and transform. setStage registers the label in a static set per key when it
 * joins a stage and removes it when it leaves. drawLabelsForKey then draws every registered label
 * for a key in one pass: it applies the captured transform, pushes the style colours into the font
 * and calls Label's own draw. It must run after that frame's stage draw so the captured values are
 * current.
 */
package app.ui.effects2;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.EffectFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class KeyedLabel  extends Label
{
    /**
     * When true, only the first label's transform is applied for the whole set, and every label in
     * it is drawn with that transform.
     */
    public static boolean singleDraw = false;

    public static Map<String, HashSet<KeyedLabel>> labelsByKey = new HashMap<>();

    public static boolean initialized = false;

    public OutlinedLabel.LabelStyleColors labelStyle = new OutlinedLabel.LabelStyleColors();
    public String key;


    public KeyedLabel(CharSequence text, BitmapFont font, Color fontColor, String key) {
        // The style colour stays white; the actual tint comes from labelColor, which the batch
        // receives at group draw time.
        super(text, new Label.LabelStyle(font, Color.WHITE));
        Matrix4 matrix = new Matrix4();
        matrix.idt();
        // An identity matrix is assigned here so the field is never null when draw copies into it.
        transform = matrix;
        this.labelStyle.font = (EffectFont) font;
        this.labelStyle.copyFrom(fontColor);
        this.key = key;

        if (!initialized) {
            labelsByKey = new HashMap<>();
            initialized = true;
        }
    }

    public static void drawLabelsForKey(Batch batch, String key) {
        if (!initialized) return; // Not initialized

        // A copy is needed because the loop replaces the batch transform; the original is restored
        // after every label is drawn.
        Matrix4 previousMatrix = new Matrix4(batch.getTransformMatrix());

        boolean isReplacedMatrix = false;

        if (labelsByKey.get(key) != null && labelsByKey.get(key).size() > 0) {
            for (KeyedLabel label: labelsByKey.get(key)) {
                if (!singleDraw || !isReplacedMatrix) {
                    batch.setTransformMatrix(label.transform);
                    isReplacedMatrix = true;
                }

                float prevAlpha = batch.getPackedColor();
                // This relies on draw having refreshed labelColor in the same frame. Only then
                // does the multiplication start from the current colour.
                label.labelColor.a *= label.alphaScale;
                batch.setColor(label.labelColor);
                // Labels under a hidden ancestor are skipped, but the batch colour is still
                // restored for them.
                if (label.ancestorsVisible()) {
                    label.labelStyle.applyColors();
                    label.drawText(batch, label.alphaScale);
                }
                batch.setPackedColor(prevAlpha);
            }
        }
        batch.setTransformMatrix(previousMatrix);
    }

    /**
     * This drops the whole registry entry. A label still on a stage joins a set again only on its
     * next setStage call.
     */
    public static void clearLabelsForKey(String key) {
        if (initialized) {
            if (labelsByKey.containsKey(key)) {
                labelsByKey.get(key).clear();
                labelsByKey.remove(key);
            }
        }
    }

    /**
     * These three fields hold the state captured by draw and consumed by drawLabelsForKey.
     */
    public float alphaScale;
    public Matrix4 transform;
    public Color labelColor = new Color();

    // Only records color, alpha and transform; the text is drawn later by drawLabelsForKey
    @Override
    public void draw (Batch batch, float parentAlpha) {
        labelColor.set(getColor());
        alphaScale = parentAlpha;
        transform.set(batch.getTransformMatrix());
    }

    @Override
    public void pack() {
        super.pack();
        // Keep the colors bound to the style's current font
        labelStyle.font = (EffectFont) getStyle().font;
    }



    @Override
    public void setStage (Stage stage) {
        super.setStage(stage);
        if (labelsByKey == null) return;

        // A set is created on demand, even when the label is being removed.
        if (labelsByKey.get(key) == null) {
            labelsByKey.put(key, new HashSet<>());
        }

        if (stage != null) {
            labelsByKey.get(key).add(this);
        } else {
            labelsByKey.get(key).remove(this);
        }
    }

    /**
     * Calls Label's draw directly, bypassing the recording override in this class.
     */
    private void drawText(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
}
