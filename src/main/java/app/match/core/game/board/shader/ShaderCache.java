package app.match.core.game.board.shader;

import b.b.a.p.q.w;
import b.b.a.p.s.r;

import java.util.HashMap;
import java.util.Map;

public class ShaderCache {
	public static boolean loaded;

	public static Map<String,r> shaders;

	
	/**
	 * The first call builds every shader. After dispose the next call builds them again.
	 */
	public static synchronized r get(String name) {
		if (!loaded) load();
		return shaders.get(name);
	}
	
	public static synchronized void load() {
		if (!loaded) {
			
			shaders = new HashMap<>();
		

			
shaders.put("game_shader",ShaderFactory.createDistanceFieldShader());

			shaders.put("default",
			w.v());
		}
		loaded = true;
	}
	

	
	public static synchronized void dispose() {
		if (shaders != null) {
			for (r shader : shaders.values()) shader.a();
			shaders.clear();
		}
		loaded = false;
	}
	
}
