/*
 * Empty type used only as the element type of EffectHelper.pool.
 */
package app.game.effects.burst2;

public class EffectPoolItem {
}
