package app.game.assets;

import app.util.LayoutUtils;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds asset paths from folder and extension lists and loads them through AssetManager.
 */
public class AssetManager2 implements Disposable {
    public AssetManager assetLoader;
    public StringBuilder pathBuilder;

    public Array<String> textureFolders;
    public Array<String> textureExtensions;

    public Array<String> musicFolders;

    public Array<String> soundExtensions;

    public Array<String> atlasFolders;
    public Array<String> atlasExtensions;

    public Map<String, TextureAtlas> loadedTextures;
    public Map<String, Texture> loadedAtlases;

    public AssetManager2() {
        InternalFileHandleResolver fileResolver = new InternalFileHandleResolver();
        pathBuilder = new StringBuilder();

        textureFolders = new Array<>("textures");
        textureExtensions = new Array<>("png");

        new Array<>("sounds");
        new Array<>("mp3", "ogg");

        musicFolders = new Array<>("music");
        soundExtensions = new Array<>("ogg");

        atlasFolders = new Array<>("atlases");
        atlasExtensions = new Array<>("atlas");

        new Array<>("i18n");

        loadedTextures = new HashMap<>();
        loadedAtlases = new HashMap<>();

        assetLoader = new AssetManager(fileResolver);
    }


    public TextureAtlas loadTexture(String resourceName) {
        // Only the first atlas folder and extension are used. For example, "common" gives
        // "atlases/common.atlas".
        String filePath = buildPath(atlasFolders.get(0), resourceName, atlasExtensions.get(0));
        if (filePath == null) {
            return null;
        }

        // An atlas already held by the loader is returned without being queued again.
        if (!assetLoader.b(filePath, TextureAtlas.class)) {
            assetLoader.c(filePath, TextureAtlas.class);
            assetLoader.v();
        }

        // Get and return the asset from the loader.
        return assetLoader.a(filePath, TextureAtlas.class);
    }

    public Sound loadSound(String path) {
        String filePath = LayoutUtils.concat("sounds/", path);
        if (filePath == null) {
            return null;
        }
        if (!assetLoader.b(filePath, Sound.class)) {
            assetLoader.c(filePath, Sound.class);
            assetLoader.v();
        }

        // Get and return the asset from the loader.
        return assetLoader.a(filePath, Sound.class);
    }

    /**
     * Disposes and forgets the TextureAtlas stored under this name in loadedTextures. Unknown
     * names do nothing, and the loader's own copy is untouched.
     */
    public void unloadSound(String resourceName) {
        // Release the asset from the cache.
        if (loadedTextures.containsKey(resourceName)) {
            TextureAtlas texture = loadedTextures.get(resourceName);
            texture.dispose();
            loadedTextures.remove(resourceName);
        }
    }


    @Override
    public void dispose() {
        assetLoader.dispose();

        for (TextureAtlas texture : loadedTextures.values()) {
            texture.dispose();
        }
        loadedTextures.clear();

        for (Texture atlas : loadedAtlases.values()) {
            atlas.a();
        }
        loadedAtlases.clear();
    }

    /**
     * All calls share one builder, so this is not usable from several threads at once. The
     * returned String is independent of later calls.
     */
    public String buildPath(String folder, String resourceName, String extension) {
        pathBuilder.setLength(0);

        // Reuses one builder for every path to avoid allocations.
        StringBuilder path = pathBuilder.append(folder).append("/").append(resourceName).append(".").append(extension);
        return path.toString();
    }
}
