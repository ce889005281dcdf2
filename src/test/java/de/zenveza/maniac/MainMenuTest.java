/*
 * Checks that the main menu fills its static game settings from the stored option rows and that
 * each of its four buttons opens the matching screen. It then checks that the options screen's
 * toggles write rows that a newly built main menu reads back. The base setup resets the statics
 * and installs the provider first.
 */
package de.zenveza.maniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.ToggleButton;

import de.zenveza.maniac.activities.HighScoresTab;
import de.zenveza.maniac.activities.ManiacHelp;
import de.zenveza.maniac.activities.ManiacOptions;
import de.zenveza.maniac.activities.MathManiacMain;
import de.zenveza.maniac.activities.MathManiacPrepareGame;
import de.zenveza.maniac.provider.MathManiac;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainMenuTest extends ManiacTestCase {

	/**
	 * Changes an existing option row by _id instead of inserting, because the options table takes
	 * only updates; the id is concatenated into the selection text.
	 */
	private static void store(int id, int value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		RuntimeEnvironment.getApplication().getContentResolver()
				.update(MathManiac.Options.CONTENT_URI, values, "_id=" + id, null);
	}

	@Test
	public void mainMenuLoadsStoredOptionsAndOpensEachScreen() {
		store(MathManiacMain.OPTION_SOUND, 0);
		store(MathManiacMain.OPTION_START_LEVEL, 2);
		store(MathManiacMain.OPTION_BEST_LEVEL, 5);
		MathManiacMain main = Robolectric.buildActivity(MathManiacMain.class).setup().get();
		assertTrue(MathManiacMain.music);
		assertFalse(MathManiacMain.sound);
		assertTrue(MathManiacMain.vibration);
		// The base setup sets rated and direction to true, so seeing them false here shows they
		// come from the seeded rows.
		assertFalse(MathManiacMain.rated);
		assertFalse(MathManiacMain.direction);
		assertEquals(2, MathManiacMain.defaultlevel);
		assertEquals(5, MathManiacMain.bestlevel);
		assertEquals(2, MathManiacMain.level);

		int[] buttons = { R.id.btn_start, R.id.btn_options, R.id.btn_help, R.id.btn_highscores };
		Class<?>[] screens = { MathManiacPrepareGame.class, ManiacOptions.class, ManiacHelp.class, HighScoresTab.class };
		// The two arrays pair by index, and each click is checked before the next, because next()
		// reads the activity started last.
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			next(main, screens[i].asSubclass(Activity.class));
		}
	}

	@Test
	public void optionTogglesAreStoredAndReadByNewMainMenu() {
		Robolectric.buildActivity(MathManiacMain.class).setup();
		ManiacOptions options = Robolectric.buildActivity(ManiacOptions.class).setup().get();
		int[] toggles = { R.id.btn_music_on, R.id.btn_soundeffekts_on, R.id.btn_vibration_on, R.id.btn_direction_on };
		for (int id : toggles) {
			options.findViewById(id).performClick();
		}
		assertFalse(((ToggleButton) options.findViewById(R.id.btn_music_on)).isChecked());

		// The statics are set opposite to what the clicks stored, so the asserts below pass only
		// if the new main menu reads the stored rows.
		MathManiacMain.music = true;
		MathManiacMain.sound = true;
		MathManiacMain.vibration = true;
		MathManiacMain.direction = false;
		Robolectric.buildActivity(MathManiacMain.class).setup();
		assertFalse(MathManiacMain.music);
		assertFalse(MathManiacMain.sound);
		assertFalse(MathManiacMain.vibration);
		assertTrue(MathManiacMain.direction);
	}
}
