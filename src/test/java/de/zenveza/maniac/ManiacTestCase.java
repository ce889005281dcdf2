package de.zenveza.maniac;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import de.zenveza.maniac.activities.MathManiacMain;
import de.zenveza.maniac.provider.ManiacProvider;
import de.zenveza.maniac.utils.TrackHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts like a new process of the app: the game's static state back at its initial
 * values, then the manifest's provider installed before any activity, as Android does it (under
 * Robolectric providers would otherwise only be built on their first use).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ManiacTestCase {

	@Before
	public void startProcess() throws Exception {
		// Statics outlive a test in the same JVM, so each one the game uses is set back here.
		MathManiacMain.music = true;
		MathManiacMain.sound = true;
		MathManiacMain.vibration = true;
		MathManiacMain.rated = true;
		MathManiacMain.direction = true;
		MathManiacMain.defaultlevel = 1;
		MathManiacMain.bestlevel = 1;
		MathManiacMain.firstStart = false;
		MathManiacMain.gameCounter = 0;
		MathManiacMain.level = 1;
		MathManiacMain.score = 0;
		MathManiacMain.playerName = "";
		MathManiacMain.countdown = 10;
		MathManiacMain.appType = MathManiacMain.APP_TYPE_FREE;
		MathManiacMain.state = MathManiacMain.STATE_GAME_RUN;
		stopTracking();

		Robolectric.setupContentProvider(ManiacProvider.class);
	}

	/**
	 * Drops the started tracker, as a new process has none.
	 */
	protected static void stopTracking() throws Exception {
		Field tracker = TrackHelper.class.getDeclaredField("tracker");
		tracker.setAccessible(true);
		// The field is static, so the instance argument is null.
		tracker.set(null, null);
	}

	/**
	 * Builds the activity the given one started last, up to resumed.
	 */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// This consumes the intent; with none started it is null and the next line throws a
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Runs the tasks posted to the main looper so far.
	 */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
