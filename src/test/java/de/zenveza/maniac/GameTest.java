/*
 * Robolectric tests of a round from the difficulty choice to game over: the prepare and start
 * screens, the board, scoring, pause, music, abort, clearing a level, running out of time and the
 * restart buttons. State passes between screens through MathManiacMain's static fields, which the
 * tests set directly before building an activity. Matching fields are found by a subset-sum search
 * over the fields not used yet. Checks that depend on the game's clock or music sleep in real
 * time, because these run outside the test's main looper.
 */
package de.zenveza.maniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenveza.maniac.activities.ManiacGameOver;
import de.zenveza.maniac.activities.MathManiacGame;
import de.zenveza.maniac.activities.MathManiacMain;
import de.zenveza.maniac.activities.MathManiacPrepareGame;
import de.zenveza.maniac.activities.MathManiacStartGame;
import de.zenveza.maniac.views.FieldButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class GameTest extends ManiacTestCase {

	/**
	 * Kept so endGame can take a running game through pause, stop and destroy, ending its clock
	 * and music before the next test.
	 */
	private ActivityController<MathManiacGame> game;

	/** Fields already matched in this game. */
	private final Set<FieldButton> used = new HashSet<FieldButton>();

	@After
	public void endGame() {
		if (game != null) {
			game.pause().stop().destroy();
		}
	}

	private MathManiacGame startGame(int countdown) {
		// Set before the game is built; 1 is used where the clock must run out within awaitEnd's
		// five seconds, and 10000 matches the free-play button's value.
		MathManiacMain.countdown = countdown;
		game = Robolectric.buildActivity(MathManiacGame.class).setup();
		return game.get();
	}

	private static List<FieldButton> fields(MathManiacGame g) {
		List<FieldButton> all = new ArrayList<FieldButton>();
		ViewGroup board = (ViewGroup) g.findViewById(R.id.playfield);
		for (int i = 0; i < board.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) board.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				all.add((FieldButton) row.getChildAt(j));
			}
		}
		return all;
	}

	private static int shownSum(MathManiacGame g) {
		return Integer.parseInt(((TextView) g.findViewById(R.id.sum)).getText().toString());
	}

	/** Unused fields whose values add up to the shown sum. */
	private List<FieldButton> match(MathManiacGame g) {
		List<FieldButton> free = new ArrayList<FieldButton>(fields(g));
		free.removeAll(used);
		int sum = shownSum(g);
		// Arrays are indexed by partial sum 0 to sum, and reach[0] stands for the empty selection.
		FieldButton[] last = new FieldButton[sum + 1];
		int[] from = new int[sum + 1];
		boolean[] reach = new boolean[sum + 1];
		reach[0] = true;
		for (FieldButton f : free) {
			// Walking s downward lets each field be used at most once; last[s] and from[s] record
			// the field that first reached s and the sum before it. For values 3, 5, 4 and sum 9:
			// 3 reaches 3; 5 reaches 8 and 5; 4 reaches 9 from 5, 7 and 4; so the walk back takes
			// 4, then 5.
			for (int s = sum; s >= f.value; s--) {
				if (!reach[s] && reach[s - f.value]) {
					reach[s] = true;
					last[s] = f;
					from[s] = s - f.value;
				}
			}
		}
		// Fails the test instead of tapping a wrong set when no subset of the remaining fields
		// makes the sum.
		assertTrue("the sum can be made", reach[sum]);
		List<FieldButton> pick = new ArrayList<FieldButton>();
		// Each step lowers s by the recorded field's value until it reaches 0.
		for (int s = sum; s > 0; s = from[s]) {
			pick.add(last[s]);
		}
		return pick;
	}

	private void tap(List<FieldButton> pick) {
		for (FieldButton f : pick) {
			f.performClick();
		}
		// Matched fields are disabled, so they are left out of every later search.
		used.addAll(pick);
	}

	private static void settle() throws InterruptedException {
		// A short real-time wait, then idle(), so results the game produces after a tap are shown
		// in its views before the checks.
		Thread.sleep(300);
		idle();
	}

	/** Waits up to five seconds for the game's clock thread to end it. */
	private static void awaitEnd(MathManiacGame g) throws InterruptedException {
		for (int i = 0; i < 50 && !g.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(g.isFinishing());
	}

	private static int shownScore(MathManiacGame g) {
		String text = ((TextView) g.findViewById(R.id.score)).getText().toString();
		// The text is the number followed by a space and a unit, so "450 Points" gives 450.
		return Integer.parseInt(text.substring(0, text.indexOf(' ')));
	}

	@Test
	public void difficultyScreenCountsVisitsShowsHelpOnceAndSetsCountdown() {
		assertTrue(MathManiacMain.firstStart);
		int[] buttons = { R.id.btn_start_freeplay, R.id.btn_start_easy, R.id.btn_start_hard };
		// Free play, easy and hard set the countdown to 10000, 20 and 10; each visit to the
		// prepare screen raises gameCounter by one.
		int[] countdowns = { 10000, 20, 10 };
		for (int i = 0; i < buttons.length; i++) {
			MathManiacPrepareGame prepare = Robolectric.buildActivity(MathManiacPrepareGame.class).setup().get();
			assertEquals(i + 1, MathManiacMain.gameCounter);
			AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// Only the first visit shows the help dialog; confirming it clears firstStart, so
			// later visits find the dialog not showing.
			if (i == 0) {
				assertTrue(help.isShowing());
				help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				assertFalse(MathManiacMain.firstStart);
			} else {
				assertFalse(help.isShowing());
			}
			prepare.findViewById(buttons[i]).performClick();
			assertEquals(countdowns[i], MathManiacMain.countdown);
			assertTrue(prepare.isFinishing());
			next(prepare, MathManiacStartGame.class);
		}
		MathManiacPrepareGame prepare = Robolectric.buildActivity(MathManiacPrepareGame.class).setup().get();
		// The main-menu button finishes the prepare screen without starting any activity.
		prepare.findViewById(R.id.btn_main).performClick();
		assertTrue(prepare.isFinishing());
		assertNull(shadowOf(prepare).getNextStartedActivity());
	}

	@Test
	public void startScreenShowsLevelAndScoreAndStartsGame() {
		MathManiacMain.level = 3;
		MathManiacStartGame start = Robolectric.buildActivity(MathManiacStartGame.class).setup().get();
		assertEquals("Level 3", ((TextView) start.findViewById(R.id.level)).getText().toString());
		// Before any score is set, the score line is hidden, and without the restart extra the
		// upgrade teaser is gone.
		assertEquals(View.INVISIBLE, start.findViewById(R.id.score).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.teaser_upgrade).getVisibility());

		MathManiacMain.score = 450;
		start = Robolectric.buildActivity(MathManiacStartGame.class).setup().get();
		assertEquals("450 Points", ((TextView) start.findViewById(R.id.score)).getText().toString());
		start.findViewById(R.id.btn_start).performClick();
		assertTrue(start.isFinishing());
		assertEquals(MathManiacGame.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boardFollowsDirectionAndLevel() {
		// With direction true the pause button comes before the sum in the header, with false
		// after it; the starting level gives 64 fields and level 10 gives 81.
		MathManiacMain.direction = true;
		MathManiacGame g = startGame(10);
		ViewGroup header = (ViewGroup) g.findViewById(R.id.sum).getParent();
		assertTrue(header.indexOfChild(g.findViewById(R.id.btn_pause)) < header.indexOfChild(g.findViewById(R.id.sum)));
		assertEquals(64, fields(g).size());
		assertTrue(shownSum(g) >= 11);
		game.pause().stop().destroy();

		MathManiacMain.direction = false;
		MathManiacMain.level = 10;
		g = startGame(10);
		header = (ViewGroup) g.findViewById(R.id.sum).getParent();
		assertTrue(header.indexOfChild(g.findViewById(R.id.btn_pause)) > header.indexOfChild(g.findViewById(R.id.sum)));
		assertEquals(81, fields(g).size());
	}

	@Test
	public void fieldsMakingTheSumScoreAndSetNewSum() throws Exception {
		MathManiacGame g = startGame(10);
		int sum = shownSum(g);
		List<FieldButton> pick = match(g);
		tap(pick);
		settle();

		Set<Integer> colours = new HashSet<Integer>();
		// Each matched field is disabled. Each field scores 300 points when all of them share one
		// background drawable and 150 otherwise, so three fields of mixed colours give 450.
		for (FieldButton f : pick) {
			assertFalse(f.isEnabled());
			colours.add(shadowOf(f.getBackground()).getCreatedFromResId());
		}
		int points = colours.size() == 1 ? 300 : 150;
		assertEquals(pick.size() * points, shownScore(g));
		// A match draws a new target sum.
		assertNotEquals(sum, shownSum(g));
	}

	@Test
	public void goingOverTheSumDropsTheSelection() throws Exception {
		MathManiacGame g = startGame(10);
		int sum = shownSum(g);
		int total = 0;
		List<FieldButton> tapped = new ArrayList<FieldButton>();
		for (FieldButton f : fields(g)) {
			// A field is tapped while the total is at most the sum and the field would not make it
			// exactly, so the selection passes the sum without equalling it. For sum 10 and values
			// 4, 6, 5, 3: 4 is tapped, 6 is skipped, 5 brings 9, 3 brings 12, and every later
			// field is skipped.
			if (total <= sum && total + f.value != sum) {
				f.performClick();
				tapped.add(f);
				total += f.value;
			}
		}
		settle();
		// After going over the sum, every tapped field shows one of the five default backgrounds
		// again, the sum is unchanged and no points were given.
		List<Integer> defaults = Arrays.asList(R.drawable.def_red_default, R.drawable.def_blue_default,
				R.drawable.def_yellow_default, R.drawable.def_green_default, R.drawable.def_grey_default);
		for (FieldButton f : tapped) {
			assertTrue(defaults.contains(shadowOf(f.getBackground()).getCreatedFromResId()));
		}
		assertEquals(sum, shownSum(g));
		assertEquals(0, shownScore(g));
		// with the selection dropped, fields making the sum score again
		tap(match(g));
		settle();
		assertTrue(shownScore(g) > 0);
	}

	@Test
	public void pauseHidesTheBoardAndStopsTheClock() throws Exception {
		// With a countdown of 1, the clock would end the round during the 1.5-second wait unless
		// pausing stopped it.
		MathManiacGame g = startGame(1);
		g.findViewById(R.id.btn_pause).performClick();
		assertEquals(View.INVISIBLE, g.findViewById(R.id.playfield).getVisibility());
		assertEquals(View.VISIBLE, g.findViewById(R.id.paused).getVisibility());
		Thread.sleep(1500);
		assertFalse(g.isFinishing());
		g.findViewById(R.id.btn_pause).performClick();
		assertEquals(View.VISIBLE, g.findViewById(R.id.playfield).getVisibility());
		assertEquals(View.INVISIBLE, g.findViewById(R.id.paused).getVisibility());
	}

	@Test
	public void musicPausesWithTheGameAndIsReleasedWithIt() throws Exception {
		// Every data source reports a 60-second track with no preparation delay, so the shadow
		// player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		MathManiacGame g = startGame(10);
		// The player is a static field named mp, read by reflection with null as the target and
		// polled for up to five seconds until it exists and plays.
		Field player = MathManiacGame.class.getDeclaredField("mp");
		player.setAccessible(true);
		MediaPlayer music = null;
		for (int i = 0; i < 50 && (music == null || !music.isPlaying()); i++) {
			Thread.sleep(100);
			music = (MediaPlayer) player.get(null);
		}
		assertEquals(State.STARTED, shadowOf(music).getState());
		g.findViewById(R.id.btn_pause).performClick();
		assertEquals(State.PAUSED, shadowOf(music).getState());
		game.pause().stop().destroy();
		// Cleared so endGame does not destroy the game a second time; destroying it releases the
		// player into the END state.
		game = null;
		assertEquals(State.END, shadowOf(music).getState());
	}

	@Test
	public void abortEndsFreePlayWithoutResult() throws Exception {
		// With the free-play countdown the abort button is visible; aborting finishes the game
		// without setting the game-over state.
		MathManiacGame g = startGame(10000);
		assertEquals(View.VISIBLE, g.findViewById(R.id.btn_abort).getVisibility());
		g.findViewById(R.id.btn_abort).performClick();
		awaitEnd(g);
		assertEquals(MathManiacMain.STATE_GAME_RUN, MathManiacMain.state);
	}

	@Test
	public void clearingTheBoardOpensTheNextLevelWithTheScore() throws Exception {
		MathManiacGame g = startGame(10);
		// Matches are tapped until the cleared board finishes the game; level 2 and the score then
		// carry over to the next start screen.
		while (!g.isFinishing()) {
			tap(match(g));
		}
		settle();
		assertEquals(2, MathManiacMain.level);
		// the last match's points are in the score carried over
		assertEquals(shownScore(g), MathManiacMain.score);
		MathManiacStartGame start = next(g, MathManiacStartGame.class);
		assertEquals("Level 2", ((TextView) start.findViewById(R.id.level)).getText().toString());
		assertEquals(MathManiacMain.score + " Points", ((TextView) start.findViewById(R.id.score)).getText().toString());
	}

	@Test
	public void timeRunningOutOpensGameOverFromTheMainMenu() throws Exception {
		ActivityController<MathManiacMain> main = Robolectric.buildActivity(MathManiacMain.class).setup();
		// The main menu is paused while the game runs, so resuming it later is what opens game
		// over and resets the state to running.
		main.pause();
		MathManiacMain.level = 2;
		MathManiacMain.score = 300;
		MathManiacGame g = startGame(1);
		awaitEnd(g);
		assertEquals(MathManiacMain.STATE_GAME_OVER, MathManiacMain.state);

		main.resume();
		ManiacGameOver over = next(main.get(), ManiacGameOver.class);
		assertEquals(MathManiacMain.STATE_GAME_RUN, MathManiacMain.state);
		assertEquals("300 Points", ((TextView) over.findViewById(R.id.score)).getText().toString());
		assertEquals("Level 2", ((TextView) over.findViewById(R.id.level)).getText().toString());
	}

	@Test
	public void gameOverStoresBestLevelAndRestartsEachWay() {
		ActivityController<MathManiacMain> main = Robolectric.buildActivity(MathManiacMain.class).setup();
		int[] buttons = { R.id.btn_restart, R.id.btn_restart_last, R.id.btn_restart_best, R.id.btn_main };
		// The rounds end on levels 4, 3, 3 and 3, and the first one raises the best level to 4.
		// Restart starts level 1, restart-last keeps 3, restart-best goes to the stored 4, and the
		// main button starts nothing. Each way resets the score to 0, and only a plain restart
		// shows the teaser.
		int[] levelAtEnd = { 4, 3, 3, 3 };
		int[] levelAfter = { 1, 3, 4, 1 };
		for (int i = 0; i < buttons.length; i++) {
			MathManiacMain.level = levelAtEnd[i];
			MathManiacMain.score = 900;
			MathManiacMain.state = MathManiacMain.STATE_GAME_OVER;
			main.pause().resume();
			ManiacGameOver over = next(main.get(), ManiacGameOver.class);
			assertEquals(4, MathManiacMain.bestlevel);
			over.findViewById(buttons[i]).performClick();
			assertTrue(over.isFinishing());

			main.pause().resume();
			assertEquals(levelAfter[i], MathManiacMain.level);
			assertEquals(0, MathManiacMain.score);
			Intent started = shadowOf(main.get()).getNextStartedActivity();
			if (buttons[i] == R.id.btn_main) {
				assertNull(started);
			} else {
				MathManiacStartGame start = Robolectric.buildActivity(MathManiacStartGame.class, started).setup().get();
				assertEquals("Level " + levelAfter[i], ((TextView) start.findViewById(R.id.level)).getText().toString());
				assertEquals(i == 0 ? View.VISIBLE : View.GONE, start.findViewById(R.id.teaser_upgrade).getVisibility());
			}
		}
		// the best level was stored, so a new main menu reads it back
		MathManiacMain.bestlevel = 1;
		Robolectric.buildActivity(MathManiacMain.class).setup();
		assertEquals(4, MathManiacMain.bestlevel);
	}
}
