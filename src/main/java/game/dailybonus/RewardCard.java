/*
 * Holds one reward card's Spine skeleton, loaded from the card file with the bonuses atlas and set
 * to the bust_1 skin. It also holds the card's animation state, its icon attachment and the
 * callback that grants the reward. Each card parses its own skeleton data, so an attachment added
 * to one card's skin leaves the other cards unchanged.
 */
package game.dailybonus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import app.ads.GameApp;
import app.ads.GameAssets;

import java.util.Iterator;

public class RewardCard {
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    public AnimationStateData animState;
    public AnimationState animController;
    public ClaimCallback onClaim;
    public SkeletonJson skeletonLoader;
    public RegionAttachment iconImage;

    public RewardCard() {
        skeletonLoader = new SkeletonJson(GameApp.getAssetInfo(GameAssets.bonusesAtlas));
        skeletonLoader.setScale(0.25146198f);
        skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("skeletons/card.json"));
        skeleton = new Skeleton(skeletonData);
        animState = new AnimationStateData(skeletonData);
        animController = new AnimationState(animState);
        Skeleton lSkeleton = skeleton;
        String skinName = "bust_1";
        Skin newSkin = lSkeleton.getData().findSkin(skinName);
        if (newSkin == null) {
            // A missing skin fails construction, so showSign always has a skin to add to.
            throw new IllegalArgumentException("Skin not found: " + skinName);
        } else {
            lSkeleton.setSkin(newSkin);
        }
    }

    public void showSign() {
        // iconImage must be set before this call. The rotation and updateOffset recompute the
        // attachment's corners from its current size and position before it is stored under sign
        // in slot 2.
        iconImage.setRotation(-90.0f);
        iconImage.updateOffset();
        skeleton.getSkin().addAttachment(2, "sign", iconImage);
    }

    public interface ClaimCallback {
        /**
         * apply and setState both forward to claim with the same count.
         */
        void claim(int count);

        default void apply(int count) {
            claim(count);
        }

        default void setState(int count) {
            claim(count);
        }
    }
}
