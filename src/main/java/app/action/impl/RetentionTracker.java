/*
 * Reports day-based retention milestones once per install, measured from the stored first-play
 * time.
 */
package app.action.impl;

import app.ads.GameApp;

import java.util.Date;
import java.util.Map;

public class RetentionTracker {

	public static void trackRetention() {

		long now = System.currentTimeMillis();
		// Without a stored first-play date the default is the current time, which gives 0 days and
		// triggers nothing.
		long startDate = GameApp.getPrefs().preferences.getLong("first.play.date", now);
		// Integer division floors to whole days, so 2.9 days counts as 2.
		long days = (new Date().getTime() - startDate) / 1000 / 60 / 60 / 24;

		// The flag is written and flushed before the event is sent, so a milestone already
		// recorded is never sent again.
		if (days >= 90 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_90", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_90", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_90", (Map) (null));

		}

		// Checks run from highest to lowest and do not stop after a match, so a first call at 12
		// days sends the 10, 5, 4, 3, 2 and 1 milestones together.
		if (days >= 30 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_30", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_30", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_30", (Map) (null));

		}

		if (days >= 20 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_20", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_20", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_20", (Map) (null));

		}

		if (days >= 10 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_10", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_10", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_10", (Map) (null));

		}

		if (days >= 5 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_5", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_5", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_5", (Map) (null));

		}

		if (days >= 4 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_4", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_4", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_4", (Map) (null));

		}

		if (days >= 3 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_3", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_3", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_3", (Map) (null));

		}

		if (days >= 2 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_2", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_2", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_2", (Map) (null));

		}

		// Day 1 is the lowest milestone; anything under 24 hours since first play reports nothing.
		if (days >= 1 && !GameApp.getPrefs().preferences.getBoolean("conversion_retention_1", false)) {
			GameApp.getPrefs().preferences.putBoolean("conversion_retention_1", true);
			GameApp.getPrefs().preferences.flush();
			GameApp.instance.sendPlayAnalytics("conversion_retention_1", (Map) (null));

		}
	}
}
