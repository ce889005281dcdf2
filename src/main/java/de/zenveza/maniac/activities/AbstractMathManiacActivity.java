package de.zenveza.maniac.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.zenveza.maniac.R;
import de.zenveza.maniac.provider.MathManiac;
import de.zenveza.maniac.utils.TrackHelper;

/**
 * Base of the game's screens: the free or paid look, stored options, and the rate and upgrade
 * dialogs.
 */
public abstract class AbstractMathManiacActivity extends Activity {

	private static final String MARKET_URI = "market://details?id=";

	private static final String PAID_PACKAGE = "de.zenveza.maniac.paid";

	protected abstract void onFreeVersion();

	protected abstract void onPaidVersion();

	/**
	 * Runs after the subclass's onCreate, so both handlers find the views it has set up.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Any app type other than the paid one gets the free handlers.
		if (MathManiacMain.appType == MathManiacMain.APP_TYPE_PAID) {
			onPaidVersion();
		} else {
			onFreeVersion();
		}
	}

	/**
	 * Stores a boolean option as 1 or 0.
	 */
	protected void updateOptions(int id, boolean value) {
		updateOptions(id, value ? 1 : 0);
	}

	/**
	 * Changes only an existing options row, picked by its _id; no row is ever inserted here, so an
	 * id without a row stores nothing.
	 */
	protected void updateOptions(int id, int value) {
		ContentValues values = new ContentValues();
		values.put(MathManiac.Options.VALUE, Integer.valueOf(value));
		getContentResolver().update(MathManiac.Options.CONTENT_URI, values, "_id = ?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Asks for a rating once enough games were played, until the player has rated.
	 */
	protected void showRateDialog() {
		// Shows once gameCounter has reached MAX_GAMES_TO_RATE, on every later call, until rated
		// is set.
		if (MathManiacMain.gameCounter < MathManiacMain.MAX_GAMES_TO_RATE || MathManiacMain.rated) {
			return;
		}
		TrackHelper.trackPageView(TrackHelper.VIEW_RATE_DIALOG);
		new AlertDialog.Builder(this)
		.setView(getLayoutInflater().inflate(R.layout.rateit_dialog, null))
		.setTitle(R.string.app_rate_it_title)
		.setPositiveButton(R.string.btn_rate_it, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TrackHelper.trackEvent(TrackHelper.CAT_CLICKS, TrackHelper.ACTIONS_BUTTON_RATE_IT,
						TrackHelper.LABEL_CLICKED, 1);
				// Set in memory and stored before the market opens, so later calls return early
				// and the stored flag outlives this process.
				MathManiacMain.rated = true;
				updateOptions(MathManiacMain.OPTION_RATED, true);
				// The app's own package, so the free app opens its own page to be rated.
				openMarket(getPackageName());
			}
		})
		.setNegativeButton(R.string.btn_back, null)
		.show();
	}

	/**
	 * Offers the paid version's market page.
	 */
	protected void upgrade() {
		TrackHelper.trackPageView(TrackHelper.VIEW_BUTTON_UPGRADE);
		new AlertDialog.Builder(this)
		.setView(getLayoutInflater().inflate(R.layout.upgrade_dialog, null))
		.setTitle(R.string.app_upgrade_title)
		.setPositiveButton(R.string.btn_upgrade, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TrackHelper.trackEvent(TrackHelper.CAT_CLICKS, TrackHelper.ACTIONS_BUTTON_UPGRADE,
						TrackHelper.LABEL_CLICKED, 1);
				openMarket(PAID_PACKAGE);
			}
		})
		.setNegativeButton(R.string.btn_back, null)
		.show();
	}

	private void openMarket(String packageName) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + packageName)));
	}
}
