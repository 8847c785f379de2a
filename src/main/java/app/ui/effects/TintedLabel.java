/*
 * Region actor that forces its color to white on each draw, which hides any tint; its pool reset
 * drops the region and resyncs its size.
 */
package app.ui.effects;

import app.ui2.RegionActor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;

public class TintedLabel extends RegionActor implements Pool.Poolable {

  @Override
  public void draw(Batch batch, float parentAlpha) {
    setColor(Color.WHITE);
    super.draw(batch, parentAlpha);
  }

  @Override
  public void reset() {
    region = null;
    syncSizeToRegion();
  }
}
