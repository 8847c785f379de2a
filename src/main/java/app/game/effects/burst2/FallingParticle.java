/*
 * Image particle that waits startTime seconds, then moves by its velocity, which is multiplied by
 * drag on every act. After fadeStart more seconds it fades linearly from maxAlpha over fadeLength
 * and removes itself at zero alpha.
 */
package app.game.effects.burst2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class FallingParticle extends Image {
	public float age;
	public float velocityX;
	public float velocityY;
	public float startTime;
	public float fadeStart;
	public float fadeLength;
	public float maxAlpha;
	public float drag;
	
	public FallingParticle(TextureRegion sub)
	{
		super(sub);
		
		drag = .7f;
		setOrigin(1);
	}
	
	@Override
	public void act(float dt)
	{
		super.act(dt);
		
		if (age > startTime)
		{
			// Position is read and set by the centre (align 1), matching the origin set in the
			// constructor.
			float x = getX(1);
	    float y = getY(1);
	    
	    x += velocityX * dt;
	    y += velocityY * dt;

	    velocityX = velocityX * drag;
	    velocityY = velocityY * drag;
	    
	    setPosition(x, y, 1);
	    
	    if (age - startTime > fadeStart)
	    {
	      // Fading
	      float alpha = 1 - (age - startTime - fadeStart) / fadeLength;
	      
	      alpha = MathUtils.clamp(alpha, 0, 1);
	      getColor().a = alpha * maxAlpha;
	    
	      if (getColor().a <= 0) {
	    	 remove();
	      }
	    }
	    
		}
		
	  age += dt;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (age >= startTime) {
			super.draw(batch, parentAlpha);
		}
	}
}
