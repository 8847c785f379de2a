/*
 * Spawns pooled blur-ball particles at random points along the outline of a rounded rectangle and
 * pushes each one outward from that outline. Each spawn call first reconfigures the one static
 * PathLayout (enabled sides, corner radius, bounds), then, for each particle, draws p in [0, 1)
 * and asks the layout for the point and the outward direction at p. PathLayout scales p by the
 * total path length and finds the Segment (side or corner) holding that distance. Since the layout
 * and its point vector are shared static state, each call rebuilds the layout from scratch before
 * sampling.
 */
package app.boosters;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import app.ads.GameApp;
import app.ads.GameAssets;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BlurPathSpawner {
	
	/**
	 * Shared by every spawn method; its enabled sides, radius and bounds hold whatever the last
	 * call set.
	 */
	public static PathLayout layout = new PathLayout();
	
	/**
	 * Emits count particles; a count of zero or less adds nothing, though the layout is still
	 * reconfigured.
	 */
	public static void spawn (ParticleGroup group, Rect bounds, int count, float radius, PathLayout.Side... disabledSides) {
		
		// Re-enables every side before removing this call's disabled ones, since sides removed by
		// an earlier call stay removed in the shared set.
		layout.enabledSides.addAll(Arrays.asList(PathLayout.Side.values()));
		layout.radius = radius;
		for (PathLayout.Side side : disabledSides) {
			layout.enabledSides.remove(side);
		}
		// Rebuilds segment lengths from the enabled sides and radius just set, so it must follow
		// those two steps.
		layout.setBounds(bounds);
		
		while (count > 0) {
			// A uniform draw over the whole path, so each enabled side or corner is picked in
			// proportion to its segment length.
			float p = MathUtils.random();
			Particle particle = Pools.obtain(Particle.class);
			particle.reset();
			// getPosition returns the layout's shared vector, so its coordinates are copied out
			// before v is reassigned.
			Vector2 v = layout.getPosition(p);
			particle.posX = v.x;
			particle.posY = v.y;
			
			v = layout.getDirection(p);
			// Speed falls in [150, 200); scale ends up in [0.3, 0.4) and damping in [0.05, 0.11).
			float velocity = 150 + (MathUtils.random() * 50);
			particle.velocityX = v.x * velocity;
			particle.velocityY = v.y * velocity;
			
			particle.region = GameApp.getAtlasRegion(GameAssets.inGameEffects, "small_blur_ball");
			particle.scaleFactor = 0.3f + MathUtils.random() * 0.1f;
			particle.gravity = 0f;
			particle.damping = 0.05f + MathUtils.random() * 0.06f;
			particle.fadeSpeed = 0.01f;
			particle.fadeDelay = 0.1f;
			
			group.particles.add(particle);
			count--;
		}
	}
	
	/**
	 * Like spawn, but speed, look and fade come from orig, with small random additions; orig is
	 * only read.
	 */
	public static void spawnFrom (ParticleGroup group, Rect bounds, int count, float radius, Particle orig, PathLayout.Side... disabledSides) {
		
		layout.enabledSides.addAll(Arrays.asList(PathLayout.Side.values()));
		layout.radius = radius;
		for (PathLayout.Side side : disabledSides) {
			layout.enabledSides.remove(side);
		}
		layout.setBounds(bounds);
		
		while (count > 0) {
			float p = MathUtils.random();
			// The pooled particle is filled field by field here, with no reset call before it.
			Particle particle = Pools.obtain(Particle.class);
			Vector2 v = layout.getPosition(p);
			particle.posX = v.x;
			particle.posY = v.y;
			
			v = layout.getDirection(p);
			// Each axis scales the outward direction by orig's speed on that axis plus [0, 50); on
			// the bottom side, direction (0, -1) gives velocityX 0 and velocityY =
			// -(orig.velocityY + r).
			particle.velocityX = v.x * (orig.velocityX + (MathUtils.random() * 50));
			particle.velocityY = v.y * (orig.velocityY + (MathUtils.random() * 50));
			
			particle.region = orig.region;
			particle.scaleFactor = orig.scaleFactor + MathUtils.random() * 0.1f;
			particle.gravity = orig.gravity;
			particle.damping = orig.damping + MathUtils.random() * 0.06f;
			particle.fadeSpeed = orig.fadeSpeed;
			particle.fadeDelay = orig.fadeDelay;
			
			group.particles.add(particle);
			count--;
		}
	}
	
	/**
	 * Sets a particle to the fixed lower ends of the ranges spawn draws from, with velocity 150 on
	 * both axes.
	 */
	public static void setDefaults (Particle particle) {
		particle.reset();
		particle.velocityX = 150;
		particle.velocityY = 150;
		particle.region = GameApp.getAtlasRegion(GameAssets.inGameEffects, "small_blur_ball");
		particle.scaleFactor = 0.3f;
		particle.gravity = 0f;
		particle.damping = 0.05f;
		particle.fadeSpeed = 0.01f;
		particle.fadeDelay = 0.1f;
	}
	
	/**
	 * Lays the four straight edges and the four rounded corners of a rectangle out as consecutive
	 * segments of one path, so that a value in [0, 1) selects a point on that path.
	 */
	public static class PathLayout {
		
		/**
		 * Order in setBounds: bottom, top, left, right, then the four corners, so segment starts
		 * follow that order.
		 */
		public enum Side {
			bottom,
			top,
			left,
			right,
			bottomLeft,
			topLeft,
			topRight,
			bottomRight,
		}
		
		/**
		 * Each Side keeps one Segment object for the layout's life; setBounds mutates it in place.
		 */
		public Map<Side, Segment> segments;
		public float radius = 10f;
		/**
		 * Reused by every getPosition call; a second call overwrites the vector the first
		 * returned.
		 */
		public Vector2 point = new Vector2();
		public float totalLength;
		
		public Set<Side> enabledSides = new HashSet<Side>(Arrays.asList(Side.values()));
		
		public Rect bounds = new Rect(0, 0, 1, 1, 1);
		
		/**
		 * Creates the eight Segment objects that setBounds later looks up and mutates; with the
		 * default bounds (0, 0, 1, 1, 1) the sides span 0 to 4 and each corner about 1.571, so
		 * totalLength is about 10.28.
		 */
		public PathLayout () {
			segments = new HashMap<Side, Segment>();
			
			float start = 0;
			float end = start + 0 + bounds.right;
			Segment segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.bottom, segment);
			
			end = start + bounds.right;
			segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.top, segment);
			
			end = start + bounds.top;
			segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.left, segment);
			
			end = start + bounds.top;
			segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.right, segment);
			
			end = start + MathUtils.PI / 2 * bounds.margin;
			segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.bottomLeft, segment);
			
			end = start + MathUtils.PI / 2 * bounds.margin;
			segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.topLeft, segment);
			
			end = start + MathUtils.PI / 2 * bounds.margin;
			segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.topRight, segment);
			
			end = start + MathUtils.PI / 2 * bounds.margin;
			segment = new Segment(start, end);
			start += segment.getLength();
			segments.put(Side.bottomRight, segment);
			
			totalLength = start;
		}
		
		/** Copies the bounds and rebuilds the segments; disabled sides get zero length. */
		public void setBounds (Rect bounds) {
			// Copies fields rather than keeping the caller's Rect, so later changes to it don't
			// move the path.
			this.bounds.left = bounds.left;
			this.bounds.bottom = bounds.bottom;
			this.bounds.top = bounds.top;
			this.bounds.right = bounds.right;
			this.bounds.margin = bounds.margin;
			
			// start is the running path distance; only enabled sides advance it.
			float start = 0, end = 0;
			Segment segment;
			if (enabledSides.contains(Side.bottom)) {
				end = start + 0 + this.bounds.right;
				segment = segments.get(Side.bottom);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.bottom).getLength();
			} else {
				// A disabled side becomes [start, start), which no distance can satisfy, so it is
				// never chosen.
				end = start + 0 + 0;
				segment = segments.get(Side.bottom);
				segment.start = start;
				segment.end = end;
			}
			
			if (enabledSides.contains(Side.top)) {
				end = start + this.bounds.right;
				segment = segments.get(Side.top);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.top).getLength();
			} else {
				end = start + 0;
				segment = segments.get(Side.top);
				segment.start = start;
				segment.end = end;
			}
			
			if (enabledSides.contains(Side.left)) {
				end = start + this.bounds.top;
				segment = segments.get(Side.left);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.left).getLength();
			} else {
				end = start + 0;
				segment = segments.get(Side.left);
				segment.start = start;
				segment.end = end;
			}
			
			if (enabledSides.contains(Side.right)) {
				end = start + this.bounds.top;
				segment = segments.get(Side.right);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.right).getLength();
			} else {
				end = start + 0;
				segment = segments.get(Side.right);
				segment.start = start;
				segment.end = end;
			}
			
			if (enabledSides.contains(Side.bottomLeft)) {
				// Corner length is PI * radius / 2 * margin; with Rect(0, 0, 100, 200, 10) and
				// radius 1 the sides span 0 to 600, each corner about 15.71, so totalLength is
				// about 662.83.
				end = start + MathUtils.PI * radius / 2 * this.bounds.margin;
				segment = segments.get(Side.bottomLeft);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.bottomLeft).getLength();
			} else {
				end = start + 0;
				segment = segments.get(Side.bottomLeft);
				segment.start = start;
				segment.end = end;
			}
			
			if (enabledSides.contains(Side.topLeft)) {
				end = start + MathUtils.PI * radius / 2 * this.bounds.margin;
				segment = segments.get(Side.topLeft);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.topLeft).getLength();
			} else {
				end = start + 0;
				segment = segments.get(Side.topLeft);
				segment.start = start;
				segment.end = end;
			}
			
			if (enabledSides.contains(Side.topRight)) {
				end = start + MathUtils.PI * radius / 2 * this.bounds.margin;
				segment = segments.get(Side.topRight);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.topRight).getLength();
			} else {
				end = start + 0;
				segment = segments.get(Side.topRight);
				segment.start = start;
				segment.end = end;
			}
			
			if (enabledSides.contains(Side.bottomRight)) {
				end = start + MathUtils.PI * radius / 2 * this.bounds.margin;
				segment = segments.get(Side.bottomRight);
				segment.start = start;
				segment.end = end;
				start += segments.get(Side.bottomRight).getLength();
			} else {
				end = start + 0;
				segment = segments.get(Side.bottomRight);
				segment.start = start;
				segment.end = end;
			}
			
			// Zero when every side is disabled.
			totalLength = start;
		}
		
		/** Returns a new outward-pointing unit vector for the path position p in [0, 1). */
		public Vector2 getDirection (float p) {
			Map.Entry<Side, Segment> entry = findSegment(p);
			float P = totalLength * p;
			// Corner arcs use np to turn the normal by np * 90 degrees counter-clockwise; straight
			// sides ignore np.
			float np = entry.getValue().progress(P);
			Vector2 v = new Vector2();
			switch (entry.getKey()) {
			case bottom:
				v.y = -1;
				v.x = 0;
				break;
			case top:
				v.y = 1;
				v.x = 0;
				break;
			case left:
				v.x = -1;
				v.y = 0;
				break;
			case right:
				v.x = 1;
				v.y = 0;
				break;
			// (-1, 0) turned 90 degrees counter-clockwise ends at (0, -1), so the normal sweeps
			// from facing left to facing down along this corner.
			case bottomLeft:
				v.x = -1;
				v.y = 0;
				v.rotate(np * 90);
				break;
			case topLeft:
				v.x = 0;
				v.y = 1;
				v.rotate(np * 90);
				break;
			case topRight:
				v.x = 1;
				v.y = 0;
				v.rotate(np * 90);
				break;
			case bottomRight:
				v.x = 0;
				v.y = -1;
				v.rotate(np * 90);
				break;
			}
			return v;
		}
		
		/** Returns the point for the path position p in [0, 1); the shared vector is reused on each call. */
		public Vector2 getPosition (float p) {
			Map.Entry<Side, Segment> entry = findSegment(p);
			float P = totalLength * p;
			// Distance into the chosen segment; with the 662.83 example, p = 0.5 gives P ≈ 331.4,
			// inside top [200, 400), dist ≈ 131.4, so x = 0 + 10 + 131.4 and y = getHeight() =
			// 120.
			float dist = P - entry.getValue().start;
			float np = entry.getValue().progress(P);
			Vector2 v = point;
			switch (entry.getKey()) {
			case bottom:
				v.y = bounds.bottom;
				v.x = bounds.left + bounds.margin + dist;
				break;
			case top:
				v.y = bounds.getHeight();
				v.x = bounds.left + bounds.margin + dist;
				break;
			case left:
				v.x = bounds.left;
				v.y = bounds.bottom + bounds.margin + dist;
				break;
			case right:
				v.x = bounds.getWidth();
				v.y = bounds.bottom + bounds.margin + dist;
				break;
			// Corner points are the same turned unit vector scaled by margin and offset from a
			// center margin inside the corner, so the arc radius is margin, not radius.
			case bottomLeft:
				v.x = -1;
				v.y = 0;
				v.rotate(np * 90);
				v.scl(bounds.margin);
				v.x = bounds.left + bounds.margin + v.x;
				v.y = bounds.bottom + bounds.margin + v.y;
				break;
			case topLeft:
				v.x = 0;
				v.y = 1;
				v.rotate(np * 90);
				v.scl(bounds.margin);
				v.x = bounds.left + bounds.margin + v.x;
				v.y = bounds.getHeight() - bounds.margin + v.y;
				break;
			case topRight:
				v.x = 1;
				v.y = 0;
				v.rotate(np * 90);
				v.scl(bounds.margin);
				v.x = bounds.getWidth() - bounds.margin + v.x;
				v.y = bounds.getHeight() - bounds.margin + v.y;
				break;
			case bottomRight:
				v.x = 0;
				v.y = -1;
				v.rotate(np * 90);
				v.scl(bounds.margin);
				v.x = bounds.getWidth() - bounds.margin + v.x;
				v.y = bounds.bottom + bounds.margin + v.y;
				break;
			}
			return v;
		}
		
		/**
		 * Returns the entry whose half-open range [start, end) holds totalLength * p.
		 */
		public Map.Entry<Side, Segment> findSegment (float p) {
			float P = totalLength * p;
			// HashMap order is unspecified, but enabled segments don't overlap, so at most one
			// entry matches.
			for (Map.Entry<Side, Segment> entry : segments.entrySet()) {
				Segment segment = entry.getValue();
				if (P >= segment.start && P < segment.end) {
					return entry;
				}
			}
			// Reached when no range holds the scaled distance.
			return null;
		}
	}
	
	/**
	 * A half-open range [start, end) of path distance.
	 */
	public static class Segment {
		public float start;
		public float end;
		public Segment (float start, float end) {
			super();
			this.start = start;
			this.end = end;
		}
		/** Fraction of the way through this segment, or -1 when p lies outside it. */
		public float progress (float p) {
			// A zero-length segment fails this test and returns -1, so the division never sees a
			// zero width; for [200, 400), p = 331.4 gives 0.657.
			if (p >= start && p < end) {
				return (p - start) / (end - start);
			} else {
				return -1;
			}
		}
		public float getLength () {
			return end - start;
		}
	}
	
	public static class Rect {
		
		public float left;
		public float bottom;
		public float top;
		public float right;
		public float margin;
		
		/**
		 * The parameter order is left, bottom, top, right, margin, which differs from the field
		 * order people often expect.
		 */
		public Rect(float left, float bottom, float top, float right, float margin) {
			super();
			this.left = left;
			this.bottom = bottom;
			this.top = top;
			this.right = right;
			this.margin = margin;
		}
		
		/**
		 * Adds right to left plus a margin on each side; for Rect(0, 0, 100, 200, 10) this is 220.
		 */
		public float getWidth () {
			return 2 * margin + left + right;
		}
		
		/**
		 * For Rect(0, 0, 100, 200, 10) this gives 120, the y used for the top side.
		 */
		public float getHeight () {
			return 2 * margin + bottom + top;
		}
	}

	/** The same as spawnFrom. */
	public static void spawn (ParticleGroup group, Rect bounds, int count, float radius, Particle orig, PathLayout.Side... disabledSides) {
		// Forwards every argument unchanged, so it behaves exactly like spawnFrom.
		spawnFrom(group, bounds, count, radius, orig, disabledSides);
	}
}
