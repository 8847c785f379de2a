/*
 * Runs queued actions one at a time: each update advances the current action, frees it to its pool
 * once complete, then polls and starts the pending action with the smallest priority number.
 */
package app.action;

import com.badlogic.gdx.utils.Pools;

import java.util.PriorityQueue;

public abstract class ActionQueue {
	
	public Action current = null;
	
	//the queue itself
	public PriorityQueue<Action> pending = new PriorityQueue<>(24, (o1, o2)-> {
		// Subtraction puts smaller priority values first, so a priority 10 action runs before 11
		// or 200.
		return o1.getPriority()-o2.getPriority();
		
	});
	
	/** The same queue as pending. */
	public PriorityQueue<Action> actions = pending;

	public void update(float dt) {
		//update current state
		boolean complete=false;;
		if(current!=null) {
			current.act(dt);
			if(current.isComplete()) {
				complete=true;
				Pools.free(current);
			}
		}
		if(current==null || complete) {
			// The next action is taken in the same update that finished the previous one, so no
			// frame passes without a current action.
			current = pending.poll();
			if(current!=null) {
				current.start();
			}
		}
	}
}
