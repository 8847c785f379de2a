package app.game.type;

/**
 * Data constants for booster type.
 */
public enum BoosterType {

    none,
    lightHorizontal,
    lightVertical,
    flame,
    bomb,

    ;

    /**
     * Constants carry no data beyond their name and ordinal.
     */
    BoosterType() {
    }

}
