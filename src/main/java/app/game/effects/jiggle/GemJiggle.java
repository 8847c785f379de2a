/*
 * Pooled actor that shakes a gem around a fixed base position. At most 60 times a second it adds a
 * random push, scaled by amplitude, to a spring pulling the offset back to zero. It clamps the
 * offset to ±15, moves the gem and multiplies amplitude by damping. The caller sets gem, base and
 * the tuning fields after obtaining it, and remove returns it to the pool.
 */
package app.game.effects.jiggle;

import app.ads.GameConfig;
import app.match.gem.board.Gem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import app.util.LayoutUtils;

public class GemJiggle extends Actor implements Pool.Poolable {

	public Gem gem;
	
	public float strength;
	public float offsetX;
	public float offsetY;
	public float baseX;
	public float baseY;
	public float velocityX;
	public float velocityY;
	public float amplitude;
	public float damping;
	public float frameTimer;
	
	@Override
	public void act(float dt) 
	{
		// update at most once per 1/60 s
		float tt = 1.0f / 60.0f;
		frameTimer += dt;
		
		// After reset frameTimer is 1, so the first act updates at once; leftover time beyond 1/60
		// s is dropped.
		if (frameTimer < tt) {
			return;
		}
		
		frameTimer = 0;
		
		int dir = Math.random() < 0.5 ? 1:-1;
		float f = dir * amplitude;
		
		float fx = f * GameConfig.jiggleForce;
		dir = Math.random() < 0.5 ? 1:-1;
		float fy = dir * amplitude * GameConfig.jiggleForce;
		
		velocityX = LayoutUtils.blend(GameConfig.jiggleBlend, velocityX, -offsetX * GameConfig.jiggleSpring * strength + fx, velocityX);
		velocityY = LayoutUtils.blend(GameConfig.jiggleBlend, velocityY, -offsetY * GameConfig.jiggleSpring * strength + fy, velocityY);
		
		// Each step that would overshoot ±15 halves strength, which weakens the spring's pull from
		// then on.
		if (offsetX + velocityX > 15 
				|| offsetX + velocityX < -15
				|| offsetY + velocityY > 15
				|| offsetY + velocityY < -15) {
			strength *= 0.5f;
		}
		
		offsetX = MathUtils.clamp(offsetX + velocityX, -15, 15);
		offsetY = MathUtils.clamp(offsetY + velocityY, -15, 15);
		gem.setX(baseX + offsetX);
		gem.setY(baseY + offsetY);
		
		amplitude = amplitude * damping;
	}
	
	@Override
	public boolean remove() 
	{
		Pools.free(this);
		return super.remove();
	}
	
	@Override
	public void reset() 
	{
		gem = null;
		offsetX = 0;
		offsetY = 0;
		velocityX = 0;
		velocityY = 0;
		strength = 1;
		amplitude = 0;
		damping = 0;
		frameTimer = 1.0f;
	}
	
}
