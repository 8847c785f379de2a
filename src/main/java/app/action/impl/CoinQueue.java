/*
 * Holds a single lazily created queue for coin payouts. Callers add coin amounts, and the first
 * amount after an empty total enqueues one pooled coin burst, which later claims the whole
 * accumulated total. Creating the instance also records the player level and grants starter
 * boosters.
 */
package app.action.impl;

import com.badlogic.gdx.utils.Pools;
import app.ads.GameApp;
import app.action.ActionQueue;
import app.runtime.GameRuntime;

public class CoinQueue extends ActionQueue {

	public static CoinQueue instance;
	
	//player level when the queue was created
	public int level;
	
	//how many coins should be dumped
	public int count;
	
	public static void addCoins(int count) {
		// A zero total means no burst is waiting, so exactly one is queued; later amounts only
		// grow the total until that burst starts and zeroes it.
		if(CoinQueue.getInstance().count==0){
			CoinQueue.getInstance().pending.add(Pools.obtain(CoinBurstAction.class));
		}
		CoinQueue.getInstance().count += count;
	}
	
	public static CoinQueue getInstance() {
		if(instance==null) {
			instance = new CoinQueue();
			// The level is read once at creation and gates the booster grants below.
			instance.level = GameApp.getPrefs().getUniqueLevelNumber();
			instance.count = 0;
			
			GameApp.getPrefs().preferences.flush();
			
			
			//ADD BOOSTER SPAWN LEVELS HERE
			if(instance.level>=0 && GameRuntime.isBoosterUnlocked("ARROW_ID")==false) {
				GameRuntime.unlockBooster("ARROW_ID");
				GameRuntime.addBoosters("ARROW_ID", 4);
			}
			if(instance.level>=0 && GameRuntime.isBoosterUnlocked("HAMMER_ID")==false) {
				GameRuntime.unlockBooster("HAMMER_ID");
				GameRuntime.addBoosters("HAMMER_ID", 4);
			}
			if(instance.level>=0 && GameRuntime.isBoosterUnlocked("ROCKET_ID")==false) {
				GameRuntime.unlockBooster("ROCKET_ID");
				GameRuntime.addBoosters("ROCKET_ID", 4);
			}
			if(instance.level>=0 && GameRuntime.isBoosterUnlocked("SHUFFLE_ID")==false) {
				GameRuntime.unlockBooster("SHUFFLE_ID");
				GameRuntime.addBoosters("SHUFFLE_ID", 4);
			}

			boolean hasAllExtraBoosters = GameRuntime.isBoosterUnlocked("DYNAMITE_ID")
					&& GameRuntime.isBoosterUnlocked("LIGHTENING_ID")
					&& GameRuntime.isBoosterUnlocked("HYPER_ID");

			// At level 3 or above, one missing booster from this set is enough to unlock all three
			// and add 3 of each, even to boosters already unlocked.
			if(instance.level>=3 && hasAllExtraBoosters == false) {
				GameRuntime.unlockBooster("DYNAMITE_ID");
				GameRuntime.unlockBooster("LIGHTENING_ID");
				GameRuntime.unlockBooster("HYPER_ID");
				GameRuntime.addBoosters("DYNAMITE_ID", 3);
				GameRuntime.addBoosters("LIGHTENING_ID", 3);
				GameRuntime.addBoosters("HYPER_ID", 3);
			}
		}
		return instance;
	}
	
}
