/*
 * Sends one player's score to the score server as a checksummed HTTP GET. The constructor
 * URL-encodes the name and captures the current time once, so the timestamp sent and the one
 * hashed into the checksum are identical. run then checks connectivity and builds the query with
 * type=insert, name, locale, score, timestamp and chksum. It sends the request and reads the reply
 * without using it. Failures of any kind end run silently.
 */
package de.zenveza.maniac.highscores;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.zenveza.maniac.utils.AeSimpleMD5;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class InsertGlobalHighscoreUpdate implements Runnable
{
	private Context context;

	private String name;

	private String locale;

	private String score;
	
	private String timestamp;

	public InsertGlobalHighscoreUpdate(Context context,
			String name,
			String locale,
			String score)
	{
		this.context = context;
		// Only the name is encoded; locale and score are appended as given and must already be
		// safe in a query string.
		this.name = URLEncoder.encode(name);
		this.locale = locale;
		this.score = score;
		// Taken at construction, not at send time, so a delayed run still posts the moment the
		// score was created.
		this.timestamp = "" + System.currentTimeMillis();
	}

	@Override
	public void run()
	{
		try
		{
			if (IsConnectedToNetwork(context))
			{
				StringBuffer urlStr = new StringBuffer();

				urlStr.append("type=insert").append("&");
				urlStr.append("name=" + this.name).append("&");
				urlStr.append("locale=" + this.locale).append("&");
				urlStr.append("score=" + this.score).append("&");
				urlStr.append("timestamp=" + this.timestamp).append("&");
				urlStr.append("chksum=" + getChkSum(
						this.locale,
						this.score,
						this.timestamp));

				URL url = new URL("http://scoreserver.example/highscores?"
								+ urlStr.toString());
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.setDoInput(true);
				try
				{
					urlConnection.connect();

					// getContent reads the reply so the request completes; its result is discarded
					// and the finally block releases the connection.
					urlConnection.getContent();
				}
				finally
				{
					urlConnection.disconnect();
				}
			}
		}
		catch (Exception ex)
		{
			return;
		}
	}

	// MD5 over locale, timestamp, score and a shared salt, checked by the server
	private String getChkSum(final String locale,
			final String score,
			final String timestamp) throws Exception
	{
		StringBuffer b = new StringBuffer();

		// Order is locale, timestamp, score, then the salt, so "de", "1000", "42" hash as
		// "de100042CHECKSUM_SALT"; the name is not covered, and any change here must match the
		// server's check.
		b.append(locale).append(timestamp).append(score).append("CHECKSUM_SALT");

		return AeSimpleMD5.MD5(b.toString());
	}

	/**
	 * The same test the download classes use: true if any listed network is CONNECTED.
	 */
	public boolean IsConnectedToNetwork(Context ctx)
	{
		boolean isConnected = false;
		ConnectivityManager conManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] allNetworkInfo = conManager.getAllNetworkInfo();

		for (int i = 0; i < allNetworkInfo.length; i++)
		{
			NetworkInfo currNetworkInfo = allNetworkInfo[i];
			if (currNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED))
			{
				isConnected = true;
			}
		}
		return isConnected;
	}
}
