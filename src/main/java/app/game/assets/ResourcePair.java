package app.game.assets;

import b.b.a.u.j;

/**
 * Holder for two j values, with one shared slot in instance.
 */
public class ResourcePair {
   public static ResourcePair instance;
   public j first;
   public j second;
}
