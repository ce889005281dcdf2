/*
 * Builds three tabs over the provider's score tables, then starts two background threads that
 * refresh the two global tables. Each tab's list is created by the tab host from a managed query
 * sorted by score, so new rows written by the threads reach the lists through their cursors rather
 * than through any call from this class.
 */
package de.zenveza.maniac.activities;

import android.app.TabActivity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import de.zenveza.maniac.adapters.HighScoreAdapter;
import de.zenveza.maniac.highscores.GlobalHighscoreOfTheDayUpdate;
import de.zenveza.maniac.highscores.GlobalHighscoreUpdate;
import de.zenveza.maniac.provider.MathManiac;
import de.zenveza.maniac.utils.TrackHelper;

/**
 * The local, global and today's highscores, one tab each. The global lists are fetched anew on
 * opening; every list follows the provider's changes.
 */
public class HighScoresTab extends TabActivity {

	/**
	 * One projection serves all three tables, so each of them must have these four columns; addTab
	 * also sorts every table by the local table's SCORE column name.
	 */
	private static final String[] PROJECTION = new String[] {
		MathManiac.HighScores._ID, MathManiac.HighScores.NAME, MathManiac.HighScores.SCORE,
		MathManiac.HighScores.LEVEL
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TabHost tabHost = this.getTabHost();
		addTab(tabHost, "Local", MathManiac.HighScores.CONTENT_URI);
		addTab(tabHost, "Global", MathManiac.GlobalHighScores.CONTENT_URI);
		addTab(tabHost, "Today", MathManiac.GlobalHighScoresDay.CONTENT_URI);

		// Created on the main thread, so work the update threads post to it runs on the UI thread.
		Handler handler = new Handler();
		new Thread(new GlobalHighscoreUpdate(this, handler, this.getContentResolver(),
				MathManiac.GlobalHighScores.CONTENT_URI)).start();
		new Thread(new GlobalHighscoreOfTheDayUpdate(this, handler, this.getContentResolver(),
				MathManiac.GlobalHighScoresDay.CONTENT_URI)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackHelper.trackPageView(TrackHelper.VIEW_HIGHSCORES);
	}

	/**
	 * A tab listing the rows of the given score table, best first.
	 */
	private void addTab(TabHost tabHost, final String label, final Uri uri) {
		// The label is both the tab's tag and its indicator text, so the three labels must stay
		// distinct.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label)
				.setContent(new TabHost.TabContentFactory() {
					public View createTabContent(String tag) {
						ListView list = new ListView(HighScoresTab.this);
						list.setAdapter(new HighScoreAdapter(HighScoresTab.this.managedQuery(uri,
								PROJECTION, null, null, MathManiac.HighScores.SCORE + " DESC"),
								HighScoresTab.this));
						return list;
					}
				}));
	}
}
