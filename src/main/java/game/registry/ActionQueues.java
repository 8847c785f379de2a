package game.registry;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.LinkedList;

/**
 * Two static queues shared between producers and consumers without needing
 * a stage reference.
 */
public class ActionQueues {
	/**
	 * Static and unsynchronized, so every caller shares these two lists.
	 */
	public static LinkedList<FrameBuffer> pending = new LinkedList<>();
	public static LinkedList<FrameBuffer> completed = new LinkedList<>();
}
