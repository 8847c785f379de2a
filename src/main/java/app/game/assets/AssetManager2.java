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
    /** The same object as assetLoader. */
    public AssetManager manager;
    public StringBuilder pathBuilder;

    public Array<String> textureFolders;
    public Array<String> textureExtensions;

    public Array<String> musicFolders;

    public Array<String> musicExtensions;

    /** The same arrays as musicFolders and musicExtensions (the music player's search lists). */
    public Array<String> folders;
    public Array<String> extensions;

    public Array<String> atlasFolders;
    public Array<String> atlasExtensions;

    public Map<String, TextureAtlas> loadedAtlases;
    public Map<String, Texture> loadedTextures;

    public AssetManager2() {
        InternalFileHandleResolver fileResolver = new InternalFileHandleResolver();
        pathBuilder = new StringBuilder();

        textureFolders = Array.with("textures");
        textureExtensions = Array.with("png");

        Array.with("sounds");
        Array.with("mp3", "ogg");

        musicFolders = Array.with("music");
        musicExtensions = Array.with("ogg");

        atlasFolders = Array.with("atlases");
        atlasExtensions = Array.with("atlas");

        Array.with("i18n");

        loadedAtlases = new HashMap<>();
        loadedTextures = new HashMap<>();

        assetLoader = new AssetManager(fileResolver);
        manager = assetLoader;
        folders = musicFolders;
        extensions = musicExtensions;
    }


    public TextureAtlas loadAtlas(String resourceName) {
        // Only the first atlas folder and extension are used. For example, "common" gives
        // "atlases/common.atlas".
        String filePath = buildPath(atlasFolders.get(0), resourceName, atlasExtensions.get(0));
        if (filePath == null) {
            return null;
        }

        // An atlas already held by the loader is returned without being queued again.
        if (!manager.isLoaded(filePath, TextureAtlas.class)) {
            manager.load(filePath, TextureAtlas.class);
            manager.finishLoading();
        }

        // Get and return the asset from the loader.
        return manager.get(filePath, TextureAtlas.class);
    }

    public Sound loadSound(String path) {
        String filePath = LayoutUtils.concat("sounds/", path);
        if (filePath == null) {
            return null;
        }
        if (!manager.isLoaded(filePath, Sound.class)) {
            manager.load(filePath, Sound.class);
            manager.finishLoading();
        }

        // Get and return the asset from the loader.
        return manager.get(filePath, Sound.class);
    }

    /**
     * The atlas registered under this name in loadedAtlases, else the one loaded by loadAtlas.
     */
    public TextureAtlas getAtlas(String resourceName) {
        TextureAtlas atlas = loadedAtlases.get(resourceName);
        return atlas != null ? atlas : loadAtlas(resourceName);
    }

    /**
     * Disposes and forgets the TextureAtlas stored under this name in loadedAtlases. Unknown
     * names do nothing, and the loader's own copy is untouched.
     */
    public void unloadAtlas(String resourceName) {
        // Release the asset from the cache.
        if (loadedAtlases.containsKey(resourceName)) {
            TextureAtlas atlas = loadedAtlases.get(resourceName);
            atlas.dispose();
            loadedAtlases.remove(resourceName);
        }
    }


    @Override
    public void dispose() {
        assetLoader.dispose();

        for (TextureAtlas atlas : loadedAtlases.values()) {
            atlas.dispose();
        }
        loadedAtlases.clear();

        for (Texture texture : loadedTextures.values()) {
            texture.dispose();
        }
        loadedTextures.clear();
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

    public String resolvePath(String folder, String resourceName, String extension) {
        return buildPath(folder, resourceName, extension);
    }
}
