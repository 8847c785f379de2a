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
 * Loads the circles skeleton from the gift box atlas, with its own animation state.
 */
public class CirclesEffect {
    public Skeleton skeleton;
    public AnimationStateData animState;
    public AnimationState animController;

    public CirclesEffect() {
        SkeletonJson skeletonJson = new SkeletonJson(GameApp.getAssetInfo(GameAssets.giftBoxAtlas));
        // Scale falls as the aspect ratio grows and is 0.9 of BoxRibbonsEffect's. A ratio of 0.6
        // gives 1.5.
        skeletonJson.scale = 0.9f / Viewport.getAspectRatio();
        SkeletonData data = skeletonJson.readSkeletonData(((i)GameRuntime.files).a("skeletons/circles.json"));
        skeleton = new Skeleton(data);
        animState = new AnimationStateData(data);
        animController = new AnimationState(animState);
    }
}
