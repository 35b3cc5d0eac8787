/*
 * Checks the station rules that the arrival, exit and transfer tabs share, without opening their
 * screens: the name-to-code tables, how exit text is split at commas, and which row each query
 * picks when a name matches several stations. The query test adds rows to the database that
 * installDatabase copies, then gives the tabs the application as their context before querying.
 */
package com.solvano.subwayinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

public class StationRulesTest extends ServerTestBase {

	@Test
	public void everyStationHasItsOwnCodeOnBothPages() {
		StationArrive arrive = new StationArrive();
		StationTransfer transfer = new StationTransfer();
		Set<String> arriveCodes = new HashSet<>();
		Set<String> transferCodes = new HashSet<>();
		for (int i = 1; i < MainSubwayinfoActivity.stationNames.length; i++) {
			String name = MainSubwayinfoActivity.stationNames[i];
			// Codes follow the array's order starting at index 1, so stationNames[1] maps to "0";
			// index 0 is skipped by the loop.
			assertEquals(name, Integer.toString(i - 1), arrive.stationNameToCode(name));
			transferCodes.add(transfer.transferCode(name));
			arriveCodes.add(arrive.stationNameToCode(name));
		}
		// Fifteen distinct codes on each page mean that no two names share a code on either one.
		assertEquals(15, arriveCodes.size());
		assertEquals(15, transferCodes.size());
		assertFalse(transferCodes.contains(""));
		// A name off the line gets an empty code rather than an exception.
		assertEquals("", arrive.stationNameToCode("의정부"));
		assertEquals("", transfer.transferCode("성산"));
	}

	@Test
	public void commasBreakAnExitsText() {
		StationExit exit = new StationExit();
		assertEquals("1번 출구\n시청\n공원", exit.commaToNewline("1번 출구,시청,공원"));
		assertEquals("1번 출구", exit.commaToNewline("1번 출구"));
	}

	@Test
	public void ofSeveralMatchesTheQueriesTakeTheLastWithTheExactName() throws Exception {
		File db = installDatabase();
		SQLiteDatabase writable = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// These copy 효자's line, neighbours, times and exits under new names and codes, so three
		// rows now have names that start with 효자.
		writable.execSQL("INSERT INTO station SELECT '효자동', line, 'U900', prev, next, first_train, exits, times FROM station WHERE name = '효자'");
		writable.execSQL("INSERT INTO station SELECT '효자(임시)', line, 'U901', prev, next, first_train, exits, times FROM station WHERE name = '효자'");
		writable.close();
		StationArrive.activity = StationExit.activity = StationTransfer.activity = RuntimeEnvironment.getApplication();
		StationArrive.stationLine = "경전철";

		StationArrive arrive = new StationArrive();
		StationExit exit = new StationExit();
		StationTransfer transfer = new StationTransfer();
		Runnable[] queries = { arrive::queryStation, exit::queryExit, transfer::queryTransfer };
		Supplier<?>[] codes = { () -> StationArrive.stationCode, () -> StationExit.stationCode, () -> StationTransfer.stationCode };
		for (int i = 0; i < queries.length; i++) {
			// The name is set again before every query because each query, including the exit and
			// transfer ones, writes its match back into StationArrive.stationName.
			StationArrive.stationName = "효자";
			queries[i].run();
			assertEquals("효자(임시)", StationArrive.stationName);
			assertEquals("U901", codes[i].get());
		}
		// A name with only one matching row keeps that row's code.
		StationArrive.stationName = "곤제";
		arrive.queryStation();
		assertEquals("U122", StationArrive.stationCode);
	}
}
