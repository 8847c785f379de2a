/*
 * Plain holder for two I18NBundle references, with a static slot for one shared instance.
 */
package app.game.assets;

import com.badlogic.gdx.utils.I18NBundle;

public class ResourcePair {
   public static ResourcePair instance;
   public I18NBundle first;
   public I18NBundle second;
}
