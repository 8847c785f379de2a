/*
 * A static map of FrameBuffers keyed by string, shared by all callers.
 */
package app.shop.panel;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.HashMap;
import java.util.Map;

public class TextureCache {

	public static Map<String, FrameBuffer> textureCache = new HashMap<>();

}
