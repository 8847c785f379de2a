package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;

/**
 * The game's own atlas class (it sits in this package, next to TextureAtlas): a texture atlas
 * whose pack file is read from a stream (a raw resource opened through the config loader). The
 * page images it names are loaded from the game's atlas folder, "atlases".
 */
public class StreamAtlas extends TextureAtlas {
    public StreamAtlas(AtlasData data) {
        super(data);
    }

    public static class AtlasData extends TextureAtlas.TextureAtlasData {
        public AtlasData(final InputStream packStream, boolean flip) {
            super(new FileHandle("atlas.atlas") {
                @Override
                public InputStream read() {
                    return packStream;
                }
            }, Gdx.files.internal("atlases"), flip);
        }
    }
}
