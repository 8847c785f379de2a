package app.ui.effects2;

/**
 * Construction options of an AnimatedActor. Its callers pass null; the skeleton and animation
 * state are assigned on the actor afterwards.
 */
public class AnimatedActorConfig {
}
