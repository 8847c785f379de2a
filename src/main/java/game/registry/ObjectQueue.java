/*
 * One static, unsynchronized list of objects, shared by all code that reaches it.
 */
package game.registry;

import java.util.LinkedList;

public class ObjectQueue {
	public static LinkedList<Object> items = new LinkedList<>();
}
