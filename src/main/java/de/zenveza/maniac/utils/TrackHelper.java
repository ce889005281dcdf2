/*
 * Wraps one shared Google Analytics tracker behind static helpers that game screens call with the
 * page-view and event names defined here. startTracker must run first, because the page-view and
 * event helpers only forward to the tracker when it exists and otherwise return false without
 * recording anything. The two option helpers turn a setting change into an event in the Options
 * category. stopTracker sends queued data and stops the tracker but leaves the field set, so a
 * later startTracker returns false.
 */
package de.zenveza.maniac.utils;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class TrackHelper {

	/**
	 * Category and label values used as the first and third event fields; options events use
	 * CAT_OPTIONS with one of the labels below.
	 */
	public static final String CAT_OPTIONS = "Options";
	public static final String CAT_CLICKS = "Clicks";
	public static final String LABEL_ON = "on";
	public static final String LABEL_OFF = "off";
	public static final String LABEL_CLICKED = "clicked";

	public static final String ACTIONS_MUSIC = "Music";
	public static final String ACTIONS_SOUNDS = "Sounds";
	public static final String ACTIONS_DIRECTION = "Left Hand Direction";
	public static final String ACTIONS_VIBRATION = "Vibration";
	public static final String ACTIONS_SET_STARTLEVEL = "StartLevel";
	public static final String ACTIONS_BUTTON_GAME_FREEPLAY = "Freeplay";
	public static final String ACTIONS_BUTTON_GAME_EASY = "Easy";
	public static final String ACTIONS_BUTTON_GAME_MEDIUM = "Medium";
	public static final String ACTIONS_BUTTON_GAME_HARD = "Hard";
	public static final String ACTIONS_BUTTON_UPGRADE = "Upgrade";
	public static final String ACTIONS_BUTTON_RATE_IT = "Rate it";

	public static final String VIEW_MAIN = "/MAIN";
	public static final String VIEW_UPGRADE = "/UPGRADE_";
	public static final String VIEW_BUTTON_UPGRADE = "/UPGRADE_DIALOG";
	public static final String VIEW_RATE_DIALOG = "/RATE_IT_DIALOG";
	public static final String VIEW_OPTIONS = "/OPTIONS";
	public static final String VIEW_HELP = "/HELP";
	public static final String VIEW_HIGHSCORES = "/HIGHSCORES";
	public static final String VIEW_DOWNLOAD = "/DOWNLOAD";
	public static final String VIEW_PREPARE_GAME = "/PREPARE_GAME";
	public static final String VIEW_START_GAME = "/START_GAME";
	public static final String VIEW_GAME = "/GAME";
	public static final String VIEW_GAME_EASY = "/GAME_EASY";
	public static final String VIEW_GAME_MEDIUM = "/GAME_MEDIUM";
	public static final String VIEW_GAME_HARD = "/GAME_HARD";
	public static final String VIEW_GAME_FREE = "/GAME_FREE";
	public static final String VIEW_GAME_OVER = "/GAME_OVER";

	/**
	 * Shared by every helper; stays null until startTracker, which makes the other methods no-ops
	 * returning false.
	 */
	private static GoogleAnalyticsTracker tracker = null;

	/**
	 * Returns true only on the call that creates and starts the tracker; repeated calls keep the
	 * existing instance and return false.
	 */
	public static boolean startTracker(Context context) {
		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();
			// Dispatch collected data every 3 minutes
			tracker.start("UA-XXXXXXXX-X", 3 * 60, context);
			return true;
		}
		return false;
	}

	/**
	 * The return value tells the caller whether the view was actually handed to the tracker.
	 */
	public static boolean trackPageView(String view) {
		if (tracker != null) {
			tracker.trackPageView(view);
			return true;
		}
		return false;
	}

	public static boolean trackEvent(String category, String action, String label, int value) {
		if (tracker != null) {
			tracker.trackEvent(category, action, label, value);
			return true;
		}
		return false;
	}

	/**
	 * Maps a boolean setting to a fixed label and numeric value: true gives label "on" with value
	 * 1, false gives "off" with 0.
	 */
	public static boolean trackOptionEvent(String action, boolean value) {
		if (value) {
			return trackEvent(CAT_OPTIONS, action, LABEL_ON, 1);
		}
		return trackEvent(CAT_OPTIONS, action, LABEL_OFF, 0);
	}

	/**
	 * Uses the number both as the label text and as the event value, e.g. start level 5 becomes
	 * label "5" with value 5.
	 */
	public static boolean trackOptionEvent(String action, int value) {
		return trackEvent(CAT_OPTIONS, action, Integer.valueOf(value).toString(), value);
	}

	/**
	 * Dispatches first so events still queued since the last periodic send go out before the
	 * tracker stops.
	 */
	public static boolean stopTracker(Context context) {
		if (tracker != null) {
			tracker.dispatch();
			tracker.stop();
			return true;
		}
		return false;
	}

}
