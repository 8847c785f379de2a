package com.zentafen.three.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.ads.GameConfig;
import app.game.assets.SoundManager;
import app.game.assets.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("match.3.game", Context.MODE_PRIVATE);
    }

    /** The centres of the visible actors whose text or class is this, in drawing order. */
    static List<float[]> all(Host host, String what) {
        List<float[]> centres = new ArrayList<>();
        for (String line : host.actors()) {
            String t = line.trim();
            if (t.startsWith(what + " [") || t.contains("\"" + what + "\"")) {
                String[] box = t.substring(t.lastIndexOf('[') + 1, t.length() - 1).split("[ ,x]");
                centres.add(new float[] {Float.parseFloat(box[0]) + Float.parseFloat(box[2]) / 2,
                    Float.parseFloat(box[1]) + Float.parseFloat(box[3]) / 2});
            }
        }
        return centres;
    }

    static void tap(Host host, float[] at) {
        host.tap(at[0], at[1]);
    }

    static String opened(Host host) {
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    /** Plays the first level (back hides its tutorial, back again pauses), then the pause popup's Menu. */
    static void toMenu(Host host) {
        host.tapOn("PlayButton");
        host.waitSeconds(3);
        BackKeyTest.waitForTutorial(host);
        host.back();
        host.waitSeconds(BackKeyTest.OPEN);
        host.back();
        host.tapOn("Menu");
        host.waitSeconds(3);
    }

    /** Whether the sound effect plays now (SoundManager counts a play it starts). */
    static boolean soundPlays(int index) {
        SoundManager.playCounts[index] = 0;
        SoundManager.playSound(index);
        return SoundManager.playCounts[index] == 1;
    }

    @Test
    public void rateAskSettingsAndPrivacyFromTheMenu() throws Exception {
        // A player asked to rate three times before, whose next ask is due at level 1.
        prefs().edit().putInt("rate.ask.count", 3).putInt("next.rate.request", 1).commit();
        Host host = new Host();
        host.waitSeconds(2);
        host.tapOn("Accept");
        host.waitSeconds(1);
        toMenu(host);

        // The menu asks: the ask is counted and the next one moved on by the interval; from the
        // fourth ask the popup has no close button but Later and Never.
        assertEquals("screen: NewMenuScreen  popups: [RatePopup]", host.state());
        assertEquals(4, prefs().getInt("rate.ask.count", 0));
        assertEquals(1 + GameConfig.rateRequestInterval, prefs().getInt("next.rate.request", 0));
        assertNotNull(host.center("Later"));
        assertNotNull(host.center("Never"));
        // Rate (the second "Rate us": the first is the title) opens the store page and asks no more.
        tap(host, all(host, "Rate us").get(1));
        host.waitSeconds(1);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=" + GameConfig.packageName,
            opened(host));
        assertFalse(prefs().getBoolean("rate.button.enabled", true));
        assertEquals(1_000_001, prefs().getInt("next.rate.request", 0));

        // Settings: each toggle stores its value at once and the players follow.
        host.tapOn("SettingsButton");
        host.waitSeconds(0.5);
        assertEquals("screen: NewMenuScreen  popups: [SettingsPopup]", host.state());
        List<float[]> toggles = all(host, "OfferButton");
        assertSame(SoundPlayer.sounds.get(16), SoundPlayer.currentSound);
        tap(host, toggles.get(0));
        assertFalse(prefs().getBoolean("sound.enabled", true));
        assertFalse(soundPlays(60));
        tap(host, toggles.get(1));
        assertFalse(prefs().getBoolean("music.enabled", true));
        assertNull(SoundPlayer.currentSound);
        assertSame(SoundPlayer.sounds.get(16), SoundPlayer.fadingSound);
        host.waitSeconds(1.2);
        assertNull(SoundPlayer.fadingSound);
        assertEquals(0f, SoundPlayer.sounds.get(16).getVolume(), 0f);
        // Both off marks show: each of the three RecordButtons has a ColorTintGroup, an off mark one more.
        assertEquals(2, all(host, "ColorTintGroup").size() - 3);
        tap(host, toggles.get(0));
        assertTrue(prefs().getBoolean("sound.enabled", false));
        assertTrue(soundPlays(60));
        tap(host, toggles.get(1));
        assertTrue(prefs().getBoolean("music.enabled", false));
        assertSame(SoundPlayer.sounds.get(16), SoundPlayer.currentSound);
        assertEquals(0, all(host, "ColorTintGroup").size() - 3);

        // The privacy policy button opens GameConfig.privacyPolicyUrl.
        tap(host, all(host, "RecordButton").get(2));
        assertEquals("android.intent.action.VIEW " + GameConfig.privacyPolicyUrl, opened(host));

        // Next launch, with the next ask due again and the rate button on again (as a rate popup's
        // open turns it on; rating turned it off): the entrance screen's rate button opens the
        // store page and leaves; what it stores keeps the menu from asking.
        prefs().edit().putInt("next.rate.request", 1).putBoolean("rate.button.enabled", true).commit();
        host = host.restart();
        host.waitSeconds(2);
        // The rate button: the IconButton after the character and the play button.
        List<float[]> buttons = all(host, "IconButton");
        assertEquals(3, buttons.size());
        tap(host, buttons.get(2));
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=" + GameConfig.packageName,
            opened(host));
        assertEquals(2, all(host, "IconButton").size());
        assertEquals(1_000_001, prefs().getInt("next.rate.request", 0));
        toMenu(host);
        assertEquals("screen: NewMenuScreen  popups: []", host.state());
    }
}
