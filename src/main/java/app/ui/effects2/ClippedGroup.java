package app.ui.effects2;

import b.b.a.p.q.Batch;
import b.b.a.r.Rectangle;
import b.b.a.t.a.Group;
import b.b.a.t.a.m.ScissorStack;

/**
 * clipArea is in local coordinates. It is also the culling area, so children outside it are
 * skipped.
 */
public class ClippedGroup extends Group {
	public Rectangle clipArea = new Rectangle();
	public Rectangle scissorArea = new Rectangle();

	public void setClipArea(float x, float y, float width, float height) {
		this.clipArea.a = x;
		this.clipArea.b_4 = y;
		this.clipArea.c = width;
		this.clipArea.d = height;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		this.setCullingArea(this.clipArea);
        applyTransform(batch, computeTransform());
		getStage().calculateScissors(this.clipArea, this.scissorArea);
		// Children are drawn only when the scissor push succeeds.
		if (ScissorStack.pushScissors(this.scissorArea)) {
			super.drawChildren(batch, parentAlpha);
            resetTransform(batch);
			ScissorStack.a();
		}
	}

	/**
	 * Covers the whole group from 0,0. Call this after resizing, since the area is not updated on
	 * its own.
	 */
	public void updateClipArea() {
		this.clipArea.a = 0;
		this.clipArea.b_4 = 0;
		this.clipArea.c = this.getWidth();
		this.clipArea.d = this.getHeight();
	}
}
