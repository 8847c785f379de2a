/*
 * Holds a linked list of poolable items; ActorAction is such an item, wrapping one gem.
 */
package game.board2;

import app.ads.GameConfig;
import app.match.gem.board.Gem;
import com.badlogic.gdx.utils.Pool;
import game.board.GameBoardStage;

import java.util.LinkedList;

public class ActionPool {

	public interface PoolItem extends Pool.Poolable {}

	public static class ActorAction implements PoolItem {
		public Gem actor;

		/**
		 * Sets the gem's width and height back to GEM_SIZE before dropping the reference, so a
		 * resized gem goes back at normal size.
		 */
		@Override
		public void reset() {
			if (actor != null) {
				actor.setWidth(GameConfig.GEM_SIZE);
				actor.setHeight(GameConfig.GEM_SIZE);
			}
			actor = null;
		}
	}

	public LinkedList<PoolItem> items;

	public ActionPool(GameBoardStage parent) {
		items = new LinkedList<PoolItem>();
	}
}
