// Stand-in for the ads SDK, which is not served here: the reward item handed to onRewarded; it
// carries nothing, the game decides the reward itself.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
