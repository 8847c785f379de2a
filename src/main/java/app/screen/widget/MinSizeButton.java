/*
 * A nine-patch button that never shrinks below the patch's minimum size. Every width or height set
 * is clamped upward, and the widget copies the inner image's size. Hit tests cover its whole
 * rectangle and ignore children.
 */
package app.screen.widget;

import app.ads.GameAssets;
import app.ui.BaseWidget;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class MinSizeButton extends BaseWidget {

  public Image innerButton;
  public NinePatchDrawable minScale;

  public MinSizeButton(NinePatch raw, float width, float height) {
    this(raw, width, height, GameAssets.inverseScale());
  }

  public MinSizeButton(NinePatch raw, float width, float height, float scale) {
    setTransform(false);
    // Works on a copy of the patch, so scaling leaves the caller's patch untouched.
    NinePatch sprite = new NinePatch(raw, raw.getColor());
    // Scaling changes the patch's minimum size; the default scale is GameAssets.inverseScale().
    sprite.scale(scale, scale);
    minScale = new NinePatchDrawable(sprite);
    innerButton = new Image(minScale);
    addActor(innerButton);
    setSize(width, height);
  }

  /**
   * Origin and scale are forwarded because transform is off, and the image must scale about the
   * same point.
   */
  @Override public void setOrigin(int alignment) {
    innerButton.setOrigin(alignment);
    super.setOrigin(alignment);
  }

  @Override public void setSize(float width, float height) {
    // Example: asking for width 0 when the scaled patch's minimum width is 80 gives 80, which is
    // how a size of 0, 0 yields the minimum.
    innerButton.setSize(Math.max(width, minScale.getMinWidth()),
        Math.max(height, minScale.getMinHeight()));
    super.setSize(innerButton.getWidth(), innerButton.getHeight());
  }

  @Override public void setScale(float x, float y) {
    innerButton.setScale(x, y);
    super.setScale(x, y);
  }

  @Override public void setWidth(float width) {
    innerButton.setWidth(Math.max(width, minScale.getMinWidth()));
    super.setWidth(innerButton.getWidth());
  }

  @Override public void setHeight(float height) {
    innerButton.setHeight(Math.max(height, minScale.getMinHeight()));
    super.setHeight(innerButton.getHeight());
  }

  @Override public void sizeBy(float size) {
    innerButton.sizeBy(size);
    super.sizeBy(size);
  }

  @Override public Actor hit(float x, float y, boolean touchable) {
    if (touchable && !this.isTouchable()) {
      return null;
    }
    if (!this.isVisible()) {
      return null;
    }
    return x >= 0.0f && x < this.getWidth() && y >= 0.0f && y < this.getHeight() ? this : null;
  }
}
