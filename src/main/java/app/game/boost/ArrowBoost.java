/*
 * Arrow booster button tied to ARROW_ID and the package.arrow offer.
 */
package app.game.boost;

import app.boosters.BoosterUtils;

public class ArrowBoost extends Boost {
    public ArrowBoost() {
        super("arrow_boost", "ARROW_ID", BoosterUtils.getPackageInfo("package.arrow"));
    }
}
