package game.dailybonus;

import app.ads.GameApp;
import com.badlogic.gdx.Preferences;

import java.util.TimeZone;

/**
 * The menu's daily bonus days (NewMenuScreen.dailyBonus). A day is a local calendar day counted
 * from the epoch, so two times on the same local date give the same day, as the menu's own date
 * check counts them. The day last claimed is kept in the game's preferences.
 */
public class DailyBonus {
    public static final String CLAIMED_DAY_KEY = "daily.bonus.claimed.day";

    public int getCurrentDay() {
        long now = System.currentTimeMillis();
        return (int) ((now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000));
    }

    public void markClaimed(int day) {
        Preferences prefs = GameApp.getPreferences();
        prefs.putInteger(CLAIMED_DAY_KEY, day);
        prefs.flush();
    }
}
