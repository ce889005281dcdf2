/*
 * Replaces the locally stored top-20 highscores of the day with a fresh list from the score
 * server. run first checks that some network is connected, then sends a blocking HTTP GET with
 * type=top_20_day and parses the XML reply into a DOM. It then clears the GlobalHighScoresDay
 * provider table and inserts one row per entry element. The two static helpers pull the text of a
 * named element out of each entry. Any exception ends run silently, so callers get no signal of
 * success or failure.
 */
package de.zenveza.maniac.highscores;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;

import de.zenveza.maniac.provider.MathManiac;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GlobalHighscoreOfTheDayUpdate implements Runnable
{
	/**
	 * Needed only to reach the connectivity service before each fetch.
	 */
	private Context context;
	/**
	 * Receives the delete and all inserts, which target the GlobalHighScoresDay content URI.
	 */
	private ContentResolver cResolver;

	public GlobalHighscoreOfTheDayUpdate(Context context, Handler mHandler,
			ContentResolver cResolver, Uri uri)
	{
		this.context = context;
		
		this.cResolver = cResolver;
		
	}

	@Override
	public void run()
	{
		Document doc = null;
		
		try
		{
			if (IsConnectedToNetwork(context))
			{
				StringBuffer urlStr = new StringBuffer();

				// type=top_20_day selects the daily list; the all-time update sends type=top_20 to
				// the same endpoint.
				urlStr.append("type=top_20_day");

				URL url = new URL("http://scoreserver.example/highscores?"
								+ urlStr.toString());
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(false);
				urlConnection.setDoInput(true);
				urlConnection.connect();

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Refuse DTDs where the parser supports it, so no external entities are resolved
				try
				{
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch (ParserConfigurationException unsupported)
				{
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The reply is parsed in full before the finally block disconnects, so the
				// connection is released even when parsing throws.
				try
				{
					doc = builder.parse(new InputSource(urlConnection
							.getInputStream()));
				}
				finally
				{
					urlConnection.disconnect();
				}
				
				
				// The delete comes only after a successful parse, so a failed download or
				// malformed reply leaves the previous rows in place; an error during the inserts
				// below leaves the table partly filled.
				cResolver.delete(MathManiac.GlobalHighScoresDay.CONTENT_URI, null, null);
				
				// getElementsByTagName searches all descendants in document order, so entry
				// elements at any depth are stored in the order the server sent them.
				NodeList nl = doc.getElementsByTagName("entry");
				
				for (int i = 0; i < nl.getLength(); i++)
				{
					Element element = (Element)nl.item(i);
				
					ContentValues values = new ContentValues();
					
					// Names arrive URL-encoded, so "Max%20M" is stored as "Max M".
					values.put("name", URLDecoder.decode(getValueFromFirstNodeByName("name", element), "UTF-8"));
					values.put("score", getValueFromFirstNodeByName("score", element));
					// The level column receives the text of the entry's locale element.
					values.put("level", getValueFromFirstNodeByName("locale", element));
					cResolver.insert(MathManiac.GlobalHighScoresDay.CONTENT_URI, values);
				}
			}
		}
		catch (Exception ex)
		{
			// Network, parse and provider errors all end here without a trace; rows inserted
			// before the error stay.
			return;
		}
	}
	
    /**
     * Returns null when the entry has no such descendant, otherwise the first match's text, so
     * <entry><name>a</name><name>b</name></entry> gives "a".
     */
    private static String getValueFromFirstNodeByName(String tagName, Element e)
    {
        NodeList nl = e.getElementsByTagName(tagName);
        return nl.getLength() == 0 ? null : getCharacterDataFromElement(nl.item(0));
    }
    
    /**
     * Reads only the first child: <score>42</score> gives "42", while <score/> or a first child
     * that is an element gives "?". Text broken up by a comment, as in <score>4<!--x-->2</score>,
     * yields only "4".
     */
    private static String getCharacterDataFromElement(Node e)
    {
        String s;
    	if ( e == null ) return "?";
    	Node child = e.getFirstChild();
        if ( child == null ) return "?";
        if ( child instanceof CharacterData )
        {
            CharacterData cd = (CharacterData)child;
            s = cd.getData();
        }
        else s = "?";
        return s;
    }
    
	
	/**
	 * True if any network the connectivity manager lists is CONNECTED; an empty list gives false.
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
