/*
 * Shows only the left part of a texture region, cropping its U range and width to a progress
 * factor. It works on its own copy of the region, so the caller's region keeps its coordinates.
 */
package app.screen.widget;

import app.ads.GameAssets;
import app.ui.BaseWidget;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ScalableActor extends BaseWidget {

  public Image scaledActor;
  public TextureRegion animation;
  public float baseWidth;
  public float baseHeight;
  public float progress;
  public float fullWidth;

  public ScalableActor(TextureRegion animation, float progress) {
    setTransform(false);

    this.animation = new TextureRegion(animation);
    // baseWidth and baseHeight hold the region's starting U and U2 texture coordinates, not sizes.
    baseWidth = this.animation.getU();
    baseHeight = this.animation.getU2();

    scaledActor = new Image(this.animation);
    fullWidth = scaledActor.getWidth();

    addActor(scaledActor);
    setProgress(progress);
  }

  public void setProgress(float factor) {
    // Example: U 0.2 and U2 0.6 with progress 0.5 give a new U2 of 0.4 and half the full width.
    progress = factor;
    // crops the region horizontally to the given fraction
    animation.setU2(baseWidth + (baseHeight - baseWidth) * progress);
    scaledActor.setWidth(fullWidth * progress);
    // Each call resets the scale to inverseScale, replacing any earlier setScale value; the
    // widget's size becomes the scaled image size.
    scaledActor.setScale(GameAssets.inverseScale());
    setSize(scaledActor.getWidth() * scaledActor.getScaleX(),
        scaledActor.getHeight() * scaledActor.getScaleY());
  }

  @Override public void setOrigin(int alignment) {
    scaledActor.setOrigin(alignment);
    super.setOrigin(alignment);
  }

  @Override public void setOrigin(float originX, float originY) {
    scaledActor.setOrigin(originX, originY);
    super.setOrigin(originX, originY);
  }

  @Override public void setScale(float scaleX, float scaleY) {
    scaledActor.setScale(scaleX, scaleY);
    super.setScale(scaleX, scaleY);
  }
}
