/*
 * Rocket booster button tied to ROCKET_ID and the package.rocket offer.
 */
package app.game.boost;

import app.boosters.BoosterUtils;

public class RocketBoost extends Boost {
    public RocketBoost() {
        super("rocket_boost", "ROCKET_ID", BoosterUtils.getPackageInfo("package.rocket"));
    }
}
