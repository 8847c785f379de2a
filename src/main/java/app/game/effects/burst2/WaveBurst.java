/*
 * Pooled actor that draws one wavy additive stroke along a path given relative to its position;
 * the inner WaveCurve reads the outer fields on every frame. Nothing shows until delay. The stroke
 * then grows along the path until delay plus duration, stays full, and fades over fadeTime after
 * lifeLength. At that point act removes it and remove returns it to the pool.
 */
package app.game.effects.burst2;

import app.game.effects.items.SpecialEffects;
import app.game.trail.StrokeRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class WaveBurst extends Actor implements Pool.Poolable {

	public float elapsed;
	public float delay;
	public float duration;
	public float lifeLength = 1.3000001f;
	public float fadeTime = .2f;
	public WaveCurve wave;
	public float center;
	public int index;
	public float period;
	public int count;
	public float amplitude;
	public float phase;
	public float frequency;

	public StrokeRenderer.Alignment[] shapes = new StrokeRenderer.Alignment[] {
			StrokeRenderer.Alignment.CircleLeftAlign
	};
	
	public class WaveCurve extends StrokeRenderer
	{		
		public WaveCurve()
		{
			super();
			
			this.additive = true;
		}
		
		public void fillVectors(Path<Vector2> path, int vertCount) 
		{	
			super.setPath(path, vertCount, true);
		}
		
		@Override
		public float getWidth(float t)
		{
			// center + A·cos(2πF(φ + t − elapsed / period))
			
			return center + (float) (Math.cos((phase + t - elapsed / period) * Math.PI * 2.0 * frequency) * amplitude);
		}
		
		@Override
		public float getAlpha(float t)
		{
			if (elapsed < delay)
			{
				return 0;
			}
			else if (elapsed / (duration + delay) <= 1)
			{
				// Example: with delay 0.2 and duration 0.5, at elapsed 0.45 the ratio is about
				// 0.64, and smooth2 of that value sets how far along t the stroke is shown.
				return t < Interpolation.smooth2.apply(elapsed / (duration + delay)) ? 1:0;
			}
			else if (elapsed > lifeLength) 
			{
				return MathUtils.clamp(0 + (1 - ((elapsed - lifeLength) / fadeTime)), 0, 1);
			}
	
			return 1;
		}
	
		@Override
		public TextureRegion getRegion()
		{
			// The alignment is set from the chosen shape on every region lookup.
			this.alignment = shapes[index];
			return SpecialEffects.trailRegion;
		}
	}

	public Vector2[] vectors = new Vector2[] {
			new Vector2(),
			new Vector2(),
			new Vector2(),
			new Vector2()
	};
		
	public Matrix4 transform;
	
	public WaveBurst()
	{
		super();
		
		transform = new Matrix4();
		elapsed = 0;
		wave = new WaveCurve();
	}
	
	@Override
	public void act(float dt)
	{
		super.act(dt);
		
		elapsed += dt;
		
		if (elapsed > lifeLength + fadeTime) {
			remove();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		// The projection times the batch transform, translated to the actor's position, maps the
		// local path onto the screen.
		transform.set(batch.getProjectionMatrix());
		transform.mul(batch.getTransformMatrix());
		transform.translate(getX(), getY(), 0);
		
		wave.draw(batch, transform, parentAlpha);
	}

	@Override
	public void reset() {		
		elapsed = 0;
	}
	
	@Override
	public boolean remove() 
	{
		Pools.free(this);
		return super.remove();
	}
}
