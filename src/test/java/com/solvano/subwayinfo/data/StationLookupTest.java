/*
 * Checks how StationLookup picks the timetable key for a day and slices a stored time string by
 * that key, with no Android or server involved.
 */
package com.solvano.subwayinfo.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class StationLookupTest {

	static String keyOf(int year, int month, int day) {
		// Calendar months count from zero, so month - 1 lets the tests write months as they appear
		// on a calendar.
		return StationLookup.keyOf(new GregorianCalendar(year, month - 1, day));
	}

	@Test
	public void todaysKeyFollowsTheKindOfDay() {
		// These days are a Wednesday, a Saturday and a Sunday.
		assertEquals("평일", keyOf(2026, 12, 9));
		assertEquals("토요일", keyOf(2026, 12, 12));
		assertEquals("휴일", keyOf(2026, 12, 13));
		// Christmas on a Friday, Liberation Day on a Saturday
		assertEquals("휴일", keyOf(2026, 12, 25));
		assertEquals("휴일", keyOf(2026, 8, 15));
		assertEquals(StationLookup.keyOf(Calendar.getInstance()), StationLookup.currentKey());
	}

	@Test
	public void timesAreTheSectionOfTheKey() {
		// Sections have the form key=times and are joined by semicolons, with the times inside a
		// section separated by commas.
		String raw = "평일=05:30,24:00;토요일=05:40;휴일=06:00,23:30";
		assertArrayEquals(new String[] { "05:30", "24:00" }, StationLookup.parseTimes(raw, "평일"));
		assertArrayEquals(new String[] { "06:00", "23:30" }, StationLookup.parseTimes(raw, "휴일"));
		// An absent key or empty text gives an empty array rather than null.
		assertArrayEquals(new String[0], StationLookup.parseTimes("평일=05:30", "토요일"));
		assertArrayEquals(new String[0], StationLookup.parseTimes("", "평일"));
	}
}
