/*
 * Draws overlay effects by calling apply on each OverlayEffect in a static set shared by all
 * instances, passing the batch and parent alpha through.
 */
package app.overlay;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashSet;
import java.util.Iterator;

public class OverlayLayer extends Actor {
    public static HashSet<OverlayEffect> effects;
    public static boolean active;
    public static OverlayLayer instance;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A null set draws nothing. HashSet gives no fixed order, so effects are applied in no set
        // sequence.
        if (effects != null) {
            Iterator<OverlayEffect> it = effects.iterator();
            while (it.hasNext()) {
                it.next().apply(batch, parentAlpha);
            }
        }
    }
}
