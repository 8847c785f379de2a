/*
 * Shuffle booster button tied to SHUFFLE_ID and the package.shuffle offer.
 */
package app.game.boost;

import app.boosters.BoosterUtils;

public class ShuffleBoost extends Boost {
    public ShuffleBoost() {
        super("shuffle_boost", "SHUFFLE_ID", BoosterUtils.getPackageInfo("package.shuffle"));
    }
}
