/*
 * Keeps sub-widgets by name and forwards reset and dispose to every entry; dispose then empties
 * the map.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class WidgetContainer extends BaseWidget {

    /**
     * Separate from the group's scene children: storing a widget here neither adds it to the scene
     * nor removes it.
     */
    public Map<String, BaseWidget> children = new HashMap<>();

    public BaseWidget getChild(String name) {
        return children.get(name);
    }

    @Override
    public void reset() {
        Iterator<BaseWidget> it = children.values().iterator();
        while (it.hasNext()) {
            BaseWidget child = it.next();
            child.reset();
        }
    }

    @Override
    public void dispose() {
        Iterator<BaseWidget> it = children.values().iterator();
        while (it.hasNext()) {
            BaseWidget child = it.next();
            child.dispose();
        }
        children.clear();
    }

    /** The same as getChild. */
    public BaseWidget getNamedActor(String name) {
        return getChild(name);
    }

    /** The same map as children (ArcadeGamePlayScreen reads it as widgetMap). */
    public Map<String, BaseWidget> widgetMap = children;
}
