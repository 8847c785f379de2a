/*
 * Loads the box-with-ribbons Spine skeleton from the gift box atlas in the constructor and exposes
 * the skeleton, its mixing data and a playing state as public fields for callers to pose and
 * update.
 */
package game.dailybonus;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import app.ads.GameApp;
import app.ads.GameAssets;
import app.platform.Viewport;

public class BoxRibbonsEffect {
    public Skeleton skeleton;
    public AnimationStateData animState;
    public AnimationState animController;

    public BoxRibbonsEffect() {
        SkeletonJson skeletonJson = new SkeletonJson(GameApp.getAssetInfo(GameAssets.giftBoxAtlas));
        // Scale is the inverse of the viewport aspect ratio, so an aspect ratio of 2 loads the
        // skeleton at half size.
        skeletonJson.setScale(1.0f / Viewport.getAspectRatio());
        SkeletonData data = skeletonJson.readSkeletonData(Gdx.files.internal("skeletons/box_w_ribbons.json"));
        skeleton = new Skeleton(data);
        animState = new AnimationStateData(data);
        animController = new AnimationState(animState);
    }
}
