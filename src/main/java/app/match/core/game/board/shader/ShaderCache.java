/*
 * Builds named shader programs on first use and caches them: get or load fills the map with the
 * distance-field shader and the default sprite shader, and dispose frees them and clears the flag
 * so the next get builds new ones.
 */
package app.match.core.game.board.shader;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Map;

public class ShaderCache {
	public static boolean loaded;

	public static Map<String,ShaderProgram> shaders;

	
	/**
	 * An unknown name gives null, as HashMap.get does.
	 */
	public static synchronized ShaderProgram get(String name) {
		if (!loaded) load();
		return shaders.get(name);
	}
	
	public static synchronized void load() {
		if (!loaded) {
			
			shaders = new HashMap<>();
		

			
shaders.put("game_shader",ShaderFactory.createDistanceFieldShader());

			shaders.put("default",
			SpriteBatch.createDefaultShader());
		}
		loaded = true;
	}
	

	
	public static synchronized void dispose() {
		if (shaders != null) {
			for (ShaderProgram shader : shaders.values()) shader.dispose();
			shaders.clear();
		}
		loaded = false;
	}
	
}
