package game.registry;

import b.b.a.p.s.c_2;

import java.util.LinkedList;

/**
 * Two static queues shared between producers and consumers without needing
 * a stage reference.
 */
public class ActionQueues {
	/**
	 * Static and unsynchronized, so every caller shares these two lists.
	 */
	public static LinkedList<c_2> pending = new LinkedList<>();
	public static LinkedList<c_2> completed = new LinkedList<>();
}
