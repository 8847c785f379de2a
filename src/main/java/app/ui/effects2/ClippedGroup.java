/*
 * Draws its children clipped to clipArea, a rectangle in this group's local coordinates;
 * updateClipArea sets it to the group's full bounds, while setClipArea can narrow it to any
 * sub-rectangle.
 */
package app.ui.effects2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class ClippedGroup extends Group {
	public Rectangle clipArea = new Rectangle();
	public Rectangle scissorArea = new Rectangle();

	public void setClipArea(float x, float y, float width, float height) {
		this.clipArea.x = x;
		this.clipArea.y = y;
		this.clipArea.width = width;
		this.clipArea.height = height;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		this.setCullingArea(this.clipArea);
        applyTransform(batch, computeTransform());
		getStage().calculateScissors(this.clipArea, this.scissorArea);
		// pushScissors returns false when the scissor rectangle ends up empty, and then no child
		// is drawn, but the transform applied above must still be reset.
		if (ScissorStack.pushScissors(this.scissorArea)) {
			super.drawChildren(batch, parentAlpha);
            resetTransform(batch);
			ScissorStack.popScissors();
		} else {
            resetTransform(batch);
		}
	}

	public void updateClipArea() {
		this.clipArea.x = 0;
		this.clipArea.y = 0;
		this.clipArea.width = this.getWidth();
		this.clipArea.height = this.getHeight();
	}
}
