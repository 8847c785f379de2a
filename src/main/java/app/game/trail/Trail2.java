/*
 * Draws a glowing additive ribbon that follows a quadratic Bezier path over time, then shows a
 * target marker at the curve's end. Each act call samples the curve while the path is running and
 * puts the new point at the front of points; every point carries its age. draw turns those points
 * into two triangle strips, one per side, through addSegment, where each point's age sets its
 * width and alpha via edgeFade. Trails come from obtain. Once the path is done and every point has
 * faded, draw returns the trail to the libGDX pool, and reset then clears it, detaches it and
 * takes it out of active.
 */
package app.game.trail;

import app.ads.GameApp;
import app.ui2.BezierPath.QuadraticBezier;
import app.match.core.game.board.stage.GameStage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.zentafen.three.game.screens.GamePlayScreen;

import java.util.Iterator;
import java.util.LinkedList;

public class Trail2 extends Actor implements Pool.Poolable {

	/**
	 * Full ribbon width shared by every trail; addSegment moves each edge vertex sideways by half
	 * of it, times the tail taper.
	 */
	public static float width = 18.0f;
	/**
	 * Trails taken through obtain stay in this list until reset removes them.
	 */
	public static LinkedList<Trail2> active = new LinkedList<Trail2>();

	
	public interface Listener {
		void onPoint(float x, float y);
	}

	public static class TrailPath {
		/**
		 * Seconds the head takes to travel the curve; the width and fade thresholds in addSegment
		 * and edgeFade are fractions of it.
		 */
		public float length = 0.25f;
		public QuadraticBezier curve = new QuadraticBezier(new Vector2(), new Vector2(), new Vector2());
	}

	public Color tint = Color.WHITE;
	public Trail2.Listener listener;
	public Vector2 offset = new Vector2();
	public Vector2 from = new Vector2();
	public Vector2 to = new Vector2();
	public float time = 0;
	public Matrix4 transform = new Matrix4();

	/**
	 * Renderer taken from the app instance; draw brackets its use with batch.end and batch.begin.
	 */
	public ImmediateModeRenderer mesh;

	// x, y: position; z: age of the point
	public LinkedList<Vector3> points = new LinkedList<Vector3>();

	public Trail2.TrailPath path;

	public Trail2() {
		super();

		mesh=GameApp.instance.atlasLoader;
	}

	/**
	 * Takes a trail from the libGDX pool and records it in active; the caller still has to set
	 * path, otherwise the first draw frees it again.
	 */
	public static Trail2 obtain() {
		Trail2 trail = Pools.get(Trail2.class).obtain();
		active.add(trail);
		return trail;
	}

	/**
	 * Emits two strip vertices for point p1: one pushed sideways along the normal of p1→p2,
	 * flipped by dir, and one on the centre line. psize, the number of points behind p1, tapers
	 * width over the last ten points, e.g. psize 4 gives taper 0.4.
	 */
	public final void addSegment(int psize, Vector3 p1, Vector3 p2, int dir, float fade) {
		from.x = p1.x;
		from.y = p1.y;
		to.x = p2.x;
		to.y = p2.y;
		offset.set(from);
		offset.sub(to);
		offset.nor();
		// rotate by 90 degrees to get the edge normal
		float a = offset.x;
		offset.x = -offset.y;
		offset.y = a;

		float taper = (psize<10?psize/10f:1);
		float newWidth;

		// Width by age p1.z: with length 0.25 it grows to 1.2 × width over the first 0.0125 s,
		// eases back to width by 0.025 s, holds until 0.125 s, then shrinks with edgeFade but not
		// below 10.
		if (p1.z < path.length * .05f ) {
			float f = (p1.z/(path.length * .05f));
			f = Interpolation.fastSlow.apply(f);
			f *= width*1.2f;

			newWidth=f;
		}
		else if (p1.z < path.length * .1f ) {
			float f = 1f-(p1.z-(path.length * .05f))/(path.length * .05f);
			f = width+width * .2f * Interpolation.fastSlow.apply(f);
			newWidth=f;

		}
		 else if (p1.z < path.length * .5f ) {
			newWidth=width;
			
		}else
    	{
    		newWidth=MathUtils.clamp(width*edgeFade(p1.z), 10, width);
    	}

		offset.scl(taper * newWidth / 2);
		offset.scl(dir);

		// Alpha multiplies age fade, tail fade-in, tint, parentAlpha and the actor's own alpha, so
		// a vertex vanishes if any of them is zero.
		mesh.color(tint.r * getColor().r, tint.g * getColor().g,
				tint.b * getColor().b, edgeFade(p1.z) * fadeIn(psize) * tint.a * fade * getColor().a);
		mesh.texCoord(0, 0);
		mesh.vertex(getX() + from.x + offset.x, getY() + from.y + offset.y, 0);

		mesh.color(tint.r * getColor().r, tint.g * getColor().g,
				tint.b * getColor().b, edgeFade(p1.z) * fadeIn(psize) * tint.a * fade * getColor().a);
		// u runs from 0 at the edge to 1 on the centre line, so the texture spans one half of the
		// ribbon.
		mesh.texCoord(1, 0);
		mesh.vertex(getX() + from.x, getY() + from.y, 0);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		time += delta;

		// Ages every point by delta and returns those whose fade has dropped to nearly zero to the
		// shared Vector3 pool.
		for (Iterator<Vector3> iterator = points.iterator(); iterator.hasNext();) {
			Vector3 point = iterator.next();

			if (edgeFade((point.z += delta)) < 0.001f) {

				iterator.remove();
				Pools.get(Vector3.class, 128).free(point);

			}

		}

		// Samples keep coming while the previous time was below length. The frame that crosses it
		// clamps time to length, adds the exact curve end and notifies the listener, so onPoint
		// fires once per path.
		if (path != null && time - delta < path.length) {

			time = MathUtils.clamp(time, 0, path.length);

			// fade eases the head so it starts and stops slowly along the curve.
			Vector2 pos = path.curve.interpolate(Interpolation.fade.apply(time / path.length));

			Vector3 point = Pools.get(Vector3.class,128).obtain();

			point.x = pos.x;
			point.y = pos.y;

			point.z = 0;
			// The newest point goes first, so points runs from head (age 0) to tail.
			points.addFirst(point);
			
			// At most 128 points are kept; the oldest one goes back to the pool.
			if(points.size()>128) {
				Vector3 pu = points.pollLast();
				
				Pools.get(Vector3.class, 128).free(pu);
				
			}

			if (time >= path.length && listener != null) {
				listener.onPoint(point.x, point.y);
			}
		}
	}

