/*
 * Base for pooled, prioritized steps that a queue starts once, advances every frame and frees on
 * completion.
 */
package app.action;

import com.badlogic.gdx.utils.Pool;

public abstract class Action implements Pool.Poolable{

	/***
	 * priority, low = high priority
	 */
	public abstract int getPriority();
	
	public void start() {}

	public void act(float dt) {}

	public abstract boolean isComplete();

	@Override
	public void reset() {}

}
