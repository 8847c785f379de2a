/*
 * An Actor subtype whose apply(batch, parentAlpha) OverlayLayer.draw calls for each effect in its
 * shared set.
 */
package app.overlay;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class OverlayEffect extends Actor {
    public abstract void apply(Batch batch, float parentAlpha);
}
