/*
 * Owns BitmapFonts by string key and disposes them one at a time by key or all together, removing
 * each disposed entry so it is not disposed again here.
 */
package app.game.assets;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

public class DisposableCache implements Disposable {
    public ObjectMap<String, BitmapFont> disposables;

    {
        disposables = new ObjectMap<>();
    }

    /**
     * Unknown keys do nothing.
     */
    public void disposeNamed(String key) {
        BitmapFont disposable = disposables.get(key);
        if (disposable != null) {
            disposable.dispose();
            disposables.remove(key);
        }
    }

    @Override
    public void dispose() {
        Iterator iterator = disposables.values().iterator();
        while (iterator.hasNext()) {
            ((BitmapFont) iterator.next()).dispose();
        }
        disposables.clear();
    }
}
