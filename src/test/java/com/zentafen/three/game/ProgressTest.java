package com.zentafen.three.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.GameApp;
import app.game.ui.panels.BoostPopup;
import app.game.ui.panels.OfferButton;
import app.ui.worldselect.LevelButton;
import app.velvilia.ui.MoneyBadge;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("match.3.game", Context.MODE_PRIVATE);
    }

    /** The visible actors of this class on the shown stage, in drawing order. */
    static <T extends Actor> List<T> find(Host host, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(host.stage().getRoot(), type, found);
        return found;
    }

    static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (!actor.isVisible()) return;
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, type, found);
        }
    }

    /** Plays frames until the condition holds, for at most this many seconds. */
    static void waitUntil(Host host, BooleanSupplier condition, double seconds) {
        for (double waited = 0; !condition.getAsBoolean() && waited < seconds; waited += 0.25) host.waitSeconds(0.25);
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void progressIsKeptAcrossARestart() throws Exception {
        // Saved before: 70 coins, no dynamite (the start boosters given once already), today's
        // daily bonus taken.
        prefs().edit().putInt("coins", 70).putInt("DYNAMITE_ID", 0).putInt("LIGHTENING_ID", 3).putInt("HYPER_ID", 3)
            .putBoolean("DYNAMITE_ID.unlocked", true).putBoolean("LIGHTENING_ID.unlocked", true).putBoolean("HYPER_ID.unlocked", true)
            .putLong("LAST_REWARD_TIME", System.currentTimeMillis()).commit();
        Host host = Host.intoFirstLevel(5);

        // World 1 level 1 won (cell (x, y) at (45 + 90x, 829 - 90y)): 3 stars, 30 coins.
        int[][] swaps = {{4, 3, 4, 4}, {2, 1, 2, 2}, {6, 0, 6, 1}, {2, 1, 2, 0}};
        for (int[] swap : swaps) {
            host.tap(45 + 90 * swap[0], 829 - 90 * swap[1]);
            host.tap(45 + 90 * swap[2], 829 - 90 * swap[3]);
            host.waitSeconds(3);
        }
        waitUntil(host, () -> prefs().getInt("coins", 0) == 100, 40);
        assertEquals(3, prefs().getInt("world-stars-count-0", 0));

        // The result's play button: level 2; pause, Restart: its start popup. Dynamite (none
        // left) offers its package: bought for 100 coins.
        host.waitSeconds(2);
        host.tap(472, 1082);
        host.waitSeconds(5);
        host.back();
        host.waitSeconds(1);
        host.tap(360, 661);
        host.waitSeconds(1);
        host.tap(185, 846);
        host.waitSeconds(1);
        host.tap(360, 955);
        host.waitSeconds(1);
        assertEquals(0, prefs().getInt("coins", -1));
        assertEquals(3, prefs().getInt("DYNAMITE_ID", 0));

        // Close the popup, pause, Menu; the settings: sound off.
        host.back();
        host.waitSeconds(1);
        host.back();
        host.waitSeconds(1);
        host.tapOn("Menu");
        host.waitSeconds(3);
        host.tapOn("SettingsButton");
        host.waitSeconds(0.5);
        host.tap(269, 662);
        host.waitSeconds(0.5);
        host.back();
        host.waitSeconds(1);
        long bonusDay = prefs().getLong("LAST_REWARD_TIME", 0);

        // A second start on the same saved state; Play leads to the menu.
        host = host.restart();
        host.waitSeconds(2);
        host.tapOn("PlayButton");
        host.waitSeconds(3);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        // The coins kept: the badge shows 0.
        assertEquals("0", find(host, MoneyBadge.class).get(0).coinLabel.getText().toString());
        // Level 1 passed with 3 stars, level 2 open, level 3 closed.
        List<LevelButton> levels = find(host, LevelButton.class);
        assertEquals("lvl_btn_passed_3_stars", levels.get(0).textureName);
        assertEquals("lvl_btn_current", levels.get(1).textureName);
        assertEquals("2", levels.get(1).levelLabel.getText().toString());
        assertEquals("lvl_btn_closed", levels.get(2).textureName);
        // The dynamite kept: level 2's start popup shows 3 for it.
        host.tapOn("2");
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: [StartLevelPopup, BoostPopup, BoostPopup, BoostPopup]", host.state());
        BoostPopup dynamite = find(host, BoostPopup.class).stream().filter(b -> b.boostId.equals("DYNAMITE_ID")).findFirst().get();
        assertEquals("3", dynamite.countLabel.getText().toString());
        host.back();
        host.waitSeconds(1);
        // The sound kept off: the settings show the off sign on the sound button.
        host.tapOn("SettingsButton");
        host.waitSeconds(0.5);
        assertFalse(find(host, OfferButton.class).get(0).enabled);
        assertFalse(prefs().getBoolean("sound.enabled", true));
        assertEquals(bonusDay, prefs().getLong("LAST_REWARD_TIME", 0));
        // The new start read the level's record back from progress.data; the first one's end was
        // seen by the game (its session tracker cleared "first.session" when it was disposed).
        assertEquals(3, GameApp.instance.progressStore.records[0][0].stars);
        assertFalse(prefs().getBoolean("first.session", true));
    }
}
