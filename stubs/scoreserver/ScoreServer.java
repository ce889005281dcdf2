package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's high-score server, http://scoreserver.example/highscores. It listens on
 * the loopback address, keeps the entries in memory and answers the three requests the app sends:
 * type=insert (kept only when chksum is the MD5 hex of locale + timestamp + score + the salt),
 * type=top_20 and type=top_20_day (the 20 best entries, best first, the second of the last 24
 * hours) as an entries XML document. Names are kept as sent, URL-encoded.
 *
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort set to this server.
 * Run by hand: java -cp target/classes scoreserver.ScoreServer PORT
 */
public class ScoreServer implements HttpHandler {

	private static final String SALT = "CHECKSUM_SALT";

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static final int TOP = 20;

	private final List<String[]> entries = new ArrayList<String[]>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/highscores", new ScoreServer());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Score server on " + server.getAddress());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}

		String type = params.get("type");
		String body;
		int status = 200;
		if ("insert".equals(type)) {
			if (insert(params)) {
				body = "ok";
			} else {
				status = 400;
				body = "refused";
			}
		} else if ("top_20".equals(type)) {
			body = top(0);
		} else if ("top_20_day".equals(type)) {
			body = top(System.currentTimeMillis() - DAY);
		} else {
			status = 400;
			body = "unknown type";
		}

		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				body.startsWith("<") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Keeps the entry { name, score, locale, timestamp } when its checksum matches.
	 */
	private synchronized boolean insert(Map<String, String> p) {
		String name = p.get("name");
		String locale = p.get("locale");
		String score = p.get("score");
		String timestamp = p.get("timestamp");
		String chksum = p.get("chksum");
		if (name == null || locale == null || score == null || timestamp == null || chksum == null) {
			return false;
		}
		try {
			Long.parseLong(score);
			Long.parseLong(timestamp);
			if (!md5(locale + timestamp + score + SALT).equals(chksum)) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		entries.add(new String[] { name, score, locale, timestamp });
		return true;
	}

	private synchronized String top(long since) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] e : entries) {
			if (Long.parseLong(e[3]) >= since) {
				list.add(e);
			}
		}
		Collections.sort(list, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return Long.compare(Long.parseLong(b[1]), Long.parseLong(a[1]));
			}
		});

		StringBuilder xml = new StringBuilder("<entries>");
		for (String[] e : list.subList(0, Math.min(TOP, list.size()))) {
			xml.append("<entry><name>").append(e[0]).append("</name><score>").append(e[1])
					.append("</score><locale>").append(e[2]).append("</locale></entry>");
		}
		return xml.append("</entries>").toString();
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
