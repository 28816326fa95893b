/*
 * Stand-in for the office servers that cannot be had here: the login service, the upload server
 * (create_mast, create_farm, getUpdate, getNews) and the grid-status server (gridStat). One small
 * HTTP server answers them all by path, whatever host the app names; uploads are kept in memory.
 * Users come from stubs/users.txt, news from stubs/news.txt (paths from the project root).
 *
 * Start: java stubs/OfficeServer.java 8080
 * The app reaches it through the HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=8080).
 */
package stubs;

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

public class OfficeServer {

	final List<Map<String, String>> masters = new ArrayList<>();
	final List<Map<String, String>> farmers = new ArrayList<>();
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		OfficeServer s = new OfficeServer(Integer.parseInt(args[0]));
		System.out.println("Office server stand-in on 127.0.0.1:" + s.port());
	}

	public OfficeServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (ex.getRequestURI().getRawQuery() != null) form += "&" + ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<>();
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) p.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		String answer;
		switch (ex.getRequestURI().getPath()) {
			case "/android/login.php": answer = login(p.get("uid"), p.get("password")); break;
			case "/android/create_mast.php": answer = store(masters, p); break;
			case "/android/create_farm.php": answer = store(farmers, p); break;
			case "/android/getUpdate.php":
				answer = "{\"success\":1,\"Rec\":{\"Master\":" + count(masters, "UpdFrom", p.get("uid"))
						+ ",\"Farmer\":" + count(farmers, "updby", p.get("uid")) + "}}";
				break;
			case "/android/getNews.php": answer = news(); break;
			case "/android/gridStat.php": answer = gridStat(p.get("ctag")); break;
			default: answer = null;
		}
		byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// users.txt: USERID|UPWD|MEMBERNAME|DISTRICT|BLOCK
	private String login(String uid, String password) throws IOException {
		for (String[] u : rows("stubs/users.txt")) {
			if (u[0].equals(uid) && u[1].equals(password)) {
				return "{\"success\":1,\"user\":{\"USERID\":" + quote(u[0]) + ",\"MEMBERNAME\":" + quote(u[2])
						+ ",\"UPWD\":" + quote(u[1]) + ",\"DISTRICT\":" + quote(u[3]) + ",\"BLOCK\":" + quote(u[4]) + "}}";
			}
		}
		return "{\"success\":0,\"error\":1,\"error_msg\":\"Incorrect user id or password\"}";
	}

	private String store(List<Map<String, String>> records, Map<String, String> record) {
		if (record.get("gid") == null) return "{\"success\":0}";
		records.add(record);
		return "{\"success\":1}";
	}

	private static long count(List<Map<String, String>> records, String key, String value) {
		return records.stream().filter(r -> value != null && value.equals(r.get(key))).count();
	}

	// news.txt: sr|Message|MsgType|Active; the newest active message
	private String news() throws IOException {
		String[] newest = null;
		for (String[] n : rows("stubs/news.txt")) {
			if (n[3].equals("1") && (newest == null || Integer.parseInt(n[0]) > Integer.parseInt(newest[0]))) newest = n;
		}
		if (newest == null) return "{\"success\":0}";
		return "{\"success\":1,\"news\":{\"sr\":" + quote(newest[0]) + ",\"Message\":" + quote(newest[1])
				+ ",\"MsgType\":" + quote(newest[2]) + ",\"Active\":" + quote(newest[3]) + "}}";
	}

	// The 3x3 cells around ctag, row by row from the north-west, and their sample counts
	private String gridStat(String ctag) {
		if (ctag == null || !ctag.matches("\\d{8}")) return "{\"success\":0}";
		int lat = Integer.parseInt(ctag.substring(0, 4)), lng = Integer.parseInt(ctag.substring(4));
		StringBuilder grid = new StringBuilder();
		for (int k = 0; k < 9; k++) {
			String cell = String.format("%04d%04d", lat + 1 - k / 3, lng - 1 + k % 3);
			grid.append(k == 0 ? "" : ",").append('"').append(k + 1).append("\":\"").append(cell)
					.append("\",\"").append(k + 10).append("\":\"").append(count(masters, "gid", cell)).append('"');
		}
		return "{\"success\":1,\"grid\":{" + grid + "}}";
	}

	private static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
		}
		return rows;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
