/*
 * Shows the static help layout and reports a page view each time the screen comes to the front,
 * not only when it is created.
 */
package de.zenveza.maniac.activities;

import android.app.Activity;
import android.os.Bundle;

import de.zenveza.maniac.R;
import de.zenveza.maniac.utils.TrackHelper;

/**
 * The rules of the game.
 */
public class ManiacHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackHelper.trackPageView(TrackHelper.VIEW_HELP);
	}
}
