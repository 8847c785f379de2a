package com.zentafen.three.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.runtime.GameRuntime;
import app.screen.coinshower.CoinShowerAction;
import app.screen.coinshower.CoinShowerQueue;
import app.ui2.Triple;
import com.zentafen.three.game.Host;
import game.dailybonus.RewardManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the chest's and the daily bonus's cards grant their rewards. */
@RunWith(RobolectricTestRunner.class)
public class ChestRewardsTest {
    @Test
    public void rewardsGoIntoTheWallet() {
        Host host = new Host();
        host.waitSeconds(2);

        // Chest coins: amount times multiplier; one shower carries the sum of the claims.
        CoinShowerQueue showers = CoinShowerQueue.getInstance();
        int coins = GameRuntime.getCoins();
        RewardManager.addCoins(15, 1);
        RewardManager.addCoins(10, 2);
        assertEquals(coins + 35, GameRuntime.getCoins());
        assertEquals(1, showers.pending.size());
        assertTrue(showers.pending.peek() instanceof CoinShowerAction);
        assertEquals(35, showers.coinIndex);

        // Chest boosters: the second and third cards grant the entries they show (1 and 2).
        ArrayList<Triple> shown = new ArrayList<>();
        for (String id : new String[] {"ARROW_ID", "HAMMER_ID", "ROCKET_ID"}) shown.add(new Triple(id, "icon", null));
        int arrows = GameRuntime.getBoosterCount("ARROW_ID");
        int hammers = GameRuntime.getBoosterCount("HAMMER_ID");
        int rockets = GameRuntime.getBoosterCount("ROCKET_ID");
        RewardManager.grantSecondReward(shown, 1);
        RewardManager.grantThirdReward(shown, 2);
        assertEquals(arrows, GameRuntime.getBoosterCount("ARROW_ID"));
        assertEquals(hammers + 1, GameRuntime.getBoosterCount("HAMMER_ID"));
        assertEquals(rockets + 2, GameRuntime.getBoosterCount("ROCKET_ID"));

        // Daily cards (before any shuffle: the seven boosters in rewardIds order, then +20 and
        // +35 coins); a claim doubled by the ad (2) grants twice as much.
        RewardManager.initCards();
        int dynamites = GameRuntime.getBoosterCount("DYNAMITE_ID");
        RewardManager.cards.get(0).onClaim.claim(1);
        RewardManager.cards.get(0).onClaim.setState(2);
        assertEquals(dynamites + 3, GameRuntime.getBoosterCount("DYNAMITE_ID"));
        coins = GameRuntime.getCoins();
        RewardManager.cards.get(7).onClaim.claim(1);
        RewardManager.cards.get(8).onClaim.setState(2);
        assertEquals(coins + 20 + 70, GameRuntime.getCoins());
    }
}
