/*
 * Robolectric tests of the three score lists against a local score server. Setting the JVM's HTTP
 * proxy properties to that server sends the game's requests to it whatever host they name, so
 * uploads and downloads run end to end inside the test. Scores are posted through the game-over
 * screen and read back either from the server directly or from the tab host's lists. The offline
 * test marks every network disconnected and checks that nothing is sent or replaced.
 */
package de.zenveza.maniac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.zenveza.maniac.activities.HighScoresTab;
import de.zenveza.maniac.activities.ManiacGameOver;
import de.zenveza.maniac.activities.MathManiacMain;
import de.zenveza.maniac.highscores.GlobalHighscoreOfTheDayUpdate;
import de.zenveza.maniac.highscores.GlobalHighscoreUpdate;
import de.zenveza.maniac.highscores.InsertGlobalHighscoreUpdate;
import de.zenveza.maniac.provider.MathManiac;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import scoreserver.ScoreServer;

public class HighscoresTest extends ManiacTestCase {

	private HttpServer server;

	private final Context context = RuntimeEnvironment.getApplication();

	private final ContentResolver resolver = context.getContentResolver();

	@Before
	public void startScoreServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		server = ScoreServer.start(0);
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopScoreServer() {
		// Cleared after each test so that later HTTP calls are not sent to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static String serverTop20() throws Exception {
		// The host name does not matter, since the proxy settings route the request to the local
		// server.
		InputStream in = new URL("http://scoreserver.example/highscores?type=top_20").openStream();
		String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return xml;
	}

	private static ContentValues row(String name, int score, int level) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("score", score);
		values.put("level", level);
		return values;
	}

	/** Posts the game's result from the game-over screen under the given name. */
	private void postFromGameOver(String name, int score, int level) {
		MathManiacMain.score = score;
		MathManiacMain.level = level;
		ManiacGameOver over = Robolectric.buildActivity(ManiacGameOver.class).setup().get();
		EditText field = (EditText) over.findViewById(R.id.highscore_name);
		// The name field must start with the stored player name before it is overwritten.
		assertEquals(MathManiacMain.playerName, field.getText().toString());
		field.setText(name);
		// The click inserts the local row and starts the upload thread, so callers that check the
		// server must wait for it.
		over.findViewById(R.id.btn_post_to_sn).performClick();
	}

	/** The rows of a highscores tab, waiting up to five seconds for at least one. */
	private static String[] rows(TabHost tabs, int tab) throws Exception {
		// Each tab's list is built when it is first shown; the wait covers the global tabs, which
		// the update threads fill in the background.
		tabs.setCurrentTab(tab);
		ListView list = (ListView) tabs.getCurrentView();
		for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100);
			idle();
		}
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Name, score and level texts are joined with |, for example "1. Cleo|900 Points|Level
			// 3", where the name carries the rank.
			rows[i] = ((TextView) row.findViewById(R.id.hsName)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.hsScore)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.hsLevel)).getText();
		}
		return rows;
	}

	@Test
	public void savedScoreIsListedFirstLocallyWhenBest() throws Exception {
		// Bob's 200 is inserted first, yet Cleo's 900 is listed first because the tab sorts by
		// score.
		resolver.insert(MathManiac.HighScores.CONTENT_URI, row("Bob", 200, 2));
		MathManiacMain.playerName = "Ann";
		postFromGameOver("Cleo", 900, 3);
		// Posting stores the typed name as the player name.
		assertEquals("Cleo", MathManiacMain.playerName);

		TabHost tabs = Robolectric.buildActivity(HighScoresTab.class).setup().get().getTabHost();
		String[] local = rows(tabs, 0);
		assertEquals(2, local.length);
		assertEquals("1. Cleo|900 Points|Level 3", local[0]);
		assertEquals("2. Bob|200 Points|Level 2", local[1]);
	}

	@Test
	public void postedScoreComesBackInBothGlobalTabs() throws Exception {
		postFromGameOver("Dora Lee", 700, 5);
		// The server's top-20 list is polled for up to five seconds, since the upload runs on its
		// own thread.
		for (int i = 0; i < 50 && !serverTop20().contains("Dora"); i++) {
			Thread.sleep(100);
		}

		TabHost tabs = Robolectric.buildActivity(HighScoresTab.class).setup().get().getTabHost();
		// All three tabs, the local one included, show the single posted score with the level as
		// sent.
		for (int tab = 0; tab < 3; tab++) {
			String[] list = rows(tabs, tab);
			assertEquals(1, list.length);
			assertEquals("1. Dora Lee|700 Points|Level 5", list[0]);
		}
	}

	@Test
	public void withoutNetworkGlobalUpdatesChangeNothing() throws Exception {
		// Existing rows in both global tables must still be there when the updates cannot reach
		// the network.
		resolver.insert(MathManiac.GlobalHighScores.CONTENT_URI, row("Eve", 50, 1));
		resolver.insert(MathManiac.GlobalHighScoresDay.CONTENT_URI, row("Eve", 50, 1));
		ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : network.getAllNetworkInfo()) {
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}

		// Each update is called with run() on this thread, so it returns before the checks; the
		// global updates get null as the handler.
		new InsertGlobalHighscoreUpdate(context, "Fay", "4", "800").run();
		new GlobalHighscoreUpdate(context, null, resolver, MathManiac.GlobalHighScores.CONTENT_URI).run();
		new GlobalHighscoreOfTheDayUpdate(context, null, resolver, MathManiac.GlobalHighScoresDay.CONTENT_URI).run();

		// The server received nothing, and each global table still holds only its one earlier row.
		assertEquals("<entries></entries>", serverTop20());
		for (Uri uri : new Uri[] { MathManiac.GlobalHighScores.CONTENT_URI, MathManiac.GlobalHighScoresDay.CONTENT_URI }) {
			Cursor c = resolver.query(uri, new String[] { "name" }, null, null, null);
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getCount());
			assertEquals("Eve", c.getString(0));
			c.close();
		}
	}
}
