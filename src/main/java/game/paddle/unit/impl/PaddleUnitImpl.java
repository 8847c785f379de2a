/*
 * Animates and draws a paddle whose slots sit along a closed cubic B-spline through four handles.
 * act steers each handle's velocity by its distance to a target and then moves the handle, which
 * reshapes the spline because the handles are its control points. draw renders a trail along that
 * spline and each slot turned to follow it; activateType consumes slots of one type, kicking the
 * handles and spawning particles, and reset refills the slots and returns the handles to rest.
 */
package game.paddle.unit.impl;

import app.ads.GameConfig;
import app.ads.GameApp;
import app.game.assets.SoundManager;
import app.game.trail.StrokeRenderer;
import app.ui2.DrawUtils;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.BSpline;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Matrix4;
import game.effects.Particle;
import game.paddle.shape.PointShape;
import game.paddle.unit.PaddleUnit;
import app.util.LayoutUtils;

/**
 * Paddle with slots, attached to a 4 corner {@link PointShape} shape.
 *
 * The slots are placed along a closed spline through the four handles.
 */
public class PaddleUnitImpl extends PointShape implements PaddleUnit {

	public static final float unitSize = GameConfig.BRACELET_HALF_SIZE * 2;
	public static final int[] defaultLayout = { 2, 3, 3, 1, 1, 4, 4, 0, 0, 2 };
	/**
	 * Rest positions, each 6 units outside the middle of one edge of the unitSize square: right,
	 * top, left, bottom in index order.
	 */
	public static final Vector2[] defaultTargets = new Vector2[] {
			new Vector2(unitSize + 6, unitSize / 2), new Vector2(unitSize / 2, unitSize + 6),
			new Vector2(-6, unitSize / 2), new Vector2(unitSize / 2, -6) };

	// Movement and shape

	public float posX, posY;
	/**
	 * Copies of the rest positions, so moving them never alters defaultTargets; they serve as both
	 * points and spline control points.
	 */
	final public Vector2[] handles = new Vector2[] {
			new Vector2(defaultTargets[0]), new Vector2(defaultTargets[1]),
			new Vector2(defaultTargets[2]), new Vector2(defaultTargets[3]) };

	// Drawing and animating

	public int[] layout;
	public BSpline<Vector2> pathPoints;
	public Trail trail;
	public PaddleSlot[] slots;

	public PaddleUnitImpl() {

		layout = defaultLayout;
		targets = defaultTargets;
		points = handles;
		pathPoints = new BSpline<Vector2>(handles, 3, true);
		trail = new Trail(pathPoints, 50);
		slots = new PaddleSlot[defaultLayout.length];
		setLayout(defaultLayout);
	}

	/**
	 * Spaces slots evenly by index: with 10 slots, slot 3 gets progress 0.3. Existing slots are
	 * reused through setup, and a negative entry leaves that slot as it was, possibly null.
	 */
	public void setLayout(int[] layout) {

		this.layout = layout;

		for (int i = 0; i < slots.length; i++) {

			if (layout[i] < 0)
				continue;

			if (slots[i] == null)
				slots[i] = new PaddleSlot(pathPoints, (1f / slots.length) * i, layout[i]);
			else
				slots[i].setup(pathPoints, (1f / slots.length) * i, layout[i]);
		}
	}

	@Override
	public void act(float delta) {

		// Move : track target

		float speed = 0.2f;
		float w2 = 250;

		// Each handle's gap to its target, scaled by w2 and delta, goes to LayoutUtils.approach
		// with speed to update that handle's velocity.
		for (int i = 0; i < points.length; i++) {

			float distX = (targets[i].x - points[i].x) * w2 * delta;
			corners[i].x = LayoutUtils.approach(corners[i].x, speed, distX, corners[i].x);

			float distY = (targets[i].y - points[i].y) * w2 * delta;
			corners[i].y = LayoutUtils.approach(corners[i].y, speed, distY, corners[i].y);
		}

		// Move : advance

		for (int i = 0; i < points.length; i++) {

			// Advance points

			points[i].x += corners[i].x * delta;
			// Runs only after every velocity is updated; moving these points moves the spline that
			// slots and trail are placed on.
			points[i].y += corners[i].y * delta;
		}
	}

	@Override
	public void drawCorners() {

		for (int i = 0; i < 4; i++) {

			Particle.spawnAt(PaddleAssets.cellRegion, posX + unitSize / 2, posY + unitSize / 2);
		}
	}

	@Override
	public boolean hasType(int type) {

		// Type 7 matches any slot, but still needs one that is not null, so with every slot
		// consumed this returns false.
		for (PaddleSlot slot : slots) {

			// type 7 matches any slot
			if (slot != null && (slot.type == type || type == 7))
				return true;
		}

		return false;
	}

