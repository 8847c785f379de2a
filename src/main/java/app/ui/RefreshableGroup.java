/*
 * Passes refresh one level down: each named child that implements Refreshable is refreshed and the
 * others are skipped, in HashMap iteration order.
 */
package app.ui;

import java.util.Iterator;

public abstract class RefreshableGroup extends WidgetContainer implements Refreshable {

    @Override
    public void refresh() {
        Iterator<BaseWidget> it = children.values().iterator();
        while (it.hasNext()) {
            BaseWidget child = it.next();
            if (child instanceof Refreshable) {
                ((Refreshable) child).refresh();
            }
        }
    }

}
