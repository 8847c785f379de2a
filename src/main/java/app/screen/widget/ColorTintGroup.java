/*
 * Draws its child with the shader's u_colorize uniform set to the stored colour, then sets the
 * uniform back to zero.
 */
package app.screen.widget;

import app.ui.WidgetContainer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ColorTintGroup extends WidgetContainer {

  public float red;
  public float green;
  public float blue;

  public ColorTintGroup(Actor picture, Vector3 color) {
    this(picture, color.x, color.y, color.z);
  }

  public ColorTintGroup(Actor picture, float r, float g, float b) {
    red = r;
    green = g;
    blue = b;
    addActor(picture);
  }

  @Override
  public void draw(Batch batch, float parentAlpha) {
    // Flushing first keeps already-batched sprites from getting the tint, and the second flush
    // draws the child before the uniform is cleared. The batch's shader must declare u_colorize.
    batch.flush();
    batch.getShader().setUniformf("u_colorize", red, green, blue);
    super.draw(batch, parentAlpha);
    batch.flush();
    batch.getShader().setUniformf("u_colorize", 0.0f, 0.0f, 0.0f);
  }

}
