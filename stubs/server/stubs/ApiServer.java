/*
 * Stand-in for the maker's ad, version, user and statistics server (subway-api.example), which
 * can't be had here. It answers ApiHelper's form posts in the XML that ApiHelper.parseXmlItems
 * reads, from the lists in stubs/data/api.txt, and serves the ad images in stubs/data/img. Users,
 * the dialog ads they have seen and the logged actions live in memory. A test may change the lists
 * for a case, or make the server unreachable.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiServer {

	/** The rows of each list (version, main, bar, exit, push, dialog), each row its fields in order. */
	public static final Map<String, List<Map<String, String>>> lists = new HashMap<>();
	/** Registered users: key to GCM id. */
	public static final Map<String, String> users = new HashMap<>();
	/** The dialog ad each user saw last. */
	public static final Map<String, String> dialogAdSeen = new HashMap<>();
	/** The actions sent to the statistics page. */
	public static final List<String> actions = Collections.synchronizedList(new ArrayList<>());
	/** While false every page answers 503, as a server that can't be reached. */
	public static volatile boolean reachable = true;

	static {
		reset();
	}

	private ApiServer() {
	}

	/** Back to the lists of the data file, with no users, seen ads or actions. */
	public static synchronized void reset() {
		lists.clear();
		try {
			for (String line : Files.readAllLines(Path.of("stubs/data/api.txt"))) {
				if (line.startsWith("#") || line.isBlank()) {
					continue;
				}
				String[] cells = line.split("\t");
				Map<String, String> row = new LinkedHashMap<>();
				for (int i = 1; i < cells.length; i++) {
					row.put(cells[i].substring(0, cells[i].indexOf('=')), cells[i].substring(cells[i].indexOf('=') + 1));
				}
				lists.computeIfAbsent(cells[0], name -> new ArrayList<>()).add(row);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		users.clear();
		dialogAdSeen.clear();
		actions.clear();
		reachable = true;
	}

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!reachable) {
			Servers.send(exchange, 503, "text/plain", new byte[0]);
		} else if (path.startsWith("/img/")) {
			Path image = Path.of("stubs/data/img", Path.of(path).getFileName().toString());
			if (Files.exists(image)) {
				Servers.send(exchange, 200, "image/png", Files.readAllBytes(image));
			} else {
				Servers.send(exchange, 404, "text/plain", new byte[0]);
			}
		} else {
			Map<String, String> form = Servers.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			List<Map<String, String>> rows = answer(path, form);
			if (rows == null) {
				Servers.send(exchange, 404, "text/plain", new byte[0]);
			} else {
				Servers.send(exchange, 200, "text/xml; charset=UTF-8", xml(rows).getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private static synchronized List<Map<String, String>> answer(String page, Map<String, String> form) {
		String key = form.get("vmmkey");
		switch (page) {
		case "/versioncheckvtwo.php":
			return list("version");
		case "/commonadmain.php":
			return list("main");
		case "/commonadbar.php":
			return list("bar");
		case "/commonadexit.php":
			return list("exit");
		case "/commonpush.php":
			return list("push");
		case "/commondialogad.php":
			return list("dialog");
		case "/selectuijeongbuuser.php":
			if (!users.containsKey(key)) {
				return List.of(Map.of("s_result", "not"));
			}
			return List.of(Map.of("s_result", "y", "s_gcm", users.get(key)));
		case "/insertuijeongbuuser.php":
		case "/updateuijeongbugcm.php":
			users.put(key, form.get("gcm"));
			return List.of();
		case "/selectuijeongbudialogad.php":
			return dialogAdSeen.containsKey(key) ? List.of(Map.of("s_dialogad", dialogAdSeen.get(key))) : List.of();
		case "/updateuijeongbudialogad.php":
			dialogAdSeen.put(key, form.get("dialogad"));
			return List.of();
		case "/uijeongbusubwaystatistics.php":
			actions.add(form.get("gcm"));
			return List.of();
		default:
			return null;
		}
	}

	private static List<Map<String, String>> list(String name) {
		return lists.getOrDefault(name, List.of());
	}

	private static String xml(List<Map<String, String>> rows) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<playlist>");
		for (Map<String, String> row : rows) {
			xml.append("<playitem>");
			row.forEach((field, value) -> xml.append('<').append(field).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;"))
					.append("</").append(field).append('>'));
			xml.append("</playitem>");
		}
		return xml.append("</playlist>\n").toString();
	}
}
