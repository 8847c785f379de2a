package game.dailybonus;

import b.b.a.n.a.i;
import b.c.a.AnimationState;
import b.c.a.AnimationStateData;
import b.c.a.Skeleton;
import b.c.a.SkeletonData;
import b.c.a.SkeletonJson;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.platform.Viewport;
import core.engine.runtime.GameRuntime;

/**
 * Loads the box_w_ribbons skeleton from the gift box atlas, with its own animation state.
 */
public class BoxRibbonsEffect {
    public Skeleton skeleton;
    public AnimationStateData animState;
    public AnimationState animController;

    public BoxRibbonsEffect() {
        SkeletonJson skeletonJson = new SkeletonJson(GameApp.getAssetInfo(GameAssets.giftBoxAtlas));
        // Scale is the inverse of the aspect ratio, so a ratio of 0.6 gives about 1.67.
        skeletonJson.scale = 1.0f / Viewport.getAspectRatio();
        SkeletonData data = skeletonJson.readSkeletonData(((i)GameRuntime.files).a("skeletons/box_w_ribbons.json"));
        skeleton = new Skeleton(data);
        animState = new AnimationStateData(data);
        animController = new AnimationState(animState);
    }
}
