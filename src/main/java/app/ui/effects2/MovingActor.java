/*
 * Moves the actor by constant-acceleration kinematics each frame, but only while moving, the
 * static enabled switch and a hidden board overlay all allow it; gravity is subtracted from
 * accelerationY.
 */
package app.ui.effects2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import game.board.GameBoardStage;

public class MovingActor extends Actor {
	public static boolean enabled = false;
	
	public float velocityX = 0f;
   	public float velocityY = 0f;
   	public float accelerationX = 0f;
   	public float accelerationY = 0f;
   	public float gravity = 0f;
   	public float damping = 0f; 
   	public float drag = 0f;
   	
	public boolean moving = false;
	
	@Override
	public void act(float deltaTime) {
		super.act(deltaTime);
		if (!moving || !enabled || GameBoardStage.getInstance().isOverlayVisible()) {
			return;
		}
		
		// Clamp the time step
		float delta = Math.min(.02f, deltaTime);
		
		/*Change in position = old velocity * delta + .5 * acceleration * delta^2. */
		setX(getX() + this.velocityX * delta + 0.5f * accelerationX * delta * delta);
		// Position uses the velocity from before this step, so velocities change only after both
		// coordinates; e.g. velocityY 0, gravity 100 and delta .02 move the actor down by .02.
		setY(getY() + this.velocityY * delta + 0.5f * (accelerationY - gravity) * delta * delta);
		
		this.velocityX += (accelerationX) * delta;
		this.velocityY += (accelerationY - gravity) * delta;
	}
	
}
