/*
 * A click listener that, on each click, builds a key-value map describing the clicked button: a
 * fixed content type, the item id given at construction, and a context entry.
 */
package app.actions;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.Map;

public class ItemTrackingAction extends ClickListener {

    public String itemId;
    public String context;

    public ItemTrackingAction(String itemId) {
        this.itemId = itemId;
    }

    public ItemTrackingAction(String itemId, String context) {
        this.itemId = itemId;
        this.context = context;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Map<String, Object> data = new HashMap<>();
        data.put("content_type", "button");
        data.put("item_id", itemId);
        // A null context, as the one-argument constructor leaves it, keeps the key out of the map
        // entirely.
        if (context != null)
            data.put("context", context);
    }
}
