/*
 * Robolectric tests of the smaller screens and helpers: the help text, when the rate dialog
 * appears and what rating stores, where the upgrade buttons lead, the buy screen's hand-off to the
 * main menu, the tracker's start and stop rules, and the button's fixed image and padding. Dialogs
 * are found as the latest one shown and are driven through their positive button. Started
 * activities are read from the shadow activity's queue.
 */
package de.zenveza.maniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import de.zenveza.maniac.activities.ManiacBuy;
import de.zenveza.maniac.activities.ManiacGameOver;
import de.zenveza.maniac.activities.ManiacHelp;
import de.zenveza.maniac.activities.ManiacOptions;
import de.zenveza.maniac.activities.MathManiacMain;
import de.zenveza.maniac.activities.MathManiacPrepareGame;
import de.zenveza.maniac.activities.MathManiacStartGame;
import de.zenveza.maniac.provider.MathManiac;
import de.zenveza.maniac.utils.TrackHelper;
import de.zenveza.maniac.views.ExtHeyzapButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class DialogsTest extends ManiacTestCase {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fails unless the newest dialog is on screen, then taps its positive button and lets queued
	 * work run; the dialog is returned so a test can later check that no new dialog replaced it.
	 */
	private static AlertDialog clickPositive() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	/**
	 * Builds the expected URI with the same prefix that AbstractMathManiacActivity uses, so a
	 * change to that prefix must be made here too.
	 */
	private static void assertMarketPage(Intent intent, String packageName) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=" + packageName), intent.getData());
	}

	@Test
	public void helpScreenShowsTheRules() {
		MathManiacMain main = Robolectric.buildActivity(MathManiacMain.class).setup().get();
		main.findViewById(R.id.btn_help).performClick();
		ManiacHelp help = next(main, ManiacHelp.class);
		String text = ((TextView) help.findViewById(R.id.help)).getText().toString();
		assertEquals(context.getString(R.string.app_help), text);
		assertTrue(text.contains("sum"));
	}

	@Test
	public void rateDialogShowsAtThresholdUntilRated() {
		ContentValues values = new ContentValues();
		// Option row 5 starts two below MAX_GAMES_TO_RATE; after the main menu loads the options,
		// each prepare screen counts one game, so the first prepare screen shows no dialog and the
		// second shows the rate dialog.
		values.put("value", MathManiacMain.MAX_GAMES_TO_RATE - 2);
		context.getContentResolver().update(MathManiac.Options.CONTENT_URI, values, "_id=5", null);
		Robolectric.buildActivity(MathManiacMain.class).setup();
		// Cleared so the prepare screens skip the first-start help dialog, which would otherwise
		// be the latest dialog.
		MathManiacMain.firstStart = false;

		Robolectric.buildActivity(MathManiacPrepareGame.class).setup();
		assertNull(ShadowAlertDialog.getLatestDialog());

		MathManiacPrepareGame prepare = Robolectric.buildActivity(MathManiacPrepareGame.class).setup().get();
		AlertDialog rate = clickPositive();
		assertTrue(MathManiacMain.rated);
		assertMarketPage(shadowOf(prepare).getNextStartedActivity(), "de.zenveza.maniac");
		Cursor c = context.getContentResolver().query(MathManiac.Options.CONTENT_URI, new String[] { "value" },
				"_id=" + MathManiacMain.OPTION_RATED, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		c.close();

		// Once the player has rated, a new prepare screen opens no dialog, so the latest one is
		// still the rate dialog.
		Robolectric.buildActivity(MathManiacPrepareGame.class).setup();
		assertSame(rate, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void upgradeOpensThePaidVersionsPageAndTheAppStaysFree() {
		// With the restart extra the start screen shows the upgrade teaser.
		Intent restart = new Intent(context, MathManiacStartGame.class).putExtra(MathManiacMain.RESTART_MODUS, true);
		MathManiacStartGame start = Robolectric.buildActivity(MathManiacStartGame.class, restart).setup().get();
		assertEquals(View.VISIBLE, start.findViewById(R.id.teaser_upgrade).getVisibility());
		start.findViewById(R.id.btn_upgrade).performClick();
		clickPositive();
		assertMarketPage(shadowOf(start).getNextStartedActivity(), "de.zenveza.maniac.paid");
		// The upgrade dialog leaves the start screen open.
		assertFalse(start.isFinishing());

		ManiacGameOver over = Robolectric.buildActivity(ManiacGameOver.class).setup().get();
		over.findViewById(R.id.btn_upgrade).performClick();
		clickPositive();
		assertMarketPage(shadowOf(over).getNextStartedActivity(), "de.zenveza.maniac.paid");

		// Opening the market page does not switch the app to the paid version: appType stays free
		// and the options screen keeps its default-level control hidden.
		assertEquals(MathManiacMain.APP_TYPE_FREE, MathManiacMain.appType);
		ManiacOptions options = Robolectric.buildActivity(ManiacOptions.class).setup().get();
		assertEquals(View.INVISIBLE, options.findViewById(R.id.defaultlevel).getVisibility());
	}

	@Test
	public void buyScreenPassesItsExtrasToTheMainMenu() {
		// An arbitrary extra checks that the buy screen passes its own intent's extras on to the
		// main menu before it finishes.
		Intent intent = new Intent(context, ManiacBuy.class).putExtra("origin", "buy");
		ManiacBuy buy = Robolectric.buildActivity(ManiacBuy.class, intent).setup().get();
		buy.findViewById(R.id.btn_main).performClick();
		Intent started = shadowOf(buy).getNextStartedActivity();
		assertEquals(MathManiacMain.class.getName(), started.getComponent().getClassName());
		assertEquals("buy", started.getStringExtra("origin"));
		assertTrue(buy.isFinishing());
	}

	@Test
	public void trackerReceivesCallsOnlyAfterStart() throws Exception {
		stopTracking();
		// While stopped, page views and a second stop are refused, and the refused page view must
		// never reach the log.
		assertFalse(TrackHelper.trackPageView("/BEFORE"));
		assertFalse(TrackHelper.stopTracker(context));

		assertTrue(TrackHelper.startTracker(context));
		// A second start while the tracker is already running is refused.
		assertFalse(TrackHelper.startTracker(context));
		assertTrue(TrackHelper.trackPageView(TrackHelper.VIEW_HELP));
		TrackHelper.trackOptionEvent(TrackHelper.ACTIONS_MUSIC, false);
		TrackHelper.trackOptionEvent(TrackHelper.ACTIONS_SET_STARTLEVEL, 3);
		assertTrue(TrackHelper.stopTracker(context));

		// Sent hits are read back from the log under the tracker's tag; a boolean option is sent
		// as off with value 0, and an int option is sent with its number as both label and value.
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			sent.add(item.msg);
		}
		assertTrue(sent.contains("UA-XXXXXXXX-X pageview /HELP"));
		assertTrue(sent.contains("UA-XXXXXXXX-X event Options/Music/off/0"));
		assertTrue(sent.contains("UA-XXXXXXXX-X event Options/StartLevel/3/3"));
		assertFalse(sent.toString().contains("/BEFORE"));
	}

	@Test
	public void heyzapButtonAlwaysShowsItsCircle() {
		// The button undoes clearing its image and padding: it keeps its circle drawable, a
		// padding of 3 on three sides and 20 on top.
		ExtHeyzapButton button = new ExtHeyzapButton(context);
		button.setImageDrawable(null);
		button.setPadding(0, 0, 0, 0);
		assertEquals(R.drawable.my_heyzap_circle, shadowOf(button.getDrawable()).getCreatedFromResId());
		assertEquals(3, button.getPaddingLeft());
		assertEquals(20, button.getPaddingTop());
		assertEquals(3, button.getPaddingRight());
		assertEquals(3, button.getPaddingBottom());
	}
}
