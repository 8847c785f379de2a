package com.zentafen.three.game;

import static com.zentafen.three.game.PlayLevelTest.swap;
import static com.zentafen.three.game.PlayLevelTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ads.GameApp;
import app.match.core.game.board.progress.GameProgress;
import app.runtime.GameRuntime;
import app.screen.widget.ColorTintGroup;
import app.ui.popup.Popup;
import app.ui.popup.PopupStack;
import app.ui.popup2.WoodenPopup;
import com.zentafen.three.game.screens.GamePlayScreen;
import game.level.registry.LevelRegistry;

/**
 * Running out of moves on World 1 level 2 (one move, goal 3 purple; (7,0)<->(7,1) lines up 3 red):
 * without the offer the level is lost; with it, the extra moves are refused for want of coins, the
 * offer closed loses the level, and with coins enough they are bought.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {
    static void tapActor(Host host, Actor actor) {
        Vector2 a = host.stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(0, 0)));
        Vector2 b = host.stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight())));
        host.tap((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /** The lose popup's replay button: the group holding its tinted button. */
    static Actor replayButton(Actor actor) {
        if (actor instanceof ColorTintGroup) return actor.getParent();
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = replayButton(child);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Popup top() {
        return PopupStack.getInstance().stack.peekFirst();
    }

    static void playTheOneMove(Host host) {
        host.waitSeconds(4);
        assertEquals(1, GameProgress.movesLeft);
        swap(host, 7, 0, 7, 1);
        host.waitSeconds(3);
        assertEquals(0, GameProgress.movesLeft);
    }

    @Test
    public void outOfMovesOffersMovesForCoinsElseTheLevelIsLost() {
        Host host = Host.intoFirstLevel(3);
        GameApp.getPrefs().saveLevel(2);
        LevelRegistry.loadLevelByIndex(2);
        GamePlayScreen.instance.restart();

        // no offer (the remote config's default): the out-of-moves banner, then the lose popup
        playTheOneMove(host);
        waitFor(host, 15, () -> host.popups().contains("LoseLevelPopup"));
        assertTrue(GameProgress.lost);
        assertTrue(host.actors().stream().anyMatch(l -> l.contains("\"Level failed\"")));
        tapActor(host, replayButton(top()));
        host.waitSeconds(1);
        assertEquals("screen: NewArcadeGamePlayScreen  popups: []", host.state());
        assertFalse(GameProgress.lost);

        // with the offer on (as the remote config's rewarded_on_lose sets it) and no coins: Buy
        // opens the shop and takes nothing; closing the offer loses the level
        Preferences prefs = GameApp.getPreferences();
        prefs.putBoolean("flag.endlevel.offer", true);
        prefs.flush();
        playTheOneMove(host);
        assertEquals("OutOfMovesPopup", top().getClass().getSimpleName());
        assertTrue(host.actors().stream().anyMatch(l -> l.contains("\"OUT OF MOVES\"")));
        host.tapOn("Buy");
        host.waitSeconds(1);
        assertEquals("ShopPopup", top().getClass().getSimpleName());
        assertEquals(0, GameRuntime.getCoins());
        assertEquals(0, GameProgress.movesLeft);
        host.back();
        host.waitSeconds(1);
        assertEquals("OutOfMovesPopup", top().getClass().getSimpleName());
        tapActor(host, ((WoodenPopup) top()).exitButton);
        waitFor(host, 10, () -> host.popups().contains("LoseLevelPopup"));
        assertTrue(GameProgress.lost);
        tapActor(host, replayButton(top()));
        host.waitSeconds(1);

        // with coins enough the offer is taken: 50 coins for 5 moves, and play goes on
        GameRuntime.addCoins(60);
        playTheOneMove(host);
        assertEquals("OutOfMovesPopup", top().getClass().getSimpleName());
        host.tapOn("Buy");
        host.waitSeconds(1);
        assertEquals(10, GameRuntime.getCoins());
        assertEquals(5, GameProgress.movesLeft);
        assertFalse(GameProgress.levelEnded);
        assertEquals("screen: NewArcadeGamePlayScreen  popups: []", host.state());
    }
}
