/*
 * Drives the game's content provider through the application's content resolver. It covers the
 * three score tables, the seeded options table, and the refusal of unknown paths and bad inserts.
 * The base setup installs the provider before each test, so every test starts from fresh tables.
 */
package de.zenveza.maniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import de.zenveza.maniac.provider.MathManiac;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProviderTest extends ManiacTestCase {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Queries every row, with no projection or selection, and closes the cursor before returning
	 * how many rows there were.
	 */
	private int count(Uri uri) {
		Cursor c = resolver.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void scoreTablesInsertQueryUpdateDelete() {
		Uri[] tables = { MathManiac.HighScores.CONTENT_URI, MathManiac.GlobalHighScores.CONTENT_URI,
				MathManiac.GlobalHighScoresDay.CONTENT_URI };
		String[] types = { "highscore", "global_highscore", "global_highscore_day" };
		for (int i = 0; i < tables.length; i++) {
			ContentValues values = new ContentValues();
			values.put("name", "Ann");
			values.put("score", 120);
			values.put("level", 3);
			// The same values are inserted twice, and only the first row's URI is kept. The table
			// therefore holds 2 rows: deleting by row URI leaves 1, and deleting by table URI then
			// removes that last 1.
			Uri row = resolver.insert(tables[i], values);
			resolver.insert(tables[i], values);
			// The table URI gives the cursor.dir type and a row URI gives the cursor.item type,
			// each with the table's own suffix.
			assertEquals("vnd.android.cursor.dir/vnd.feeddroid." + types[i], resolver.getType(tables[i]));
			assertEquals("vnd.android.cursor.item/vnd.feeddroid." + types[i], resolver.getType(row));
			assertEquals(2, count(tables[i]));

			values.put("score", 480);
			// Updating by row URI touches only that row, so exactly 1 row is changed, and the name
			// is kept.
			assertEquals(1, resolver.update(row, values, null, null));
			Cursor c = resolver.query(row, null, null, null, null);
			assertTrue(c.moveToFirst());
			assertEquals(480, c.getInt(c.getColumnIndex("score")));
			assertEquals("Ann", c.getString(c.getColumnIndex("name")));
			c.close();

			assertEquals(1, resolver.delete(row, null, null));
			assertEquals(1, count(tables[i]));
			assertEquals(1, resolver.delete(tables[i], null, null));
			assertEquals(0, count(tables[i]));
		}
	}

	@Test
	public void optionsAreSeededAndUpdatableButNotInsertable() {
		Uri options = MathManiac.Options.CONTENT_URI;
		// Row id 2 is the sound option, as the query below shows.
		Uri sound = Uri.withAppendedPath(options, "2");
		assertEquals("vnd.android.cursor.dir/vnd.feeddroid.options", resolver.getType(options));
		assertEquals("vnd.android.cursor.item/vnd.feeddroid.options", resolver.getType(sound));
		// A fresh provider holds 8 seeded option rows.
		assertEquals(8, count(options));

		ContentValues values = new ContentValues();
		values.put("value", 0);
		assertEquals(1, resolver.update(sound, values, null, null));
		Cursor c = resolver.query(sound, new String[] { "option", "value" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("OPTION_SOUND", c.getString(0));
		assertEquals(0, c.getInt(1));
		c.close();

		// Inserting into the options table is refused, but deleting a row is allowed, so the count
		// drops from 8 to 7.
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(options, values));
		assertEquals(1, resolver.delete(sound, null, null));
		assertEquals(7, count(options));
	}

	@Test
	public void unknownUrisAndFailedInsertsAreRefused() {
		// An unknown path under the provider's own authority, which every operation must refuse.
		Uri unknown = Uri.parse("content://" + MathManiac.Options.CONTENT_URI.getAuthority() + "/players");
		assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(unknown));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, new ContentValues(), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class,
				() -> resolver.insert(Uri.withAppendedPath(MathManiac.HighScores.CONTENT_URI, "1"), new ContentValues()));
		// a score without a name breaks the NOT NULL rule
		assertThrows(SQLException.class, () -> resolver.insert(MathManiac.HighScores.CONTENT_URI, new ContentValues()));
	}
}
