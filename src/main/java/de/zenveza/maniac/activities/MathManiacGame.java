/*
 * Runs one level of a number puzzle: a square grid of buttons shows digits 1 to 9, and the player
 * taps buttons until their digits add up to a target sum. A background thread counts down in 100
 * ms ticks and updates the seconds label and slider through a Handler. On timeout it hands score
 * and level back through MathManiacMain's static fields, together with the game-over state. Each
 * match scores every selected button, takes those buttons off the board and draws a new target;
 * clearing the board raises the level and opens MathManiacStartGame.
 */
package de.zenveza.maniac.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zenveza.maniac.R;
import de.zenveza.maniac.utils.SoundManager;
import de.zenveza.maniac.utils.TrackHelper;
import de.zenveza.maniac.views.FieldButton;
import de.zenveza.maniac.views.HorizontalSlider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class MathManiacGame extends Activity  {

	/**
	 * Indexed [row][column][slot]; the click listener and the colour lookups reach a cell by the
	 * row and column kept with each button.
	 */
	private int[][][		]	fields;
			TextView			question;

	private	int					score			= 0;
	private	int					level			= 0;
	/**
	 * Seconds per target, copied from MathManiacMain.countdown in initPlayField; getPoints also
	 * uses it to choose the points per button.
	 */
	private int					countdown		= 15;
	/**
	 * Remaining time in tenths of a second plus one. It is volatile because the countdown thread
	 * decrements it while UI callbacks and onDestroy set it to 0 or restart it.
	 */
	private	volatile int		temp_count		= 15;
	
	private TextView			levelField;
	private TextView			scoreField;
	private TextView			secondsLeft;
	private LinearLayout		paused;
	private HorizontalSlider	slider;
	private TextView			mpField;
	private	int					secondsLeftCount= 15;
	private ImageButton			pauseButton;
	private ImageButton			abortButton;
	private Thread				countThread;
	private Button				options;
	private LinearLayout		layout;
	private TextView			sumField;
	/**
	 * Current target; tempSum is the running total of the digits on the selected buttons.
	 */
	private	int					sum;
	private	int					tempSum;
	/**
	 * ptMp is the score multiplier, kept between 1 and 4, and ptMpInc counts same-colour matches;
	 * getPoints advances both.
	 */
	private	int					ptMp			= 1;
	private	int					ptMpInc			= 1;
	/**
	 * finish marks a cleared board and aborted a manual or lifecycle stop; either one keeps the
	 * countdown thread from reporting game over.
	 */
	private boolean				finish			= false;
	private boolean				pause			= false;
	private boolean				aborted			= false;

	/**
	 * values holds the buttons still in play; selectedTextViews holds the current selection in tap
	 * order.
	 */
	private final List<FieldButton>	values		= new ArrayList<FieldButton>();
	private final List<FieldButton>	selectedTextViews	= new ArrayList<FieldButton>();
	
	/**
	 * These are static, so successive game activities share one music player, sound pool and
	 * vibrator; onDestroy releases the player.
	 */
	private static MediaPlayer	mp				= null;
	private static SoundManager mSoundManager;
	private static Vibrator		vib				= null;
	
	private String labelPoints = " Points";
	private String labelLevel = "Level ";
	private String labelMultiplator = "Multiplaktor ";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		labelPoints = getResources().getString(R.string.label_points);
		labelLevel = getResources().getString(R.string.label_level);
		
		FrameLayout f;
		final MathManiacGame game = this;

		// direction is read only here, so a change made through the options button takes effect in
		// the next game.
		if(!MathManiacMain.direction){
			f = (FrameLayout) getLayoutInflater().inflate(R.layout.game_right, new FrameLayout(this));
		}else{
			f = (FrameLayout) getLayoutInflater().inflate(R.layout.game_left, new FrameLayout(this));
		}
		this.layout = (LinearLayout) f.findViewById(R.id.playfield);
		
		levelField = (TextView) f.findViewById(R.id.level);
		levelField.setShadowLayer(1, 0, 0, Color.BLACK);
		scoreField = (TextView) f.findViewById(R.id.score);
		scoreField.setShadowLayer(1, 0, 0, Color.BLACK);
		secondsLeft = (TextView) f.findViewById(R.id.countdown);
		secondsLeft.setShadowLayer(1, 0, 0, Color.BLACK);
		mpField = (TextView) f.findViewById(R.id.mpField);
		mpField.setShadowLayer(1, 0, 0, Color.BLACK);
		sumField = (TextView) f.findViewById(R.id.sum);
		sumField.setShadowLayer(1, 0, 0, Color.BLACK);
		paused = (LinearLayout) f.findViewById(R.id.paused);
		paused.setVisibility(View.INVISIBLE);

		slider = (HorizontalSlider) f.findViewById(R.id.slider);
		// The slider counts tenths of a second, the same unit as temp_count.
		slider.setMax(MathManiacMain.countdown*10);
		pauseButton = (ImageButton) f.findViewById(R.id.btn_pause);
		pauseButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pause();
			}
		});
		
		abortButton = (ImageButton) f.findViewById(R.id.btn_abort);
		abortButton.setImageDrawable( getResources().getDrawable(android.R.drawable.ic_delete));
		abortButton.setVisibility(View.INVISIBLE);
		abortButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				aborted = true;
				// Setting temp_count to 0 ends the countdown loop, which then sees aborted and
				// closes the screen without game over.
				temp_count = 0;
			}
		});
		
		// COUNTDOWN_FREEPLAY marks the untimed mode: no countdown, manual abort instead
		if(MathManiacMain.COUNTDOWN_FREEPLAY == MathManiacMain.countdown){
			secondsLeft.setVisibility(View.INVISIBLE);
			slider.setVisibility(View.INVISIBLE);
			abortButton.setVisibility(View.VISIBLE);
		}
			
		options = (Button) f.findViewById(R.id.btn_options);
		options.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final Intent i = new Intent(game,ManiacOptions.class);
				startActivity(i);
			}
			
		});

		// initPlayField must run before setNewSum, which needs the filled values list, countdown
		// and sumField.
		initPlayField();
		this.setContentView(f);
		this.setNewSum();

		if(mSoundManager==null){
			mSoundManager = new SoundManager();
			mSoundManager.initSounds(getBaseContext());
			mSoundManager.addSound(1, R.raw.snaph01);
			mSoundManager.addSound(2, R.raw.select);
			mSoundManager.addSound(3, R.raw.to_much);
			mSoundManager.addSound(4, R.raw.finish);
			mSoundManager.addSound(5, R.raw.inc_factor);
		}
		if (vib == null) {
			vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		}
		
		// The Handler is created on the UI thread, so handleMessage runs there; the countdown
		// thread only sets secondsLeftCount and sends an empty message.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				secondsLeft.post(new Runnable() {
					
					@Override
					public void run() {
						secondsLeft.setText(" " + String.valueOf(secondsLeftCount));
					}
				});
				slider.post(new Runnable() {
					
					@Override
					public void run() {
						slider.setProgress(temp_count);
					}
				});
			}
		};
		
		countThread = new Thread(){
			public void run() {
				// With countdown 15, 151 shows 15 seconds, 141 shows 14 and so on, until 1 shows 0
				// and the next decrement ends the loop, about 15.1 s after start.
				temp_count = (countdown*10)+1;
				while(temp_count>0){
					try {
						sleep(100);
					} catch (Exception e) {}
					if (temp_count%10 == 1) {
						secondsLeftCount = temp_count/10;
						handler.sendEmptyMessage(0);
					}
					// While paused or in free play nothing decrements, so the loop ends only when
					// another path sets temp_count to 0.
					if (!pause && countdown != MathManiacMain.COUNTDOWN_FREEPLAY) temp_count--;
				}
				// Game over is handed back through MathManiacMain.state only when time ran out,
				// not after an abort or a cleared board.
				if(aborted){
					finish();
				}else if (!finish) {
					MathManiacMain.score = score;
					MathManiacMain.level = level;
					MathManiacMain.state = MathManiacMain.STATE_GAME_OVER;
					finish();
				}
			}
		};
		countThread.start();
	}

	@Override
	protected void onResume() {
		TrackHelper.trackPageView(TrackHelper.VIEW_GAME);
		super.onResume();

		// A new player is created on a background thread whenever the game is not paused and no
		// music is playing, and any earlier player is released first. startStopPlayer starts it
		// only if music is enabled.
		if (!pause && (mp==null || !mp.isPlaying())) {
			final MathManiacGame game = this;
			new Thread(new Runnable() {
				public void run() {
					try {
						if (mp != null) mp.release();
						mp = MediaPlayer.create(game, R.raw.jazz);
						mp.setVolume(0.2f, 0.2f);
						mp.setLooping(true);
						startStopPlayer(true);
					}catch (Exception e){
					}
				}
			}).start();
		}
	}

	private void initPlayField() throws NumberFormatException {
		score = MathManiacMain.score;
		level = MathManiacMain.level;
		countdown = MathManiacMain.countdown;
		
		scoreField.setText(score+labelPoints);
		mpField.setText(labelMultiplator+" "+ptMp);
		levelField.setText(labelLevel+level);
		secondsLeft.setText(String.valueOf(countdown));
		
		int textsize = 0;
		int anzFields = 7;
		// Levels up to 9 get an 8x8 grid with text size 25, later levels a 9x9 grid with size 22;
		// the two branches cover every level, so the starting 7 is always replaced.
		if(level<=9){
			textsize = 25;
			anzFields = 8;
		}
		else if(level>9){
			textsize = 22;
			anzFields = 9;
		}
				
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The grid is square and fits the shorter screen side; on a 480x800 display an 8x8 grid
		// uses rows 480 px wide split into 60 px buttons.
		int displayDim = Math.min(metrics.widthPixels, metrics.heightPixels);
		int bfDim = displayDim/anzFields;
		final ViewGroup.LayoutParams pfDim = new FrameLayout.LayoutParams(
				displayDim, 
				displayDim);
		
		final ViewGroup.LayoutParams rDim = new LinearLayout.LayoutParams(
				displayDim, 
				bfDim);
		
		final ViewGroup.LayoutParams fDim = new ViewGroup.LayoutParams(
				displayDim/anzFields, 
				displayDim/anzFields);

		layout.setLayoutParams(pfDim);

		final Random random = new Random();

		// per field: [0] value, [1] colour, [3] selection state
		this.fields = new int[anzFields][anzFields][4];
		LinearLayout row = null;

		for (int i = 0; i < this.fields.length; i++) {
			row = new LinearLayout(this);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setLayoutParams(rDim);

			FieldButton button;
			for (int j = 0; j < this.fields[i].length; j++) {

				// Slot 0 is the digit shown and added to tempSum on a tap. Slot 1 is a colour from
				// 1 to 5, used by the drawable lookups and the same-colour test.
				this.fields[i][j][0] = random.nextInt(9)+1;
				this.fields[i][j][1] = random.nextInt(5)+1;
				this.fields[i][j][3] = 0;

				// The button receives its column and row (j, i); resetButtons and finishRound
				// later read them back as c and r to index fields.
				button = new FieldButton(this,
						random.nextInt(100)+1,
						this.fields[i][j][0],
						j, 
						i, 
						random.nextInt(5)+1);

				button.setLayoutParams(fDim);
				this.values.add(button);
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(this.getDefaultDrawable(i, j));
				button.setTextSize(textsize);
				button.setShadowLayer(2, 0, 0, Color.WHITE);
				button.setTextColor(Color.BLACK);
				button.setText(String.valueOf(this.fields[i][j][0]));
				row.addView(button);

				button.setOnClickListener(new OnFieldTextViewClickListener(i, j));
			}
			layout.addView(row);
		}
	}

	private void setNewSum() {
		// The target lies between the sums of this level and the next; for level 1 that is 11 and
		// 20.
		int minSum = this.getLevelSum(level);
		int maxSum = this.getLevelSum(level+1);

		final Set<FieldButton> removals = new HashSet<FieldButton>();
		int summe = 0;

		Collections.shuffle(this.values);
		final Iterator<FieldButton> it = this.values.iterator();
		// Adds shuffled buttons' values until the total reaches minSum and differs from the
		// previous target. It stops early at maxSum or when the buttons run out, so near the end
		// it can stay below minSum, and an empty board gives 0.
		while ((summe < minSum | summe == sum) & summe < maxSum & it.hasNext()) {
			final FieldButton field = it.next();
			summe +=  field.value;
			removals.add(field);
		}
		sumField.setText(this.getSumString(summe));
		sum = summe;
		
		// Every new target restarts the countdown at full time.
		temp_count = (countdown*10)+1;
	}
	
	/**
	 * Starts at 2 and adds 9 for each of the first seven levels, then 8, 7 and so on, adding
	 * nothing from level 16 on; level 0 gives 2, level 1 gives 11, level 7 gives 65 and level 8
	 * gives 73.
	 */
	private int getLevelSum(int newLevel) {
		int sum = 2;
		for (int i = 0; i < newLevel; i++) {
			sum += Math.max((i>6?9-(i-6):9), 0);
		}
		return sum;
	}

	/**
	 * Maps colours 1 to 5 to their normal backgrounds; any other value falls back to def_finish.
	 */
	private Drawable getDefaultDrawable(int i, int j) {
		final int c = fields[i][j][1];
		Drawable d;
		switch (c) {
	        case 1: d = getResources().getDrawable(R.drawable.def_red_default); break;
	        case 2: d = getResources().getDrawable(R.drawable.def_blue_default); break;
	        case 3: d = getResources().getDrawable(R.drawable.def_yellow_default); break;
	        case 4: d = getResources().getDrawable(R.drawable.def_green_default); break;
	        case 5: d = getResources().getDrawable(R.drawable.def_grey_default); break;
	        default: d = getResources().getDrawable(R.drawable.def_finish); break;
		}
		return d;
	}

	/**
	 * Gives the selected look for the same colour numbers as getDefaultDrawable.
	 */
	private Drawable getDisabledDrawable(int i, int j) {
		final int c = fields[i][j][1];
		Drawable d;
		switch (c) {
	        case 1: d = getResources().getDrawable(R.drawable.def_red_disabled); break;
	        case 2: d = getResources().getDrawable(R.drawable.def_blue_disabled); break;
	        case 3: d = getResources().getDrawable(R.drawable.def_yellow_disabled); break;
	        case 4: d = getResources().getDrawable(R.drawable.def_green_disabled); break;
	        case 5: d = getResources().getDrawable(R.drawable.def_grey_disabled); break;
	        default: d = getResources().getDrawable(R.drawable.def_finish); break;
		}
		return d;
	}

	/**
	 * Clears the selection list at once, then resets each button's state slot and look through
	 * post on the UI thread. Copying into a TreeSet orders the buttons by FieldButton's own
	 * comparison and drops duplicates.
	 */
	protected void resetButtons() {
		final Set<FieldButton> set = new TreeSet<FieldButton>();
		set.addAll(this.selectedTextViews);
		this.selectedTextViews.clear();
		for (final FieldButton element : set) {

			Thread t = new Thread(new Runnable() {
				public void run() {
					element.post(new Runnable() {
						@Override
						public void run() {
							fields[element.r][element.c][3] = 0;
							element.setBackgroundDrawable(getDefaultDrawable(element.r, element.c));
							element.setTextColor(Color.BLACK);
							element.setShadowLayer(1, 0, 0, Color.WHITE);
						}
					});
				}
			});
			t.start();
		}
	}

	protected boolean finishRound() {
		secondsLeft.setText(String.valueOf(countdown));
		
		// c holds the previous colour, 0 before the first button, and testColor stays false once
		// one button differs. Colours 2, 2, 3 give true, true, false, and a single button always
		// counts as one colour.
		final Set<FieldButton> set = new TreeSet<FieldButton>();
		set.addAll(this.selectedTextViews);
		int c = 0;
		boolean testColor = true;
		FieldButton element;
		for (final Iterator<FieldButton> iterator = set.iterator(); iterator.hasNext();) {
			element = iterator.next();
			if (testColor) {
				testColor = c==0 | c==fields[element.r][element.c][1];
				c = fields[element.r][element.c][1];
			}
		}
		
		final boolean sameColor = testColor;
		
		// getPoints runs once per match, so the multiplier moves once however many buttons were
		// selected.
		final int points = getPoints(sameColor);
		
		for (final FieldButton element2 : set) {
			final MathManiacGame game = this;
			// Each selected field adds points, so a three-field match scores three times
			// getPoints; they are added here, before the label and a level change read the score.
			score+=points;
			Thread t = new Thread(new Runnable() {
				public void run() {
					element2.post(new Runnable() {
						@Override
						public void run() {
							element2.setEnabled(false);
							element2.setTextSize(12);
							element2.setTextColor(Color.WHITE);
							element2.setShadowLayer(1, 0, 0, Color.RED);
							Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(game, R.anim.animate);
							Animation.AnimationListener listener = new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									element2.setText(String.valueOf(points));
								}
								@Override
								public void onAnimationRepeat(Animation animation) {}
								@Override
								public void onAnimationEnd(Animation animation) {
									element2.setText("");
								}
							};
							hyperspaceJumpAnimation.setAnimationListener(listener);
							element2.startAnimation(hyperspaceJumpAnimation);
						}
					});
				}
			});
			t.start();
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				scoreField.post(new Runnable() {
					@Override
					public void run() {
						scoreField.setText(score+labelPoints);
					}
				});
				mpField.post(new Runnable() {
					@Override
					public void run() {
						mpField.setText(labelMultiplator+" "+ptMp);
					}
				});
			}
		});
		t.start();
		// Matched buttons leave values, so setNewSum draws only from buttons still in play; they
		// stay in the layout, disabled.
		for (final FieldButton element3 : this.selectedTextViews) {
			this.values.remove(element3);
		}
		this.selectedTextViews.clear();

		this.tempSum = 0;
		this.setNewSum();
		// An empty board ends the level: finish keeps the countdown thread from reporting game
		// over, the raised level and the score go to MathManiacMain, and the start screen for the
		// next level opens.
		if (this.values.isEmpty()) {
			Thread t2 = new Thread(new Runnable() {
				@Override
				public void run() {
					if(MathManiacMain.sound){
						mSoundManager.playSound(4);
					}
				}
			});
			t2.start();
			this.finish = true;
			MathManiacMain.level++;
			MathManiacMain.score = this.score;
			final Intent i = new Intent(this,MathManiacStartGame.class);
			startActivity(i);
			temp_count = 0;
			finish();
		}
		// The caller uses this to pick the match sound.
		return sameColor;
	}
	
	/**
	 * Each same-colour match raises ptMpInc, and the multiplier grows whenever the new count is
	 * even, up to 4. From 1 and 1, the first match gives ptMpInc 2 and ptMp 2, the third gives 4
	 * and 3, and the fifth gives 6 and 4. A mixed match resets both to 1. Points per button are
	 * 150, 100 or 50 times ptMp for hard, medium and easy, a flat 50 in free play and 0 for any
	 * other countdown.
	 */
	private int getPoints(boolean sameColor) {
		if(sameColor){
			ptMpInc++;
			if(ptMpInc>1 && (ptMpInc%2==0 | ptMpInc==2)&& ptMp<4){
				ptMp++;
			}
		}else{
			ptMp = 1;
			ptMpInc = 1;
		}
		int i = 0;
		switch (countdown) {
		case MathManiacMain.COUNTDOWN_HARD:
			i = 150 * ptMp;
			break;
		case MathManiacMain.COUNTDOWN_MEDIUM:
			i = 100 * ptMp;
			break;
		case MathManiacMain.COUNTDOWN_EASY:
			i = 50 * ptMp;
			break;
		case MathManiacMain.COUNTDOWN_FREEPLAY:
			i = 50;
			break;
		default:
			i = 0;
			break;
		}
		return i;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses a running game so the timer stops; if the game is already
		// paused, pause() is skipped so it does not toggle back.
		if(!pause && temp_count>0){
			this.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released whether it plays or not, so a paused player or one left silent by the music
		// option is not kept for the next game.
		if (mp!=null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		// Together with temp_count 0, this makes the countdown thread exit without reporting game
		// over.
		aborted = true;
		pause = false;
		temp_count = 0;
	}

	/**
	 * Toggles pause: the playfield is hidden while paused, and music stops and resumes with it.
	 */
	private void pause() {
		if(!pause){
			pause = true;
			layout.setVisibility(View.INVISIBLE);
			startStopPlayer(false);
			paused.setVisibility(View.VISIBLE);
		}else{
			pause = false;
			layout.setVisibility(View.VISIBLE);
			startStopPlayer(true);
			paused.setVisibility(View.INVISIBLE);
		}
	}
	private void startStopPlayer(boolean set) {
		// Starts only when asked, when a player exists and is idle, and when music is enabled.
		// Otherwise a playing player is paused, including on a start request while music is off.
		if (set &&  mp !=null && !mp.isPlaying() && MathManiacMain.music) {
			mp.start();
		}
		else if(mp!=null && mp.isPlaying()){
			mp.pause();
		}
	}

	public String getSumString(int sum) {
		return String.valueOf(sum);
	}

	protected class OnFieldTextViewClickListener implements View.OnClickListener {

		int	state	= 0;
		int	r;
		int	c;

		public OnFieldTextViewClickListener(int r, int c) {
			this.r = r;
			this.c = c;
		}

		@Override
		public void onClick(View v) {
			final FieldButton b = (FieldButton) v;

			// Slot 3 switches between 0 for free and 1 for selected; selecting adds the digit to
			// tempSum and appends the button, and deselecting undoes both.
			if (MathManiacGame.this.fields[this.r][this.c][3]==0) {
				MathManiacGame.this.fields[this.r][this.c][3] = 1;
				b.setBackgroundDrawable(getDisabledDrawable(this.r, this.c));
				tempSum += MathManiacGame.this.fields[this.r][this.c][0];
				MathManiacGame.this.selectedTextViews.add(b);
				b.setTextColor(Color.YELLOW);
				b.setShadowLayer(4, 0, 0, Color.RED);
			}
			else if (MathManiacGame.this.fields[this.r][this.c][3]==1) {
				tempSum -= MathManiacGame.this.fields[this.r][this.c][0];
				MathManiacGame.this.fields[this.r][this.c][3] = 0;
				b.setBackgroundDrawable(getDefaultDrawable(this.r, this.c));
				MathManiacGame.this.selectedTextViews.remove(b);
				b.setTextColor(Color.BLACK);
				b.setShadowLayer(1, 0, 0, Color.WHITE);
			}
			
			int s;
			// Deselecting can also hit the target exactly. Sound ids follow their registration in
			// onCreate: 5 for a same-colour match, 1 for a mixed match, 3 for overshooting and 2
			// for a plain tap. Example: with target 12, taps on 5 and 9 give 14, so the whole
			// selection is cleared and tempSum restarts at 0.
			if (tempSum==sum) {
				if(finishRound()){
					s = 5;
				}else{
					s = 1;
				}
			}
			else if (tempSum>sum) {
				tempSum = 0;
				resetButtons();
				s = 3;
			}
			else {
				s = 2;
			}
			final int sound = s;
			// Sound and vibration run on a new thread, each only when its option is on.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					if(MathManiacMain.sound){
						mSoundManager.playSound(sound);
					}
					if(MathManiacMain.vibration){
						vib.vibrate(25);
					}
				}
			});
			t.start();
		}
	}
}
