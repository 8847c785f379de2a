/*
 * Loads the circles Spine skeleton from the gift box atlas in the constructor and exposes the
 * skeleton, mixing data and playing state as public fields.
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

public class CirclesEffect {
    public Skeleton skeleton;
    public AnimationStateData animState;
    public AnimationState animController;

    public CirclesEffect() {
        SkeletonJson skeletonJson = new SkeletonJson(GameApp.getAssetInfo(GameAssets.giftBoxAtlas));
        // The scale is 0.9 over the aspect ratio, a tenth smaller than the ribbons box, which uses
        // the same aspect-ratio factor.
        skeletonJson.setScale(0.9f / Viewport.getAspectRatio());
        SkeletonData data = skeletonJson.readSkeletonData(Gdx.files.internal("skeletons/circles.json"));
        skeleton = new Skeleton(data);
        animState = new AnimationStateData(data);
        animController = new AnimationState(animState);
    }
}
