/*
 * Serves as the main menu and as the hub for the game's shared settings and progress, which live
 * in static fields that the other screens read and write. On creation it wires the menu buttons,
 * sets the app type and copies the stored options from the options content provider into those
 * statics. Each time it returns to the foreground, onResume reads the static game state left by
 * other screens. From it, onResume decides whether to open the game-over screen or restart a game
 * at a chosen level, then resets the state to running. Back finishes the activity and sends the
 * whole task to the background.
 */
package de.zenveza.maniac.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.admob.android.ads.AdManager;

import de.zenveza.maniac.R;
import de.zenveza.maniac.provider.MathManiac;
import de.zenveza.maniac.utils.TrackHelper;

public class MathManiacMain extends AbstractMathManiacActivity implements
		View.OnClickListener {

    //options identifiers
    public static final int OPTION_MUSIC = 1;
    /**
     * These ids are matched against the "_id" column of the options provider rows in initOptions,
     * where a boolean option counts as on only when its stored value is 1.
     */
    public static final int OPTION_SOUND = 2;
    public static final int OPTION_VIBRATE = 3;
    public static final int OPTION_RATED = 4;
    /**
     * The start and best level rows keep their raw stored number rather than a boolean; id 5 is
     * the games counter row, which initOptions does not read.
     */
    public static final int OPTION_START_LEVEL = 6;
    public static final int OPTION_BEST_LEVEL = 7;
    public static final int OPTION_DIRECTION = 8;

    //freeplay countdown
    public static final int COUNTDOWN_FREEPLAY = 10000;

    //easy difficulty countdown
    public static final int COUNTDOWN_EASY = 20;

    //medium difficulty countdown
    public static final int COUNTDOWN_MEDIUM = 15;

    //hard difficulty countdown
    public static final int COUNTDOWN_HARD = 10;

    //max games counter for rate dialog
    public static final int MAX_GAMES_TO_RATE = 5;

    //option identifier of the games counter
    public static final int GAMES_COUNTER = 5;

    //restart after game over
    public static final String RESTART_MODUS = "RESTART_MODUS";

    public static final int APP_TYPE_FREE = 1;
    public static final int APP_TYPE_PAID = 2;

    /**
     * Values for the shared state field; onResume branches on them and afterwards always puts the
     * state back to STATE_GAME_RUN, so each request is acted on once.
     */
    public static final int STATE_GAME_RUN = 0;
    public static final int STATE_GAME_OVER = 1;
    public static final int STATE_GAME_RESTART = 2;
    public static final int STATE_GAME_RESTART_LAST_LEVEL = 3;
    public static final int STATE_GAME_RESTART_BEST_LEVEL = 4;

    //Button start game
    protected Button start;

    //Button options
    protected Button options;

    //Button help
    protected Button help;

    //Button highscores
    protected Button highscores;

    //ScoreLoop button
    protected ImageButton scoreLoop;

    //Options
    public static boolean music = true;
    public static boolean sound = true;
    public static boolean vibration = true;
    public static boolean rated = true;
    public static boolean direction = true;

    //Defaultlevel to play defined by options
    public static int defaultlevel = 1;

    //User best level
    public static int bestlevel = 1;

    //First application start
    public static boolean firstStart = false;

    //Games counter
    public static int gameCounter = 0;

    //Current level
    public static int level = 1;

    //Current score
    public static int score = 0;

    //Current player Name
    public static String playerName = "";

    //Game countdown. Default is hard.
    public static int countdown = 10;

    //User best score
    public static int localHighscore = 0;

    //Application type. Default is free.
    public static int appType = APP_TYPE_FREE;

    //Game state.
    public static int state = STATE_GAME_RUN;

    /*
     * Initializes the activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        //Testdevices for AdAdmob
        String[] testDevices = {};
        AdManager.setTestDevices(testDevices);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);

        this.start = (Button) findViewById(R.id.btn_start);
        this.start.setOnClickListener(this);

        this.options = (Button) findViewById(R.id.btn_options);
        this.options.setOnClickListener(this);

        this.help = (Button) findViewById(R.id.btn_help);
        this.help.setOnClickListener(this);

        this.highscores = (Button) findViewById(R.id.btn_highscores);
        this.highscores.setOnClickListener(this);

        this.scoreLoop = (ImageButton) findViewById(R.id.btn_scoreloop);
        this.scoreLoop.setOnClickListener(this);

        //set dependency free/paid version
        setAppType();

        //get stored options values
        initOptions();

        //start tracker
        TrackHelper.startTracker(this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    protected void onResume() {
        super.onResume();
        
        // The game-over branch leaves score and level as they are.
        if(state == STATE_GAME_OVER) {
            Intent intent = new Intent(this, ManiacGameOver.class);
            startActivity(intent);
        } else if(state == STATE_GAME_RESTART) {
            // A full restart begins again at the start level from the options and flags the intent
            // with RESTART_MODUS, which keeps the start screen's upgrade button and teaser
            // visible.
            score = 0;
            level = defaultlevel;
            Intent intent = new Intent(this, MathManiacStartGame.class);
            intent.putExtra(RESTART_MODUS, true);
            startActivity(intent);
        } else if(state == STATE_GAME_RESTART_LAST_LEVEL) {
            // Retrying the last level keeps the current level and only clears the score.
            score = 0;
            Intent intent = new Intent(this, MathManiacStartGame.class);
            startActivity(intent);
        } else if(state == STATE_GAME_RESTART_BEST_LEVEL) {
            // Example: with bestlevel 7 and level 3, the player restarts at level 7 with zero
            // points.
            level = bestlevel;
            score = 0;
            Intent intent = new Intent(this, MathManiacStartGame.class);
            startActivity(intent);
        } else {
            // Any other state, including a normal return to the menu, resets score and level to
            // the defaults so the next game starts fresh.
            score = 0;
            level = defaultlevel;
        }
        
        //game state reset
        state = STATE_GAME_RUN;

        //Track page view
        TrackHelper.trackPageView(TrackHelper.VIEW_MAIN);
    }

    /*
     * Listener onClick.
     * @see android.view.View.OnClickListener#onClick(View)
     */
    public void onClick(View v) {
        // A click from a view that matches none of the branches below leaves i null, so nothing is
        // started.
        Intent i = null;
        if (v == this.start) {
            i = new Intent(this, MathManiacPrepareGame.class);
        } else if (v == this.options) {
            i = new Intent(this, ManiacOptions.class);
        } else if (v == this.help) {
            i = new Intent(this, ManiacHelp.class);
        } else if (v == this.highscores) {
            i = new Intent(this, HighScoresTab.class);
        }

        if (i != null) {
            startActivity(i);
        }
    }

    /*
     * Loads the stored options.
     */
    private void initOptions() {
        ContentResolver resolver = this.getContentResolver();
        // Reads every options row with its id and value; each recognised id is copied into its
        // static field, and ids without a case in the switch are skipped.
        Cursor cs = resolver.query(MathManiac.Options.CONTENT_URI, new String[] {"_id", "value"},
                                 null, null, null);
        cs.moveToFirst();
        do {
            int id = (int) cs.getLong(cs.getColumnIndex("_id"));
            int val = cs.getInt(cs.getColumnIndex("value"));

            // Any stored value other than 1, for example 0 or 2, turns a boolean option off.
            boolean option = false;
            if (1 == val)
                option = true;

            switch (id) {

            case OPTION_MUSIC:
                MathManiacMain.music = option;
                break;

            case OPTION_SOUND:
                MathManiacMain.sound = option;
                break;

            case OPTION_VIBRATE:
                MathManiacMain.vibration = option;
                break;

            case OPTION_RATED:
                MathManiacMain.rated = option;
                break;

            case OPTION_START_LEVEL:
                // Levels are stored as plain numbers, so val is used as it is.
                MathManiacMain.defaultlevel = val;
                break;

            case OPTION_BEST_LEVEL:
                MathManiacMain.bestlevel = val;
                break;
                
            case OPTION_DIRECTION:
                MathManiacMain.direction = option;
                break;
            }
        } while (cs.moveToNext());
        cs.close();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onCreate, pairing the two lifecycle calls.
        TrackHelper.stopTracker(this);
    }

    /*
     * Handler for free paid version. Default it is free version.
     */
    protected void setAppType() {
        // The free type is fixed here; as a protected method it can be overridden by a subclass.
        this.appType = MathManiacMain.APP_TYPE_FREE;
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
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnCode = false;

        // Back finishes this menu and moves the task behind other apps rather than going to an
        // earlier screen, and reports the key as handled; other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            moveTaskToBack(true);
            returnCode = true;
        } else
            returnCode = super.onKeyDown(keyCode, event);

        return returnCode;
    }
}
