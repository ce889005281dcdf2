/*
 * Reads the finished game's score and level from MathManiacMain's static fields, raises the stored
 * best level when this game beat it, and prefills the name field with the last player name.
 * onClick tells the buttons apart by identity: posting saves locally and starts a background
 * upload, upgrade opens the base class's dialog, and every other button finishes the screen. Each
 * of the three restart buttons first sets a state constant, which the main menu acts on when it is
 * resumed.
 */
package de.zenveza.maniac.activities;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenveza.maniac.R;
import de.zenveza.maniac.highscores.InsertGlobalHighscoreUpdate;
import de.zenveza.maniac.provider.MathManiac;
import de.zenveza.maniac.utils.TrackHelper;

/**
 * Shown by the main menu after time ran out: the result, posting it as a highscore and the three
 * ways to restart. Restarts are handed back to the main menu through MathManiacMain.state.
 */
public class ManiacGameOver extends AbstractMathManiacActivity implements View.OnClickListener {

	private EditText	name;
	private Button		post;
	private Button		restart;
	private Button		restartLast;
	private Button		restartBest;
	private Button		upgrade;
	private Button		main;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.game_over);

		TextView score = (TextView) this.findViewById(R.id.score);
		score.setText(MathManiacMain.score + this.getResources().getString(R.string.label_points));
		TextView level = (TextView) this.findViewById(R.id.level);
		level.setText(this.getResources().getString(R.string.label_level) + MathManiacMain.level);

		// The comparison is strictly greater, so reaching the same level again writes nothing; a
		// new best is kept both in the static field and in the options table.
		if (MathManiacMain.level > MathManiacMain.bestlevel) {
			MathManiacMain.bestlevel = MathManiacMain.level;
			this.updateOptions(MathManiacMain.OPTION_BEST_LEVEL, MathManiacMain.bestlevel);
		}

		this.name = (EditText) this.findViewById(R.id.highscore_name);
		// postHighscore writes the typed name back into this same field, so the next game-over
		// screen starts with the last name posted.
		this.name.setText(MathManiacMain.playerName);

		this.post = (Button) this.findViewById(R.id.btn_post_to_sn);
		this.post.setOnClickListener(this);
		this.restart = (Button) this.findViewById(R.id.btn_restart);
		this.restart.setOnClickListener(this);
		this.restartLast = (Button) this.findViewById(R.id.btn_restart_last);
		this.restartLast.setOnClickListener(this);
		this.restartBest = (Button) this.findViewById(R.id.btn_restart_best);
		this.restartBest.setOnClickListener(this);
		this.upgrade = (Button) this.findViewById(R.id.btn_upgrade);
		this.upgrade.setOnClickListener(this);
		this.main = (Button) this.findViewById(R.id.btn_main);
		this.main.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackHelper.trackPageView(TrackHelper.VIEW_GAME_OVER);
	}

	@Override
	public void onClick(View v) {
		if (v == this.post) {
			postHighscore();
		} else if (v == this.upgrade) {
			this.upgrade();
		} else {
			if (v == this.restart) {
				MathManiacMain.state = MathManiacMain.STATE_GAME_RESTART;
			} else if (v == this.restartLast) {
				MathManiacMain.state = MathManiacMain.STATE_GAME_RESTART_LAST_LEVEL;
			} else if (v == this.restartBest) {
				MathManiacMain.state = MathManiacMain.STATE_GAME_RESTART_BEST_LEVEL;
			}
			this.finish();
		}
	}

	/**
	 * Saves the result as a local highscore and sends it to the global list, the level in the
	 * locale field that the global lists read back as the level.
	 */
	private void postHighscore() {
		MathManiacMain.playerName = this.name.getText().toString();

		ContentValues values = new ContentValues();
		values.put(MathManiac.HighScores.NAME, MathManiacMain.playerName);
		values.put(MathManiac.HighScores.SCORE, Integer.valueOf(MathManiacMain.score));
		values.put(MathManiac.HighScores.LEVEL, Integer.valueOf(MathManiacMain.level));
		// The local row is written first and does not depend on the upload below succeeding.
		this.getContentResolver().insert(MathManiac.HighScores.CONTENT_URI, values);

		// The upload goes over the network on its own thread; the constructor takes name, level
		// and score in that order, all as strings.
		new Thread(new InsertGlobalHighscoreUpdate(this, MathManiacMain.playerName,
				String.valueOf(MathManiacMain.level), String.valueOf(MathManiacMain.score))).start();
	}

	/**
	 * Both hooks are empty, so this screen looks the same in the free and paid versions.
	 */
	@Override
	protected void onFreeVersion() {
	}

	@Override
	protected void onPaidVersion() {
	}
}
