package game.dailybonus;

import b.b.a.n.a.i;
import b.b.a.u.Array;
import b.b.a.u.ObjectMap;
import b.c.a.AnimationState;
import b.c.a.AnimationStateData;
import b.c.a.Skeleton;
import b.c.a.SkeletonData;
import b.c.a.SkeletonJson;
import b.c.a.Skin;
import b.c.a.Slot;
import b.c.a.x.Attachment;
import b.c.a.x.RegionAttachment;
import app.ads.GameApp;
import app.ads.GameAssets;
import core.engine.runtime.GameRuntime;

import java.util.Iterator;

/**
 * A card with its own skeleton parsed from card.json, the "bust_1" skin, and an icon placed in the
 * "sign" slot.
 */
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
        // Same factor as RewardManager.layoutCard, so the icons and the skeleton share units.
        skeletonLoader.scale = 0.25146198f;
        skeletonData = skeletonLoader.readSkeletonData(((i) GameRuntime.files).a("skeletons/card.json"));
        skeleton = new Skeleton(skeletonData);
        animState = new AnimationStateData(skeletonData);
        animController = new AnimationState(animState);
        Skeleton lSkeleton = skeleton;
        String skinName = "bust_1";
        // A missing skin makes construction fail with IllegalArgumentException instead of leaving
        // the skeleton without a skin.
        Skin newSkin = lSkeleton.data.findSkin(skinName);
        if (newSkin == null) {
            throw new IllegalArgumentException("Skin not found: " + skinName);
        } else {
            Skin oldSkin = lSkeleton.skin;
            Attachment that;
            Slot slot;
            Attachment attachment;
            if (oldSkin != null) {
                // keep attachments that were shown from the old skin
                Iterator fromIterator = oldSkin.attachments.entries();
                while(fromIterator.hasNext()) {
                    ObjectMap.Entry entry = (ObjectMap.Entry)fromIterator.next();
                    int slotIndex = ((Skin.Key)entry.key).slotIndex;
                    slot = lSkeleton.slots.get(slotIndex);
                    that = slot.attachment;
                    attachment = (Attachment)entry.value;
                    // Only attachments currently shown are swapped, and only when the new skin has
                    // one under the same slot and name.
                    if (that == attachment) {
                        that = newSkin.getAttachment(slotIndex, ((Skin.Key)entry.key).name);
                        if (that != null) {
                            slot.setAttachment(that);
                        }
                    }
                }
            } else {
                // With no earlier skin, each slot gets the new skin's attachment for its
                // setup-pose name, if there is one.
                Array slots = lSkeleton.slots;
                int n = slots.size;

                for(int i = 0; i < n; ++i) {
                    slot = (Slot)slots.get(i);
                    String attachmentName = slot.data.attachmentName;
                    if (attachmentName != null) {
                        Attachment attachment2 = newSkin.getAttachment(i, attachmentName);
                        if (attachment2 != null) {
                            slot.setAttachment(attachment2);
                        }
                    }
                }
            }

            lSkeleton.skin = newSkin;
        }
    }

    public void showSign() {
        // The icon is turned -90 degrees. updateOffset must follow so its offsets reflect the new
        // rotation.
        iconImage.rotation = -90.0f;
        iconImage.updateOffset();
        // Slot index 2 refers to card.json's slot order. iconImage must be set before this call.
        skeleton.skin.addAttachment(2, "sign", iconImage);
    }

    public interface ClaimCallback {
        /**
         * count is the reward multiplier; it scales coin amounts and picks the source tag.
         */
        void claim(int count);
    }
}
