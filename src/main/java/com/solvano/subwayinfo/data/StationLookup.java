package com.solvano.subwayinfo.data;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Reads the timetable text of a station row: sections "key=time,time,..." joined by ";", one per
 * kind of day.
 */
public class StationLookup {

	private static final String WEEKDAY = "평일";
	private static final String SATURDAY = "토요일";
	private static final String HOLIDAY = "휴일";

	/** Public holidays that fall on the same date every year, as MMdd. */
	static final List<String> holidays = Arrays.asList("0101", "0301", "0505", "0606", "0815", "1003", "1009", "1225");

	/**
	 * The key of today's timetable.
	 */
	public static String currentKey() {
		return keyOf(Calendar.getInstance());
	}

	/**
	 * Sundays and public holidays run the holiday timetable, Saturdays their own.
	 */
	static String keyOf(Calendar day) {
		// MONTH counts from zero, so 15 August gives "0815".
		String monthDay = String.format("%02d%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
		// A holiday wins over Saturday: a Saturday holiday uses the holiday key.
		if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || holidays.contains(monthDay)) {
			return HOLIDAY;
		}
		return day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ? SATURDAY : WEEKDAY;
	}

	/**
	 * The times that raw gives for key; empty when it gives none.
	 */
	public static String[] parseTimes(String raw, String key) {
		for (String section : raw.split(";")) {
			// Requiring "=" after the key stops it from matching a longer key that begins the same
			// way. The first matching section wins.
			if (section.startsWith(key + "=")) {
				// E.g. "평일=05:30,05:40" gives [05:30, 05:40]. A section with nothing after "="
				// gives one empty string, not an empty array.
				return section.substring(key.length() + 1).split(",");
			}
		}
		return new String[0];
	}
}
