package com.zentafen.three.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.game.assets.SoundPlayer;

import com.zentafen.three.game.screens.GamePlayScreen;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    /** As long as a popup takes to open (0.1 s) and to close (0.5 s). */
    static final double OPEN = 0.15, CLOSE = 0.7;

    static void back(Host host, double wait, String expected) {
        host.back();
        host.waitSeconds(wait);
        assertEquals(expected, host.state());
    }

    static void tapOn(Host host, String what, double wait, String expected) {
        host.tapOn(what);
        host.waitSeconds(wait);
        assertEquals(expected, host.state());
    }

    /** Plays frames until the level's tutorial shows (the first level has one for its first move). */
    static void waitForTutorial(Host host) {
        for (int i = 0; i < 40 && !GamePlayScreen.instance.isTutorialVisible(); i++) host.waitSeconds(0.2);
        assertTrue(GamePlayScreen.instance.isTutorialVisible());
    }

    @Test
    public void backOnEachScreenPauseAndExit() throws Exception {
        Host host = new Host();
        host.waitSeconds(2);
        // The terms popup is open: back opens no exit popup over it.
        back(host, OPEN, "screen: EntranceScreen  popups: [EntrancePopup]");
        tapOn(host, "Accept", CLOSE, "screen: EntranceScreen  popups: []");
        // Back offers to quit; back again does not stack a second one; its Back button stays.
        back(host, OPEN, "screen: EntranceScreen  popups: [GameExitPopup]");
        back(host, OPEN, "screen: EntranceScreen  popups: [GameExitPopup]");
        tapOn(host, "Back", CLOSE, "screen: EntranceScreen  popups: []");

        // Next launch (terms accepted): back on the entrance screen offers to quit as well.
        host = host.restart();
        host.waitSeconds(2);
        back(host, OPEN, "screen: EntranceScreen  popups: [GameExitPopup]");
        tapOn(host, "Back", CLOSE, "screen: EntranceScreen  popups: []");

        // The level: back first hides the tutorial, then pauses; back again resumes, as Resume does.
        tapOn(host, "PlayButton", 3, "screen: NewArcadeGamePlayScreen  popups: []");
        String level = "screen: NewArcadeGamePlayScreen  popups: ";
        waitForTutorial(host);
        back(host, OPEN, level + "[]");
        assertFalse(GamePlayScreen.instance.isTutorialVisible());
        // The pause popup holds a lock id on the level while it is open (the board takes no move).
        back(host, OPEN, level + "[PausePopup]");
        assertTrue(GamePlayScreen.instance.pauseControl.hasIds());
        back(host, CLOSE, level + "[]");
        assertFalse(GamePlayScreen.instance.pauseControl.hasIds());
        back(host, OPEN, level + "[PausePopup]");
        tapOn(host, "Resume", CLOSE, level + "[]");
        // Restart (level 1, below GameConfig.startPopupMinLevel): the level starts again at once.
        back(host, OPEN, level + "[PausePopup]");
        int events = FirebaseAnalytics.events.size();
        tapOn(host, "Restart", CLOSE, level + "[]");
        List<String> logged = FirebaseAnalytics.events.subList(events, FirebaseAnalytics.events.size());
        assertTrue(logged.toString(), logged.get(0).startsWith("event level_restart "));
        assertTrue(logged.toString(), logged.get(1).startsWith("event level_start ") && logged.get(1).contains("playType=retry"));
        waitForTutorial(host);
        back(host, OPEN, level + "[]");
        // Pause's settings button stacks the settings over it; music off and on in the level plays
        // the game's track; back closes the top popup only.
        back(host, OPEN, level + "[PausePopup]");
        tapOn(host, "RecordButton", OPEN, level + "[PausePopup, SettingsPopup]");
        List<float[]> toggles = SettingsTest.all(host, "OfferButton");
        SettingsTest.tap(host, toggles.get(1));
        assertNull(SoundPlayer.currentSound);
        SettingsTest.tap(host, toggles.get(1));
        assertSame(SoundPlayer.sounds.get(17), SoundPlayer.currentSound);
        back(host, CLOSE, level + "[PausePopup]");
        // Menu: the menu screen and its track.
        tapOn(host, "Menu", 3, "screen: NewMenuScreen  popups: []");
        assertSame(SoundPlayer.sounds.get(16), SoundPlayer.currentSound);

        // The menu: back offers to quit; Back stays; Quit finishes the activity.
        back(host, OPEN, "screen: NewMenuScreen  popups: [GameExitPopup]");
        tapOn(host, "Back", CLOSE, "screen: NewMenuScreen  popups: []");
        assertFalse(host.activity.isFinishing());
        back(host, OPEN, "screen: NewMenuScreen  popups: [GameExitPopup]");
        // The second "Quit": the first is the popup's title.
        SettingsTest.tap(host, SettingsTest.all(host, "Quit").get(1));
        assertTrue(host.activity.isFinishing());
    }
}
