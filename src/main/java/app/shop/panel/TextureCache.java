package app.shop.panel;

import b.b.a.p.s.c_2;

import java.util.HashMap;
import java.util.Map;

/**
 * One map shared by all callers. Nothing here removes entries or synchronizes access.
 */
public class TextureCache {

	public static Map<String, c_2> textureCache = new HashMap<>();

}
