/*
 * Base for per-tile behaviour. areEqual is null-safe, and release returns any subclass to one
 * shared pool that keeps up to 64 free objects.
 */
package app.board.render;

import com.badlogic.gdx.utils.Pools;

public abstract class TileComponent {
    public Tile tile;

    public static boolean areEqual(TileComponent first, TileComponent second) {
        return first != null && second != null && first.matches(second);
    }

    public void update(float delta) {
    }

    public boolean matches(TileComponent other) {
        return false;
    }

    public void release() {
        Pools.get(TileComponent.class, 64).free(this);
    }
}
