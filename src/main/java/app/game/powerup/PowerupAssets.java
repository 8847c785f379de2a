/*
 * Holds the powerup animations, regions and atlas keys as static fields, shared by every powerup.
 * ArrowActor, HammerPowerup and RocketPowerup read these fields directly, so they must be assigned
 * before any powerup is applied.
 */
package app.game.powerup;

import app.ads.GameAssets;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class PowerupAssets {
    public static String arrowSpriteKey = GameAssets.hammerAnimAtlas;
    public static String rocketSpriteKey = GameAssets.powerupAnimAtlas;
    public static Animation hammerAnim;
    public static Animation arrowAnim;
    public static TextureRegion rocketRegion;
    public static Array<? extends TextureRegion> sparkleRegions;
}