	@Override
	public void draw(Batch batch, float alpha) {

		float oldColor = batch.getPackedColor();
		batch.setColor(1, 1, 1, alpha);

		Matrix4 t = trail.matrix;
		t.set(batch.getProjectionMatrix());
		t.mul(batch.getTransformMatrix());
		trail.draw(batch, t, alpha);

		for (int i = 0; i < slots.length; i++) {

			if (slots[i] != null) {

				PaddleSlot slot = slots[i];
				float x = posX;
				float y = posY;

				slot.path.valueAt(slot.position, slot.progress);
				slot.path.derivativeAt(slot.velocity, slot.progress);

				// Tangent angle minus 90 degrees turns the region so its up axis runs along the
				// path.
				float deg = slot.velocity.angle() + -90;

				DrawUtils.alphaStack.push(batch.getPackedColor());
				batch.setColor(slot.tint.r, slot.tint.g, slot.tint.b, slot.tint.a * alpha);

				// Centres the 29.7 by 26.1 region on the slot point; offsets and rotation origin
				// are half its width and height.
				batch.draw(slot.region, x + slot.position.x - 14.849999f, y + slot.position.y - 13.049999f,
						14.849999f, 13.049999f, 29.699999f, 26.099998f, 1f, 1f, deg);

				DrawUtils.popColor(batch);
			}
		}

		batch.setPackedColor(oldColor);
	}

	@Override
	public int countFilled() {

		int c = 0;

		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null)
				c++;

		return c;
	}

	@Override
	public void restoreDefaults() {

		// Only the layout is restored; handles and velocities keep their current values, unlike
		// reset.
		setLayout(defaultLayout);
	}

	@Override
	public void reset() {

		// Stops all handle motion first, then setLayout recreates slots nulled by activateType
		// wherever the layout entry is not negative.
		for (Vector2 _t : corners)
			_t.x = _t.y = 0;

		setLayout(layout);

		for (int i = 0; i < handles.length; i++) {

			handles[i].x = defaultTargets[i].x;
			handles[i].y = defaultTargets[i].y;
		}
	}

	@Override
	public void setPosition(float x, float y) {

		posX = x;
		posY = y;
		trail.originX = x;
		trail.originY = y;
	}

	@Override
	public void activateType(int type) {

		// With 7, type becomes the first filled slot's type and stays so for the rest of the loop,
		// so all slots of that type are consumed.
		for (int i = 0; i < slots.length; i++) {

			if (slots[i] == null)
				continue;

			// type 7 takes the type of the first filled slot
			if (type == 7)
				type = slots[i].type;

			if (slots[i].type != type)
				continue;

			// Each type kicks the handle velocities its own way; type 4 assigns C.x and D.y rather
			// than adding, and other types change no velocity.
			switch (slots[i].type) {

				case 4: {

					cornerC().x = 200;
					cornerD().y = 150;
					cornerA().x += -25;
					cornerB().y += -25;
					break;
				}
				case 3: {

					cornerA().x += -150;
					cornerB().y += -200;
					cornerC().x += 25;
					cornerD().y += 25;
					break;
				}
				case 2: {

					cornerA().x += -200;
					cornerD().y += 150;
					cornerC().x += 25;
					cornerB().y += -25;
					break;
				}
				case 0: {

					cornerD().y += 200;
					cornerB().y += -50;
					break;
				}
				case 1: {

					cornerC().x += 150;
					cornerB().y += -150;
					cornerA().x += -25;
					cornerD().y += 25;
					break;
				}
			}

			PaddleSlot slot = slots[i];
			float x = posX;
			float y = posY;

			// The type's pool must hold at least two regions.
			TextureRegion region0 = PaddleAssets.pools[slot.type].get(0);
			TextureRegion region1 = PaddleAssets.pools[slot.type].get(1);

			slot.path.valueAt(slot.position, slot.progress);
			slot.path.derivativeAt(slot.velocity, slot.progress);

			float deg = slot.velocity.angle() + -90;

			Particle.spawnRandom(region0, slot.position.x + x, slot.position.y + y, 0)
					.setRotation(deg);
			Particle.spawnRandom(region1, x + slot.position.x, y + slot.position.y, 0)
					.setRotation(deg);
			SoundManager.playSound(71);

			// Nulling marks the slot consumed for hasType, countFilled and draw until setLayout
			// fills it again.
			slots[i] = null;
		}
	}

	public static class Trail extends StrokeRenderer {

		public TextureRegion region;

		public Trail(Path<Vector2> sequence, int samples) {

			setPath(sequence, samples, false);

			additive = false;
			region = new TextureRegion(GameApp.loadSkin("trail"));
		}

		@Override
		public TextureRegion getRegion() {

			return region;
		}

		@Override
		public float getAlpha(float progress) {

			return 1;
		}

		@Override
		public float getWidth(float progress) {

			return 4;
		}
	}
}
