package com.zentafen.three.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ads.GameApp;
import app.runtime.GameRuntime;
import com.badlogic.gdx.math.Vector2;
import com.zentafen.three.game.Host;
import game.board.GameBoardStage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChestTest {
    static final String[] BOOSTERS = {"DYNAMITE_ID", "LIGHTENING_ID", "HYPER_ID", "ROCKET_ID", "ARROW_ID", "HAMMER_ID", "SHUFFLE_ID"};

    static int boosters() {
        return Arrays.stream(BOOSTERS).mapToInt(GameRuntime::getBoosterCount).sum();
    }

    /** Taps cell (x1, y1) (from the bottom-left), then its neighbour (x2, y2), as a player swaps them. */
    static void swap(Host host, int x1, int y1, int x2, int y2) {
        for (int[] cell : new int[][] {{x1, y1}, {x2, y2}}) {
            Vector2 at = host.stage().stageToScreenCoordinates(
                GameBoardStage.instance.localToStageCoordinates(new Vector2(30 + 60 * cell[0], 30 + 60 * cell[1])));
            host.tap(at.x, at.y);
        }
        host.waitSeconds(3);
    }

    /** The coins the victory panel's badge shows. */
    static int badge(Host host) {
        List<String> lines = host.actors();
        int at = 0;
        while (!lines.get(at).contains("MoneyBadge")) at++;
        while (!lines.get(at).trim().startsWith("Label ")) at++;
        String label = lines.get(at);
        return Integer.parseInt(label.substring(label.indexOf('"') + 1, label.lastIndexOf('"')));
    }

    /**
     * One star short of the chest: winning the first level fills it, the victory panel shows the
     * chest, its rewards go into the wallet and 20 stars are spent; below the goal the star
     * progress only tells the player to collect stars.
     */
    @Test
    public void chestOpensFromTheVictoryPanel() {
        RuntimeEnvironment.getApplication().getSharedPreferences("match.3.game", Context.MODE_PRIVATE).edit()
            .putInt("star.chest.collect", 19).commit();
        Host host = Host.intoFirstLevel(5);
        // The first level's winning moves (tools/make_assets.py): the colour bomb clears the violets.
        swap(host, 4, 3, 4, 4);
        swap(host, 2, 1, 2, 2);
        swap(host, 6, 0, 6, 1);
        swap(host, 2, 1, 2, 0);
        for (int i = 0; i < 30 && host.center("ChestOpenButton") == null; i++) host.waitSeconds(1);
        assertNotNull("the chest on the victory panel", host.center("ChestOpenButton"));
        host.waitSeconds(5);
        int coins = GameRuntime.getCoins();
        int shown = badge(host);
        int boosters = boosters();
        int stars = GameApp.getPrefs().getStarCount();
        assertTrue(stars >= 20);

        host.tapOn("ChestOpenButton");
        host.waitSeconds(0.5);
        assertEquals("screen: VelviLiaScreen  popups: []", host.state());
        host.tapOn("Open");
        host.waitSeconds(3.7);
        assertEquals(3, host.actors().stream().filter(l -> l.trim().startsWith("DailyBonusPanel ")).count());
        host.tapOn("Claim");
        host.waitSeconds(3);

        // Back on the victory panel: 15 to 25 coins, flown into its badge, one each of two
        // boosters, 20 stars spent.
        assertEquals("screen: NewArcadeGamePlayScreen  popups: []", host.state());
        int gained = GameRuntime.getCoins() - coins;
        assertTrue("coins " + gained, gained >= 15 && gained <= 25);
        assertEquals(shown + gained, badge(host));
        assertEquals(boosters + 2, boosters());
        assertEquals(stars - 20, GameApp.getPrefs().getStarCount());
        assertNotNull(host.center((stars - 20) + "/20"));

        host.tapOn("VictoryStarsGift");
        host.waitSeconds(0.5);
        assertNotNull(host.center("Collect stars to open the chest"));
        host.tapOn("Continue");
        host.waitSeconds(1.5);
        assertNull(host.center("Collect stars to open the chest"));
        assertEquals(stars - 20, GameApp.getPrefs().getStarCount());

        host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        assertNotNull(host.center("" + GameRuntime.getCoins()));
    }
}
