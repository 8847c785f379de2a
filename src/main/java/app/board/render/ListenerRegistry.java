/*
 * Lazily created global holder of tile listeners; the HashSet keeps each listener object once.
 */
package app.board.render;

import java.util.HashSet;

public class ListenerRegistry {
    public static ListenerRegistry instance;
    public HashSet<TileListener> listeners = new HashSet<>();

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }
}
