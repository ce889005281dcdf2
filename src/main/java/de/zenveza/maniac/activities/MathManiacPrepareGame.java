/*
 * Lets the player choose a difficulty before a game and hands over to the start screen. Creating
 * it adds one game to the counter in the options provider and copies the new count into
 * MathManiacMain.gameCounter. It then shows the rate dialog and, while firstStart is set, a help
 * dialog. A difficulty click stores its countdown in MathManiacMain.countdown, resets the shared
 * state to running and replaces this screen with MathManiacStartGame.
 */
package de.zenveza.maniac.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.zenveza.maniac.R;
import de.zenveza.maniac.provider.MathManiac;
import de.zenveza.maniac.utils.TrackHelper;

public class MathManiacPrepareGame extends AbstractMathManiacActivity
		implements View.OnClickListener {

    private Button startFreePlay;

    private Button startEasy;

    private Button startHard;

    private Button main;

    /*
     * Initializes the activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The counter is raised before showRateDialog runs, so gameCounter already includes this
        // game by then.
        incGamesCounter();
        showRateDialog();

        setContentView(R.layout.start_game_difficulture);

        this.startFreePlay = (Button) findViewById(R.id.btn_start_freeplay);
        this.startFreePlay.setOnClickListener(this);

        this.startEasy = (Button) findViewById(R.id.btn_start_easy);
        this.startEasy.setOnClickListener(this);

        this.startHard = (Button) findViewById(R.id.btn_start_hard);
        this.startHard.setOnClickListener(this);

        this.main = (Button) findViewById(R.id.btn_main);
        this.main.setOnClickListener(this);

        showHelpDialog();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    protected void onResume() {
        super.onResume();

        //Track page view
        TrackHelper.trackPageView(TrackHelper.VIEW_PREPARE_GAME);
    }

    /*
     * Listener onClick.
     * @see android.view.View.OnClickListener#onClick(View)
     */
    public void onClick(View v) {
        if (v == this.startFreePlay) {
            TrackHelper.trackEvent(TrackHelper.CAT_CLICKS, TrackHelper.ACTIONS_BUTTON_GAME_FREEPLAY,
                    TrackHelper.LABEL_CLICKED, 1);
            // Free play uses COUNTDOWN_FREEPLAY, 10000, far above the easy and hard values of 20
            // and 10.
            MathManiacMain.countdown = MathManiacMain.COUNTDOWN_FREEPLAY;
        } else if (v == this.startEasy) {
            TrackHelper.trackEvent(TrackHelper.CAT_CLICKS, TrackHelper.ACTIONS_BUTTON_GAME_EASY,
                    TrackHelper.LABEL_CLICKED, 1);
            MathManiacMain.countdown = MathManiacMain.COUNTDOWN_EASY;
        } else if (v == this.startHard) {
            TrackHelper.trackEvent(TrackHelper.CAT_CLICKS, TrackHelper.ACTIONS_BUTTON_GAME_HARD,
                    TrackHelper.LABEL_CLICKED, 1);
            MathManiacMain.countdown = MathManiacMain.COUNTDOWN_HARD;
        } else if (v == this.main) {
            // The back-to-menu button finishes without touching countdown or state, and the return
            // skips the game start below.
            this.finish();
            return;
        }

        //reset game state
        MathManiacMain.state = MathManiacMain.STATE_GAME_RUN;

        //start game
        Intent i = new Intent(this, MathManiacStartGame.class);
        // Finishing after the start removes this screen from the back stack, so going back from
        // the start screen does not land here.
        startActivity(i);
        this.finish();
    }

    /*
     * Show help dialog if its first application start.
     */
    protected void showHelpDialog() {

        // firstStart is cleared only by the OK button, so if the dialog is dismissed another way,
        // the flag stays true and the dialog shows again on the next visit.
        if(MathManiacMain.firstStart) {
            // Inflating with a root attaches the help layout to that root and returns it, so ll is
            // the new LinearLayout that wraps help_dialog.
            LinearLayout ll = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.help_dialog, new LinearLayout(this));
    
            new AlertDialog.Builder(this)
            .setView(ll)
            .setIcon(android.R.drawable.ic_menu_help)
            .setTitle(R.string.app_help_title)
            .setPositiveButton(R.string.btn_ok,
                       new DialogInterface.OnClickListener() {
    
                public void onClick(DialogInterface dialog,
                    int which) {
    
                    MathManiacMain.firstStart = false;
    
                }
            }).show();
        }
    }

    /*
     * (non-Javadoc)
     * @see de.zenveza.maniac.activities.AbstractMathManiacActivity#onFreeVersion()
     */
    protected void onFreeVersion() {
    }

    /*
     * (non-Javadoc)
     * @see de.zenveza.maniac.activities.AbstractMathManiacActivity#onPaidVersion()
     */
    protected void onPaidVersion() {
    }

    /*
     * Increments gamesCounter.
     */
    private void incGamesCounter() {
        ContentResolver resolver = this.getContentResolver();
        // Selects only the row whose _id equals GAMES_COUNTER and writes value plus one back to
        // that row by its own id; for example, a stored 4 becomes 5 and gameCounter becomes 5.
        Cursor cs =
            resolver.query(MathManiac.Options.CONTENT_URI, new String[] {
                "_id", "value"
            }, "_id = " + MathManiacMain.GAMES_COUNTER, null,
            null);
        cs.moveToFirst();
        do {
            int id = (int) cs.getLong(cs.getColumnIndex("_id"));
            int val = cs.getInt(cs.getColumnIndex("value"));

            val++;

            MathManiacMain.gameCounter = val;

            ContentValues values = new ContentValues();
            values.put("value", Integer.valueOf(val));
            resolver
                .update(MathManiac.Options.CONTENT_URI, values, "_id=" + id,
                    null);
        } while (cs.moveToNext());
        cs.close();
    }
}
