/*
 * Shows the level about to be played, plus the current score from MathManiacMain when it is above
 * zero, before a round begins. The upgrade button and teaser stay visible only when the intent
 * carries RESTART_MODUS as true, and the paid-version hook hides them as well. Start opens
 * MathManiacGame and closes this screen.
 */
package de.zenveza.maniac.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zenveza.maniac.R;
import de.zenveza.maniac.utils.TrackHelper;

public class MathManiacStartGame extends AbstractMathManiacActivity implements
		View.OnClickListener {

    //Start game button
    private Button start;

    //Upgrade free version to paid
    private Button upgrade;

    //Upgrade teaser panel
    private LinearLayout upgradeTeaser;

    /*
     * Initializes the activity.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_game);

        this.upgrade = (Button) findViewById(R.id.btn_upgrade);
        this.upgrade.setOnClickListener(this);

        this.upgradeTeaser =
            (LinearLayout) findViewById(R.id.teaser_upgrade);

        // The main menu sets this extra on a full restart; when it is absent it defaults to false,
        // which hides the upgrade views.
        boolean modus =
            this.getIntent().getBooleanExtra(MathManiacMain.RESTART_MODUS,
                false);
        
        if (!modus) {
            this.upgrade.setVisibility(View.GONE);
            this.upgradeTeaser.setVisibility(View.GONE);
        }

        TextView level = (TextView) findViewById(R.id.level);

        Resources res = this.getResources();
        String levelLabel = res.getString(R.string.label_level);

        TextView score = (TextView) findViewById(R.id.score);

        // A zero score, as at the start of a fresh game, hides the score view with INVISIBLE,
        // which still keeps its space in the layout.
        if (MathManiacMain.score > 0) {
            String pointsLabel = res.getString(R.string.label_points);
            score.setText(MathManiacMain.score + pointsLabel);
        } else {
            score.setVisibility(View.INVISIBLE);
        }

        // The label is joined directly to the number, so any spacing between them has to come from
        // the string resource.
        level.setText(levelLabel + MathManiacMain.level);

        this.start = (Button) findViewById(R.id.btn_start);
        this.start.setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    protected void onResume() {
        super.onResume();

        //Track page view
        TrackHelper.trackPageView(TrackHelper.VIEW_START_GAME);
    }

    /*
     * Listener onClick.
     * @see android.view.View.OnClickListener#onClick(View)
     */
    public void onClick(View v) {
        if (v == this.start) {
            Intent i = new Intent(this, MathManiacGame.class);
            startActivity(i);
        } else if (v == this.upgrade) {
            // Upgrade returns before finish, so this screen stays open.
            upgrade();
            return;
        }

        // Starting the game finishes this screen, so leaving the game does not come back here.
        this.finish();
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
        // Hides both upgrade views regardless of the restart mode.
        this.upgrade.setVisibility(View.GONE);
        this.upgradeTeaser.setVisibility(View.GONE);
    }
}
