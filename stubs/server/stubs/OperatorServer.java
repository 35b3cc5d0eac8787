/*
 * Small working replacement for the light-rail operator's pages, which can't be had here:
 * m.ulrt.co.kr's timetable page (EUC-KR) built from stubs/data/timetable.txt, and
 * www.ulrt.co.kr's bus transfer page (UTF-8, https) built from stubs/data/transfers.txt.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OperatorServer {

	/** Stations on the line. */
	static final int STATIONS = 15;

	private OperatorServer() {
	}

	/**
	 * The times, "HH:mm" with 24:xx after midnight, at which trains leave the station at place
	 * (0 the first station) toward the first station of the line or toward the last; none leave an
	 * end of the line toward itself.
	 */
	public static List<String> times(int place, boolean towardFirst) throws IOException {
		List<String> times = new ArrayList<>();
		if (place == (towardFirst ? 0 : STATIONS - 1)) {
			return times;
		}
		for (String line : Files.readAllLines(Path.of("stubs/data/timetable.txt"))) {
			String[] cells = line.split("\t");
			if (line.startsWith("#") || !cells[0].equals(towardFirst ? "발곡" : "탑석")) {
				continue;
			}
			int stops = towardFirst ? STATIONS - 1 - place : place;
			int offset = stops * Integer.parseInt(cells[4]);
			for (int time = minutes(cells[1]); time <= minutes(cells[2]); time += Integer.parseInt(cells[3])) {
				times.add(String.format("%02d:%02d", (time + offset) / 60, (time + offset) % 60));
			}
		}
		return times;
	}

	private static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
	}

	/**
	 * GET /mobile/sub/101.jsp?station=CODE: the third table holds the times, the seventh for CODE 1;
	 * a direction with no train in an hour has a blank cell.
	 */
	static void timetable(HttpExchange exchange) throws IOException {
		String code = Servers.fields(exchange.getRequestURI().getRawQuery()).getOrDefault("station", "");
		if (!code.matches("\\d+") || Integer.parseInt(code) >= STATIONS) {
			Servers.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		int place = Integer.parseInt(code);
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"euc-kr\"></head><body>\n");
		for (int i = 0; i < (place == 1 ? 6 : 2); i++) {
			page.append("<table><tr><td>의정부경전철 ").append(i == 0 ? "시간표" : "안내").append("</td></tr></table>\n");
		}
		List<String> toFirst = times(place, true);
		List<String> toLast = times(place, false);
		page.append("<table>\n");
		for (int hour = 0; hour <= 24; hour++) {
			String left = inHour(toFirst, hour);
			String right = inHour(toLast, hour);
			if (!left.isEmpty() || !right.isEmpty()) {
				page.append("<tr><td>").append(left).append("</td><td>").append(hour).append("시</td><td>").append(right).append("</td></tr>\n");
			}
		}
		page.append("</table></body></html>\n");
		Servers.send(exchange, 200, "text/html; charset=EUC-KR", page.toString().getBytes(Charset.forName("EUC-KR")));
	}

	private static String inHour(List<String> times, int hour) {
		List<String> inHour = new ArrayList<>();
		for (String time : times) {
			if (Integer.parseInt(time.substring(0, 2)) == hour) {
				inHour.add(time);
			}
		}
		return String.join("<br>", inHour);
	}

	/** GET /info/viewTransfer.do?station_code=CODE: the station's transfers in the first tbody. */
	static void transfers(HttpExchange exchange) throws IOException {
		Map<String, String> query = Servers.fields(exchange.getRequestURI().getRawQuery());
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>\n"
				+ "<thead><tr><th>출구</th><th>버스</th><th>노선</th><th>환승 위치</th></tr></thead>\n<tbody>\n");
		for (String line : Files.readAllLines(Path.of("stubs/data/transfers.txt"))) {
			String[] cells = line.split("\t");
			if (cells[0].equals(query.get("station_code"))) {
				page.append("<tr><td>").append(cells[1]).append("</td><td>").append(cells[2]).append("</td><td>")
						.append(cells[3]).append("</td><td>").append(cells[4]).append("</td></tr>\n");
			}
		}
		page.append("</tbody></table></body></html>\n");
		Servers.send(exchange, 200, "text/html; charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
	}
}
