/*
 * When the one-shot opening animation completes on a chest's animation state, this listener loops
 * the opened idle animation on track 0 of the owner's state.
 */
package game.dailybonus;

import com.esotericsoftware.spine.AnimationState;

public class ChestOpenListener extends AnimationState.AnimationStateAdapter {
    public final ChestBounceActor owner;

    public ChestOpenListener(ChestBounceActor actor) {
        owner = actor;
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        if (entry.getAnimation().getName().equals("opening")) {
            owner.animState.setAnimation(0, "idle_opened", true);
        }
    }
}
