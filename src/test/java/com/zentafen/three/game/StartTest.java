/*
 * Drives one launch of the game through Host from the entrance, past its first popup, into the
 * first level and back to the menu, then restarts and checks that neither the popup nor the tapped
 * rate button comes back. Each step waits a fixed number of seconds and then asserts the screen
 * and popup names that Host.state() reports.
 */
package com.zentafen.three.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReachesTheMenu() throws Exception {
        Host host = new Host();
        host.waitSeconds(2);
        assertEquals("screen: EntranceScreen  popups: [EntrancePopup]", host.state());
        host.tapOn("Accept");
        host.waitSeconds(1);
        // The rate button (top right) goes once tapped, and stays gone on a later start (below).
        String rateButton = "IconButton [612,1157 108x108]";
        assertTrue(host.actors().contains("    " + rateButton));
        // The tap lands on the centre of the rate button's box: 612 + 108/2 = 666 and 1157 + 108/2
        // = 1211.
        host.tap(666, 1211);
        assertFalse(host.actors().contains("    " + rateButton));
        host.tapOn("PlayButton");
        host.waitSeconds(5);
        assertEquals("screen: NewArcadeGamePlayScreen  popups: []", host.state());
        // The first level shows its tutorial: back hides it, back again pauses.
        host.back();
        host.waitSeconds(0.3);
        host.back();
        assertEquals("screen: NewArcadeGamePlayScreen  popups: [PausePopup]", host.state());
        host.tapOn("Menu");
        host.waitSeconds(3);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        // restart() returns a new Host that replaces the old one, and the second launch sees what
        // this run saved.
        host = host.restart();
        host.waitSeconds(3);
        assertEquals("screen: EntranceScreen  popups: []", host.state());
        assertTrue(host.center("PlayButton") != null);
        assertFalse(host.actors().contains("    " + rateButton));
    }
}
