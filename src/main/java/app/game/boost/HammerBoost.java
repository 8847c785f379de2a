/*
 * Hammer booster button tied to HAMMER_ID and the package.hammer offer.
 */
package app.game.boost;

import app.boosters.BoosterUtils;

public class HammerBoost extends Boost {
    public HammerBoost() {
        super("hammer_boost", "HAMMER_ID", BoosterUtils.getPackageInfo("package.hammer"));
    }
}