	/**
	 * Alpha ramp over the ten points nearest the tail: psize 5 gives pow2Out(0.5) = 0.75.
	 */
	public final float fadeIn(int size) {
		if(size<10) 
			return Interpolation.pow2Out.apply(size/10f);
		else 
			return 1;
		
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// A trail with no path, or one past its end with every point faded, is freed to the pool,
		// which resets it and detaches it.
		if(path==null || (time>path.length && points.isEmpty())) {
			Pools.get(Trail2.class).free(this);
			return;
		}
		if (points.size() < 2) {
			return;
		}

		// The batch must end before the immediate renderer draws and begin again afterwards;
		// blending is additive.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		// Stage camera times the batch transform, so the strips land where the batch itself would
		// draw.
		transform.set(((GameStage) GamePlayScreen.instance.stage).getCamera().combined);
		transform.mul(batch.getTransformMatrix());

		GameApp.loadSkin("trail").bind();
		// 5: triangle strip, one side of the trail per strip
		mesh.begin(transform, 5);
		
		
		for (int i = 0; i < points.size() - 1; i++) {
			
			// psize counts down from size−1 at the head to 1 at the last pair, tapering the tail.
			addSegment(points.size() - 1 - i, points.get(i), points.get(i + 1), 1, parentAlpha);
		}
		
		// The closing vertex at the tail reuses the last pair reversed. The reversed direction
		// needs the opposite dir to stay on the same side, and psize 0 gives it zero width and
		// alpha.
		addSegment(0, points.get(points.size() - 1), points.get(points.size() - 2), -1, parentAlpha);
		
		mesh.end();
		// The second strip repeats the walk with dir reversed to build the other side of the
		// ribbon.
		mesh.begin(transform, 5);

		for (int i = 0; i < points.size() - 1; i++) {
			addSegment(points.size() - 1 - i, points.get(i), points.get(i + 1), -1, parentAlpha);
		}

		addSegment(0, points.get(points.size() - 1), points.get(points.size() - 2), 1, parentAlpha);
		
		
		mesh.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		
		batch.begin();
		
		float a = 0;
		// The marker grows as the oldest point ages past length − 0.1, capped at 0.9 scale; with
		// length 0.25 and an oldest age of 0.2, a = 0.05 × 3.3 = 0.165.
		if(points.getLast().z>path.length-.1f) {
			a = Math.min(.9f, (points.getLast().z-(path.length-.1f))*3.3f);
		}
		
		float edge=1;
		// After length + 0.5 the marker fades out over 0.2 s.
		if(points.getLast().z>path.length+.5f) {
			edge = Math.max(0, 1-(points.getLast().z-(path.length+.5f))*5f);
		}

		// target marker centered on the end of the path
		if(a>.01f) {
			
			Texture kk = GameApp.loadSkin("target");
			// The batch colour and blend function are restored after the marker so later actors
			// draw normally.
			float iii = batch.getPackedColor();
			batch.setColor(1, 1, 1, edge);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			batch.draw(kk, path.curve.end.x - kk.getWidth() * a / 2, path.curve.end.y - kk.getHeight() * a / 2, kk.getWidth()*a, kk.getHeight()*a);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			batch.setPackedColor(iii);
		}
	}

	/**
	 * Called by the pool on free: clears the path state, drops the trail from active and detaches
	 * it from its stage.
	 */
	@Override
	public void reset() {
		listener = null;
		path = null;
		time = 0;
		points.clear();
		transform.idt();
		
		for ( Vector3 point : points ) {

			Pools.get(Vector3.class, 128).free(point);

		}
		
		active.remove(this);
		remove();

	}

	/**
	 * Age-based opacity, which needs path set: it rises linearly over the first tenth of length
	 * and stays 1 until half of it. It then falls along pow3In to 0 half a second later; with
	 * length 0.25, age 0.375 gives 1 − 0.5³ = 0.875.
	 */
	public final float edgeFade(float time) {
		
		if(time < path.length*.1f)
			return time/(path.length*.1f);
		else if(time <= path.length*.5)
			return 1;
		else {
			return 1-Interpolation.pow3In.apply(MathUtils.clamp((time-path.length*.5f)*2, 0, 1));
		}
		
	}
	
}
