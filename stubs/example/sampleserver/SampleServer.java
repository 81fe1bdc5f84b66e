// Stand-in for the sample server www.sample-server.example, which can't be had here: a small HTTP server on
// 127.0.0.1 port 80 (stubs/hosts points the name at it) that answers the app's calls from an entries file
// (lines of id;mail;date;amount;what;category;currency), kept in memory while it runs.
// Start it by hand: java stubs/example/sampleserver/SampleServer.java stubs/entries.txt
package example.sampleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleServer {

	private final List<String[]> entries = new ArrayList<String[]>();
	private final HttpServer server;

	public SampleServer(String entriesFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(entriesFile), StandardCharsets.UTF_8)) {
			if (!line.isBlank()) {
				entries.add(line.split(";"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new SampleServer(args[0]);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String mail = query.getOrDefault("m", "");
		String path = exchange.getRequestURI().getPath();
		String body;
		if (path.equals("/feed_blocknotes.php")) {
			body = feed(mail, query.getOrDefault("t", "0"));
		} else if (path.equals("/blockgraph.php")) {
			body = graph(mail, "0");
		} else if (path.equals("/blockgraph2.php")) {
			body = graph(mail, "1");
		} else if (path.equals("/blockgraph3.php")) {
			body = graph(mail, "2");
		} else if (path.equals("/del.php")) {
			String id = query.get("id");
			body = entries.removeIf(e -> e[0].equals(id) && e[1].equals(mail)) ? "ok" : "error";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// MAIL's entries of kind t: 0 all, 1 the expenses (below 0), 2 the income (above 0)
	private List<String[]> select(String mail, String t) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] e : entries) {
			int amount = Integer.parseInt(e[3]);
			if (e[1].equals(mail) && (t.equals("1") ? amount < 0 : !t.equals("2") || amount > 0)) {
				found.add(e);
			}
		}
		return found;
	}

	private String feed(String mail, String t) {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Entries</title>\n");
		for (String[] e : select(mail, t)) {
			// amount#what#category#id#currency#kind
			String title = e[3] + "#" + e[4] + "#" + e[5] + "#" + e[0] + "#" + e[6] + "#" + (e[3].startsWith("-") ? "out" : "in");
			rss.append("<item><title>").append(escape(title)).append("</title><pubDate>").append(e[2])
					.append("</pubDate><description>").append(escape(e[4] + " " + e[5])).append("</description></item>\n");
		}
		return rss.append("</channel></rss>\n").toString();
	}

	private String graph(String mail, String t) {
		int total = 0;
		for (String[] e : select(mail, t)) {
			total += Integer.parseInt(e[3]);
		}
		return "<html><body><h1>" + escape(mail) + "</h1><p>" + total + "</p></body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
