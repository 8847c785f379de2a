/*
 * Draws each listed emitter as one textured quad between its start and end points, before drawing
 * the group's ordinary scene2d children. Emitters live in the group's own children list. They are
 * dropped from it once they leave the group, reach zero x scale or turn fully transparent. Once
 * that list is empty and finished is set, the group removes itself from its parent, and reset
 * clears both lists for pool reuse.
 */
package app.game.trail;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;
import java.util.LinkedList;

public class TrailGroup<T extends Actor & TrailGroup.Emitter> extends Group implements Pool.Poolable {

	/**
	 * Scratch colour shared by every group, used only within one drawChildren pass.
	 */
	public static Color tmpColor = new Color();
	public LinkedList<T> children;

	public TrailGroup() {
		// No transform is pushed, so the quad vertices add getX and getY themselves.
		setTransform(false);
		children = new LinkedList<T>();
	}

	@Override
	public void drawChildren(Batch batch, float parentAlpha) {

		for ( Iterator<T> iterator = children.iterator(); iterator.hasNext(); ) {
			T trail = iterator.next();

			// Detached, zero-scale or fully transparent emitters leave the list. The loop then
			// moves on to the next emitter.
			if( trail.getParent() != this || trail.getScaleX() == 0 || trail.getColor().a == 0 ) {
				iterator.remove();
				
				continue;
			}
			{

				// All four vertices share one colour, the emitter's colour with parentAlpha
				// applied.
				tmpColor.set(trail.getColor());
				tmpColor.a *= parentAlpha;

				float colorTopLeft = tmpColor.toFloatBits();

				TextureRegion trReg = trail.getRegion();

				float tx = trReg.getU(),
						tx2 = trReg.getU2(),
						ty1 = trReg.getV(),
						ty2 = trReg.getV2();

				origin.set(trail.getStartX(), trail.getStartY());
				shift.set(trail.getEndX(), trail.getEndY());

				// delta starts as the unit direction from end to start and is turned into the side
				// offset below.
				delta.set(origin);
				delta.sub(shift);
				delta.nor();

				// rotate by 90 degrees and scale to half the thickness
				float f = delta.x;
				delta.x = -delta.y;
				delta.y = f;
				delta.scl(trail.getThickness() / 2);

				// quad that narrows to two thirds of the thickness at the start point
				vertices[0] = getX() + origin.x - delta.x * 2 / 3;
				vertices[1] = getY() + origin.y - delta.y * 2 / 3;
				vertices[2] = colorTopLeft;
				// V runs from v2 at the start to v at the end, and U from u on one side to u2 on
				// the other.
				vertices[3] = tx;
				vertices[4] = ty2;
				vertices[5] = getX() + shift.x - delta.x;
				vertices[6] = getY() + shift.y - delta.y;
				vertices[7] = colorTopLeft;
				vertices[8] = tx;
				vertices[9] = ty1;
				vertices[10] = getX() + shift.x + delta.x;
				vertices[11] = getY() + shift.y + delta.y;
				vertices[12] = colorTopLeft;
				vertices[13] = tx2;
				vertices[14] = ty1;
				vertices[15] = getX() + origin.x + delta.x * 2 / 3;
				vertices[16] = getY() + origin.y + delta.y * 2 / 3;
				vertices[17] = colorTopLeft;
				vertices[18] = tx2;
				vertices[19] = ty2;

				Texture texture = trail.getRegion().getTexture();

				batch.draw(texture, vertices, 0, vertices.length);
			}
		}

		// Ordinary children are drawn after the quads, so they appear on top.
		super.drawChildren(batch, parentAlpha);

		// With finished set, the first draw that finds no emitters left removes the group.
		if(children.isEmpty() && finished)
			remove();
	}

	public Vector2 delta = new Vector2();
	public Vector2 origin = new Vector2();
	public Vector2 shift = new Vector2();

	/**
	 * Four vertices of five floats each: x, y, packed colour, u, v.
	 */
	public static float[] vertices = new float[20];

	@Override
	public void reset() {

		// Pool reset: removes every child actor, empties the emitter list and clears finished.
		clear();
		children.clear();

		finished = false;

	}

	public boolean finished;
	public interface Emitter {

		public float getStartX();

		public float getStartY();

		public float getEndX();

		public float getEndY();

		public TextureRegion getRegion();

		public float getThickness();

		// The same values under the names an emitter may implement them by.
		default float getPosX() {
			return getStartX();
		}

		default float getPosY() {
			return getStartY();
		}

		default float getOffsetX() {
			return getEndX();
		}

		default float getOffsetY() {
			return getEndY();
		}

		default float getSize() {
			return getThickness();
		}

	}
	
}
